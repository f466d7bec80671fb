/*
 * Routes Unity's string calls to manager objects by reflection and hands startup to them. The
 * constructor registers SdkManager and then SpeechManager, so start reaches them in that order.
 * callByJson splits "Manager.method" at its first dot, finds the manager by simple class name, and
 * invokes its public method that takes one JSONArray. Lifecycle and input events are accepted and
 * do nothing; the three boolean ones return the activity's own result unchanged.
 */
package com.zero.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sy7.IZeroMain;
import com.zero.manager.sdk.SdkManager;
import com.zero.manager.speech.SpeechManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the managers, keyed by their class's simple name, and runs Unity's calls on them. No manager
 * handles lifecycle or input events, so those pass the activity's result through.
 */
public class ZeroMain implements IZeroMain {
    /**
     * Insertion-ordered, so start visits managers in the order add was called; a second manager
     * with the same simple name would replace the first.
     */
    private final Map<String, BaseManager> managers = new LinkedHashMap<>();

    public ZeroMain() {
        add(new SdkManager());
        add(new SpeechManager());
    }

    private void add(BaseManager manager) {
        // The key is the bare class name, e.g. "SdkManager", which is the prefix Unity writes
        // before the dot.
        managers.put(manager.getClass().getSimpleName(), manager);
    }

    @Override
    public void start(Bundle savedInstanceState) {
        for (BaseManager manager : managers.values()) {
            manager.start(savedInstanceState);
        }
    }

    /**
     * "SdkManager.pay" with "[...]" runs SdkManager's public pay(JSONArray) and returns its string, or
     * "" for a void method or null. Any failure is logged and answers "".
     */
    @Override
    public String callByJson(String method, String argsAsJson) {
        try {
            // Only the first dot splits: "A.b.c" looks up manager "A" and method "b.c", which
            // getMethod cannot find, so the call ends in the catch.
            int dot = method.indexOf('.');
            // A name with no dot, e.g. "pay", leaves manager null and takes the same early ""
            // return as an unknown manager name.
            BaseManager manager = dot < 0 ? null : managers.get(method.substring(0, dot));
            if (manager == null) {
                ZLogger.Error("callByJson {0}: no such manager", method);
                return "";
            }
            // getMethod sees only public methods, inherited ones included, with exactly one
            // JSONArray parameter; malformed argsAsJson throws JSONException while building the
            // argument, before the method runs.
            Object ret = manager.getClass().getMethod(method.substring(dot + 1), JSONArray.class)
                    .invoke(manager, new JSONArray(argsAsJson));
            return ret == null ? "" : ret.toString();
        } catch (Exception ex) {
            // invoke wraps anything thrown inside the manager's method, so the cause is logged
            // instead of the wrapper; payWithAMissingFieldAsksNothing expects the JSONException
            // text in that log line.
            Throwable err = ex instanceof InvocationTargetException ? ex.getCause() : ex;
            ZLogger.Error("callByJson {0}: {1}", method, String.valueOf(err));
            return "";
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event, boolean ret) {
        // No manager handles key or motion events, so the activity's result goes back as given.
        return ret;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event, boolean ret) {
        return ret;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, boolean ret) {
        return ret;
    }
}
