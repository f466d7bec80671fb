// Stand-in for the channel SDK's special-interface entry: each call is logged and its listener kept.
package com.ssjj.fnsdk.core;

import android.app.Activity;

import com.ssjj.fnsdk.StandIn;

public class SsjjFNSpecial {
    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        StandIn.call(func, listener, params);
    }
}
