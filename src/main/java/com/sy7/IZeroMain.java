package com.sy7;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What MainActivity feeds once startup is done: the start, Unity's calls and the activity's
 * lifecycle and input events. The event methods get the activity's own result and return the final one.
 */
public interface IZeroMain {
    void start(Bundle savedInstanceState);

    String callByJson(String method, String argsAsJson);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean dispatchKeyEvent(KeyEvent event, boolean ret);

    boolean dispatchGenericMotionEvent(MotionEvent event, boolean ret);

    boolean onGenericMotionEvent(MotionEvent event, boolean ret);
}
