// Stand-in for the channel SDK's device and channel info: each value is what a test put in
// StandIn.info under the getter's name (getValue under its key); unset values are null.
package com.ssjj.fnsdk.core;

import android.content.Context;

import com.ssjj.fnsdk.StandIn;

public class FNInfo {
    public static String getDeviceId(Context context) {
        return StandIn.info.get("DeviceId");
    }

    public static String getDeviceName() {
        return StandIn.info.get("DeviceName");
    }

    public static String getDeviceType() {
        return StandIn.info.get("DeviceType");
    }

    public static String getFNChannel() {
        return StandIn.info.get("FNChannel");
    }

    public static String getFNGid() {
        return StandIn.info.get("FNGid");
    }

    public static String getFNPid() {
        return StandIn.info.get("FNPid");
    }

    public static String getFNPTag() {
        return StandIn.info.get("FNPTag");
    }

    public static String getNetworkName(Context context) {
        return StandIn.info.get("NetworkName");
    }

    public static String getRawFNPid() {
        return StandIn.info.get("RawFNPid");
    }

    public static String getRawFNPTag() {
        return StandIn.info.get("RawFNPTag");
    }

    public static String getSYChannel() {
        return StandIn.info.get("SYChannel");
    }

    public static String getValue(String key) {
        return StandIn.info.get(key);
    }
}
