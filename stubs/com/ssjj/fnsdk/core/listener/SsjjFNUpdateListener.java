// Stand-in for the channel SDK's version check and update listener.
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNUpdateListener {
    void onNotNewVersion();

    void onNotSDCard();

    void onNetWorkError();

    void onException(String msg);

    void onCheckVersionFailure();

    void onNormalUpdateLoading();

    void onForceUpdateLoading();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();
}
