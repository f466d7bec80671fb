// Stand-in for the channel SDK's sign-in listener.
package com.ssjj.fnsdk.core.listener;

import com.ssjj.fnsdk.core.entity.SsjjFNUser;

public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNUser user);

    void onSwitchUser(SsjjFNUser user);

    void onLoginFailed(String errorMsg);

    void onLoginCancel();

    void onLogout();

    void onLogoutException(String msg);
}
