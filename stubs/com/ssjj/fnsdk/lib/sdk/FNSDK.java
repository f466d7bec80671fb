// Stand-in for the channel SDK's generic interface: not the SDK. Each call is logged and its callback
// kept by StandIn; it answers by itself only initLogCustomEvent (code 0), so that the game starts.
package com.ssjj.fnsdk.lib.sdk;

import com.ssjj.fnsdk.StandIn;

public class FNSDK {
    public static void invoke(String func, FNParam param, FNBack back) {
        StandIn.call(func, back, param);
        if ("initLogCustomEvent".equals(func)) {
            back.onBack(0, "", new FNParam());
        }
    }

    public static void invoke(String func, FNParam param) {
        invoke(func, param, null);
    }

    public static Object invoke(String func) {
        StandIn.call(func, null);
        return StandIn.returns.get(func);
    }
}
