// Stand-in for the channel SDK's main entry: not the SDK. Each call is logged and its listener kept
// by StandIn; it answers by itself only so that the game starts (init succeeds, and the update check,
// with no update server here, later finds no new version) and pay is unpaid.
package com.ssjj.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ssjj.fnsdk.StandIn;
import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;

public class SsjjFNSDK {
    private static final SsjjFNSDK instance = new SsjjFNSDK();

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        StandIn.call("init", listener);
        listener.onSucceed();
    }

    public boolean isSurportFunc(String func) {
        return StandIn.supported.contains(func);
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        StandIn.call(func, listener, params);
    }

    public void setOauthData(Activity activity, String data) {
        StandIn.call("setOauthData", null, data);
    }

    public void setUserListener(SsjjFNUserListener listener) {
        StandIn.call("setUserListener", listener);
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        StandIn.call("checkAndUpdateVersion", listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNotNewVersion();
            }
        });
    }

    public void login(Activity activity) {
        StandIn.call("login", null);
    }

    public void switchUser(Activity activity) {
        StandIn.call("switchUser", null);
    }

    public void logout(Activity activity) {
        StandIn.call("logout", null);
    }

    /** Answers unpaid at once; only a test's own call on the kept listener pays. */
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        StandIn.call("pay", listener, product);
        listener.onFailed("unpaid");
    }

    public void showFloatBar(Activity activity) {
        StandIn.call("showFloatBar", null);
    }

    public void hideFloatBar(Activity activity) {
        StandIn.call("hideFloatBar", null);
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        StandIn.call("showPlatformExitDialog", listener);
    }

    public void exit(SsjjFNExitListener listener) {
        StandIn.call("exit", listener);
    }

    public void logLoginFinish(String suid) {
        StandIn.call("logLoginFinish", null, suid);
    }

    public void logSelectServer(String roleLevel, String roleName, String serverId) {
        StandIn.call("logSelectServer", null, roleLevel, roleName, serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        StandIn.call("logCreateRole", null, roleId, roleName, serverId, serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        StandIn.call("logEnterGame", null, roleId, roleName, roleLevel, serverId, serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        StandIn.call("logRoleLevel", null, roleLevel, serverId);
    }

    public void onNewIntent(Intent intent) {
        StandIn.call("onNewIntent", null, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StandIn.call("onActivityResult", null, requestCode, resultCode, data);
    }

    public void onStart() {
        StandIn.call("onStart", null);
    }

    public void onRestart() {
        StandIn.call("onRestart", null);
    }

    public void onResume() {
        StandIn.call("onResume", null);
    }

    public void onPause() {
        StandIn.call("onPause", null);
    }

    public void onStop() {
        StandIn.call("onStop", null);
    }

    public void onDestroy() {
        StandIn.call("onDestroy", null);
    }
}
