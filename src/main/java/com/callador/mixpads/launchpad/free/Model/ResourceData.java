/*
 * Static helpers for permission checks, simple alerts, colors, time text and the recordings
 * folder. It also has getters and setters for backgroundMode (default false) and
 * notificationEnable (default true). Both settings live in the same app_preferences file that App,
 * Preset and PresetManager use.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.callador.mixpads.launchpad.free.R;

import java.io.File;
import java.util.Locale;

/**
 * Helpers shared by the screens, and the two settings kept in "app_preferences".
 */
public class ResourceData {

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that isn't granted, and an empty array gives true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * A null title shows none.
     */
    public static void showSimpleAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        // A null listener makes the OK button just close the dialog.
        builder.setMessage(message).setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * 75.4 seconds gives "01:15".
     */
    public static String timeString(float seconds) {
        // Truncates, so 75.9 seconds still gives "01:15". Minutes aren't wrapped into hours, so
        // 3700 seconds gives "61:40".
        int time = (int) seconds;
        return String.format(Locale.US, "%02d:%02d", time / 60, time % 60);
    }

    /**
     * The recordings folder on external storage, made if missing; null if it can't be made.
     */
    public static File getMainRecordersPath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // An existing folder is returned as it is, and null comes only when mkdirs fails on a
        // missing one.
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return dir;
    }

    public static String[] getSupportedFormats() {
        // A fresh array on each call, so a caller can't change the list that others see. The order
        // decides which file wins when several formats exist.
        return new String[]{".mp3", ".wav", ".m4a", ".aac", ".ogg", ".flac"};
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static boolean backgroundMode(Context context) {
        // CustomActivity.onPause reads this on every pause, so a change takes effect at the next
        // pause.
        return preferences(context).getBoolean("backgroundMode", false);
    }

    public static void setBackgroundMode(Context context, boolean value) {
        preferences(context).edit().putBoolean("backgroundMode", value).apply();
    }

    public static boolean notificationEnable(Context context) {
        // Defaults to true, so reminders are on until the user turns them off.
        return preferences(context).getBoolean("notificationEnable", true);
    }

    public static void setNotificationEnable(Context context, boolean value) {
        preferences(context).edit().putBoolean("notificationEnable", value).apply();
    }
}
