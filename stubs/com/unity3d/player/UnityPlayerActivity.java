// Stand-in for the Unity engine's UnityPlayerActivity: a plain activity that only makes itself
// UnityPlayer.currentActivity; no engine view is created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
