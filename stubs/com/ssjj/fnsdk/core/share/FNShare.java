// Stand-in for the channel SDK's share module: its calls are logged.
package com.ssjj.fnsdk.core.share;

import android.app.Activity;

import com.ssjj.fnsdk.StandIn;

public class FNShare {
    private static final FNShare instance = new FNShare();

    public static FNShare getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        StandIn.call("FNShare.init", null);
    }

    public void release(Activity activity) {
        StandIn.call("FNShare.release", null);
    }
}
