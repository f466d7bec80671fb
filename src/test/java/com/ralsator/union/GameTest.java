/*
 * Base for the Robolectric tests: before each test it resets StandIn, clears isAqyStart and builds
 * a fresh MainActivity whose callbacks go to the game object "Game". The helpers drive the
 * activity the way Unity does and flush the main looper after each step so posted work runs.
 * Results are read back from the "Unity" and "FNSDK" log tags, from the listeners StandIn kept for
 * each SDK function, and from the latest alert dialog.
 */
package com.ralsator.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;

import com.ssjj.fnsdk.StandIn;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.sy7.ActivityUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Launches MainActivity as Unity does, and reads what reached Unity and what the SDK was asked. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected MainActivity activity;

    @Before
    public void launch() {
        StandIn.reset();
        // The flag is static and outlives each test, so it is cleared before the new activity's
        // startup may set it.
        ActivityUtils.isAqyStart = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Messages to Unity are then logged as "Game.<method> <msg>", the form unity() and lua()
        // search.
        activity.setDefaultCallbackGameObj("Game");
    }

    protected void start() {
        // Both init and checkAppReady must have run before OnReady reaches Unity; MainActivityTest
        // checks that either order works.
        activity.init("tag", "android");
        activity.checkAppReady("/data/game", "OnReady");
        idle();
    }

    protected String call(String method, String json) {
        String ret = activity.callByJson(method, json);
        idle();
        return ret;
    }

    protected static void idle() {
        // Runs everything queued on the main thread, such as dialogs and toasts posted through
        // runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String unity() {
        return logs("Unity");
    }

    protected static String fnsdk() {
        return logs("FNSDK");
    }

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** The data of the last Lua event of that name that reached Unity, or null. */
    protected static String lua(String event) throws Exception {
        String data = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // 18 is the length of "Game.SendLuaEvent " with its trailing space; what follows is
            // the [name, data] array UnityUtils.SendLuaEvent builds.
            if (item.msg.startsWith("Game.SendLuaEvent ")) {
                JSONArray args = new JSONArray(item.msg.substring(18));
                if (args.getString(0).equals(event)) {
                    // Later matches overwrite earlier ones, so the latest event of that name wins.
                    data = args.getString(1);
                }
            }
        }
        return data;
    }

    protected static <T> T kept(String func) {
        return StandIn.listener(func);
    }

    protected static SsjjFNParams params(Object... keysAndValues) {
        SsjjFNParams params = new SsjjFNParams();
        // Arguments must alternate key then value; each key is cast to String.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putObj((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Answers the listener kept for that SDK function with the code, "err" and these params. */
    protected static void answer(String func, int code, Object... keysAndValues) {
        ((SsjjFNListener) kept(func)).onCallback(code, "err", params(keysAndValues));
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected static void click(int which) {
        // which is a DialogInterface button constant such as BUTTON_POSITIVE; idling afterwards
        // lets the click's callback reach Unity or the SDK.
        dialog().getButton(which).performClick();
        idle();
    }

    protected static boolean killed() {
        // Robolectric records the kill rather than ending the test JVM, so an exit can be
        // asserted.
        return ShadowProcess.wasKilled(Process.myPid());
    }
}
