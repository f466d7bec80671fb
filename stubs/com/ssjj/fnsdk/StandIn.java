// Stand-in for the channel SDK (com.ssjj.fnsdk): not the SDK, which no registry serves. The one
// mechanism behind SsjjFNSDK, SsjjFNSpecial and FNSDK: each call is logged under tag "FNSDK" with
// its function name and params, and each listener is kept under its function name so that a test
// (or a run) answers it. What the SDK supports, knows and returns is what a test put here.
package com.ssjj.fnsdk;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class StandIn {
    public static final Set<String> supported = new HashSet<>();
    public static final Map<String, String> info = new HashMap<>();
    public static final Map<String, Object> returns = new HashMap<>();
    private static final Map<String, Object> listeners = new HashMap<>();

    public static void call(String func, Object listener, Object... args) {
        Log.i("FNSDK", func + " " + Arrays.toString(args));
        if (listener != null) {
            listeners.put(func, listener);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T listener(String func) {
        return (T) listeners.get(func);
    }

    /** Robolectric keeps static fields from one test to the next: each test starts from here. */
    public static void reset() {
        supported.clear();
        info.clear();
        returns.clear();
        listeners.clear();
    }
}
