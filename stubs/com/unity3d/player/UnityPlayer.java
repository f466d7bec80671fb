// Stand-in for the Unity engine's UnityPlayer: not the engine. It keeps the current activity and
// logs each message sent to Unity under tag "Unity", where tests read it and the start prints it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
