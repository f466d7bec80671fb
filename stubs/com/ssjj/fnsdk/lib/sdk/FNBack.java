// Stand-in for the channel SDK's generic-interface callback.
package com.ssjj.fnsdk.lib.sdk;

public interface FNBack {
    void onBack(int code, String msg, FNParam param);
}
