package com.sy7;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

/**
 * Answers Unity: every message goes to the game object that Unity named through
 * setDefaultCallbackGameObj.
 */
public class UnityUtils {
    private static String defaultCallbackGameObj = null;

    public static void setDefaultCallbackGameObj(String gameObj) {
        defaultCallbackGameObj = gameObj;
    }

    public static void call(String method, String msg) {
        UnityPlayer.UnitySendMessage(defaultCallbackGameObj, method, msg);
    }

    /** Sends the Lua event as the JSON array [name, data]. */
    public static void SendLuaEvent(String name, String data) {
        JSONArray args = new JSONArray();
        args.put(name);
        args.put(data);
        call("SendLuaEvent", args.toString());
    }

    public static void SendLuaEvent(String name) {
        SendLuaEvent(name, "");
    }
}
