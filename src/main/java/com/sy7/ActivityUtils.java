package com.sy7;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Dialogs, exit and device facts on the current Unity activity. Dialogs are shown on the UI thread
 * and cannot be cancelled: the user has to pick a button.
 */
public class ActivityUtils {
    /** Set by MainActivity.init when the launch intent says which game center opened the game. */
    public static boolean isAqyStart = false;

    public static void showConfirm(String title, String msg, String okTitle, DialogInterface.OnClickListener listener) {
        showConfirm(title, msg, okTitle, null, listener);
    }

    /** Both buttons go to the listener; a null cancelTitle shows only the OK button. */
    public static void showConfirm(final String title, final String msg, final String okTitle, final String cancelTitle,
                                   final DialogInterface.OnClickListener listener) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton(okTitle, listener);
                if (cancelTitle != null) {
                    builder.setNegativeButton(cancelTitle, listener);
                }
                builder.show();
            }
        });
    }

    /** OK answers the Unity callback with "1", the other button with "0". */
    public static void showConfirm(String title, String msg, String okTitle, String cancelTitle, final String unityCallback) {
        showConfirm(title, msg, okTitle, cancelTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UnityUtils.call(unityCallback, which == DialogInterface.BUTTON_POSITIVE ? "1" : "0");
            }
        });
    }

    public static void simpleExit() {
        UnityPlayer.currentActivity.finish();
        Process.killProcess(Process.myPid());
    }

    public static void toast(final String msg) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Activity activity = UnityPlayer.currentActivity;
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The name of the SIM's operator, "" without a SIM. */
    public static String getMno() {
        TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    /** Opens the game again after the given number of seconds, then exits this process. */
    public static void restartActivityDelay(int seconds) {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + seconds * 1000L, pendingIntent);
        simpleExit();
    }
}
