/*
 * Runs once per process start. It stores the application context in a static field for code that
 * has no Context, adds one to sessionCount in app_preferences, creates the notification channel on
 * Android 8 and later, and schedules an AlarmReceiver broadcast one day ahead. getAppContext
 * returns null until onCreate has run.
 */
package com.callador.mixpads.launchpad.free;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.callador.mixpads.launchpad.free.Alarm.AlarmReceiver;

/**
 * Keeps the application context, counts the sessions and schedules the daily reminder.
 */
public class App extends Application {

    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        SharedPreferences preferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // Read, then write: a first start finds no value, so 0 + 1 stores 1. apply writes in the
        // background.
        preferences.edit().putInt("sessionCount", preferences.getInt("sessionCount", 0) + 1).apply();

        // Notification channels exist only from API 26, so older systems skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }

        // The same request code replaces the alarm of the previous start, so one reminder stays.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("isNotification", true);
        intent.putExtra("notificationNum", 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Because each start replaces the alarm, the reminder fires only after a full day
            // without a new start. RTC_WAKEUP wakes the device for it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
