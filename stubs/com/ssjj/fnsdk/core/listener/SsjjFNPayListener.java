// Stand-in for the channel SDK's payment listener.
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();

    void onFailed(String msg);

    void onCancel();
}
