/*
 * Checks MainActivity from Unity's side and the SDK's. The tests cover the order of startup and
 * its OnReady callback, and the retry-or-exit dialog when SDK init fails. They also cover the
 * warning when a startup step throws, and the forwarding of lifecycle and window events to the
 * SDK. The rest checks the immersive full-screen window, the cutout mode and the device and dialog
 * calls Unity makes on the activity itself.
 */
package com.ralsator.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ssjj.fnsdk.StandIn;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class MainActivityTest extends GameTest {
    @Test
    public void startupStartsZeroMainAndCallsUnityBack() {
        // Before startup isSDKEnabled answers "", after it "true", so both states are pinned.
        assertEquals("", call("SdkManager.isSDKEnabled", "[]"));
        start();
        // The trailing space before the newline shows OnReady is sent with an empty message.
        assertTrue(unity().contains("Game.OnReady \n"));
        assertTrue(fnsdk().contains("checkAndUpdateVersion"));
        assertEquals("true", call("SdkManager.isSDKEnabled", "[]"));
    }

    @Test
    public void startupWaitsForBothInitAndCheckAppReadyInEitherOrder() {
        // With checkAppReady first, nothing reaches Unity until init also runs.
        activity.checkAppReady("/data/game", "OnReady");
        assertFalse(unity().contains("OnReady"));
        activity.init("tag", "android");
        assertTrue(fnsdk().contains("initLogCustomEvent [{\"tlogGameTag\":\"tag\",\"tlogGamePlat\":\"android\"}]"));
        assertTrue(unity().contains("Game.OnReady"));
        // A second init must not repeat the log setup; splitting by the marker and subtracting one
        // counts its occurrences, 1 here.
        activity.init("tag", "android");
        assertEquals(1, fnsdk().split("initLogCustomEvent").length - 1);
    }

    @Test
    public void sdkInitFailureOffersRetryThenExit() {
        activity.init("tag", "android");
        ((SsjjFNInitListener) kept("init")).onFailed("timeout");
        // The dialog text embeds the reason passed to onFailed, "timeout".
        assertTrue(dialogMessage().startsWith("初始化失败（timeout）"));
        assertFalse(shadowOf(dialog()).isCancelable());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button retries init, which keeps a fresh listener; counting "\ninit " with
        // its trailing space leaves initLogCustomEvent out of the count.
        assertEquals(2, fnsdk().split("\ninit ").length - 1);
        ((SsjjFNInitListener) kept("init")).onFailed("timeout");
        // The second failure shows the dialog again, and its negative button ends the process.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(killed());
    }

    /**
     * An activity whose getExternalCacheDir throws, used to make a startup step fail with "no
     * storage".
     */
    public static class NoStorageActivity extends Activity {
        @Override
        public File getExternalCacheDir() {
            throw new IllegalStateException("no storage");
        }
    }

    @Test
    public void failingStartShowsTheWarningWithItsStep() {
        activity.init("tag", "android");
        // The test expects checkAppReady to reach the current activity through
        // UnityPlayer.currentActivity, so swapping it in makes startup hit the throwing method.
        UnityPlayer.currentActivity = Robolectric.setupActivity(NoStorageActivity.class);
        activity.checkAppReady("/data/game", "OnReady");
        // The warning embeds the step number and the exception message, and OnReady is withheld
        // from Unity.
        assertEquals("无法解释基础文件（#1 no storage），建议重新下载游戏安装！(518)", dialogMessage());
        assertFalse(unity().contains("OnReady"));
        // The only button on this warning ends the process.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(killed());
    }

    @Test
    public void lifecycleAndEventsReachTheSdk() {
        start();
        // These five events are forwarded only for functions StandIn lists as supported;
        // unsupportedEventsReachOnlyTheLifecycleCalls checks the unsupported side.
        StandIn.supported.add("onSaveInstanceState");
        StandIn.supported.add("onWindowFocusChanged");
        StandIn.supported.add("onRequestPermissionsResult");
        StandIn.supported.add("onConfigurationChanged");
        StandIn.supported.add("onAttachedToWindow");
        activity.onPause();
        activity.onStop();
        activity.onRestart();
        activity.onResume();
        activity.onNewIntent(new Intent("open"));
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onSaveInstanceState(new Bundle());
        activity.onWindowFocusChanged(true);
        activity.onRequestPermissionsResult(3, new String[] {"mic"}, new int[] {0});
        activity.onConfigurationChanged(new Configuration());
        activity.onAttachedToWindow();
        // The key is not consumed, and ZeroMain hands the activity's own false back unchanged.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        String sdk = fnsdk();
        // Each expected line is the SDK function name then its arguments; onSaveInstanceState is
        // matched only by the start of its bundle and onConfigurationChanged only by name.
        for (String line : new String[] {"onPause []", "onStop []", "onRestart []", "onResume []", "onNewIntent [Intent { act=open }]",
                "onActivityResult [7, -1, null]", "onSaveInstanceState [{\"bundle\"", "onWindowFocusChanged [{\"hasFocus\":true}]",
                "onRequestPermissionsResult [{\"requestCode\":3,\"permissions\":[\"mic\"],\"grantResults\":[0]}]", "onConfigurationChanged", "onAttachedToWindow [null]"}) {
            assertTrue(line, sdk.contains(line));
        }
        // Masking with the three immersive flags keeps other visibility bits from affecting the
        // check.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        // The window must draw into the short edges of a display cutout.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void unsupportedEventsReachOnlyTheLifecycleCalls() {
        // With nothing listed as supported these calls still run, setAdaptCutout answers "", and
        // none of them reaches the SDK log.
        activity.onSaveInstanceState(new Bundle());
        activity.onWindowFocusChanged(false);
        assertEquals("", activity.setAdaptCutout());
        assertFalse(fnsdk().contains("onSaveInstanceState"));
        assertFalse(fnsdk().contains("onWindowFocusChanged"));
        assertFalse(fnsdk().contains("adaptCutout"));
    }

    @Test
    public void activityCallsAnswerUnity() {
        // OK on the first dialog and the negative button on the second send "1" then "0" to the
        // same Unity callback, as ActivityUtils.showConfirm maps them.
        activity.showConfirm("T", "M", "OK", "No", "OnConfirm");
        assertFalse(shadowOf(dialog()).isCancelable());
        click(DialogInterface.BUTTON_POSITIVE);
        activity.showConfirm("T", "M", "OK", "No", "OnConfirm");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(unity().contains("Game.OnConfirm 1\nGame.OnConfirm 0\n"));

        // Code and name come from the package info Robolectric reports for this build.
        assertEquals("10301", activity.getVersionCode());
        assertEquals("1.3.1", activity.getVersionName());
        assertEquals(Build.VERSION.RELEASE, activity.getOSVersion());
        // Robolectric's telephony shadow supplies the operator name that getMno returns.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("CMCC");
        assertEquals("CMCC", activity.getMno());

        StandIn.supported.add("adaptCutout");
        activity.setAdaptCutout();
        assertTrue(fnsdk().contains("adaptCutout [null]"));
        // exit finishes the activity and then kills the process, so both are checked.
        activity.exit();
        assertTrue(activity.isFinishing());
        assertTrue(killed());
    }
}
