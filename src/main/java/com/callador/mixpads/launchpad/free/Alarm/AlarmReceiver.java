/*
 * Posts a local reminder notification when an alarm broadcast arrives, but only if the intent's
 * isNotification extra is true and app notifications are enabled. The notificationNum extra picks
 * the text resource, named notification_ followed by the number. The same number serves as the
 * PendingIntent request code and the notification id, so each number replaces its own earlier
 * notification. Tapping the notification opens LeftMenuActivity.
 */
package com.callador.mixpads.launchpad.free.Alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.R;

public class AlarmReceiver extends BroadcastReceiver {
    private static String CHANNEL_ID = "channel_id";

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isNotification = intent.getBooleanExtra("isNotification", false);
        if (isNotification && ResourceData.notificationEnable(context)) {
            // A missing extra gives 0, so the text then comes from notification_0.
            int notificationNum = intent.getIntExtra("notificationNum", 0);
            Intent menuIntent = new Intent(context, LeftMenuActivity.class);
            // If LeftMenuActivity is already in the task, the activities above it are cleared
            // instead of a new copy being stacked.
            menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code
            // before creating the new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationNum, menuIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification = buildLocalNotification(context, pendingIntent, notificationNum).build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the service is unavailable, the notification is silently not posted.
            if (notificationManager != null) {
                notificationManager.notify(notificationNum, notification);
            }

        }
    }

    /**
     * Returns the builder unbuilt; onReceive builds and posts it.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent, int notificationNum) {

        String notificationName = "notification_" +notificationNum;
        // The resource is resolved by name at run time: notificationNum 3 looks up the string
        // notification_3 in this app's package.
        int notificationResource = context.getResources().getIdentifier(notificationName, "string", context.getPackageName());

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher, new BitmapFactory.Options());
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The pattern {0, 100} vibrates for 100 ms with no delay, and auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.headphones)
                .setLargeIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(notificationResource))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(notificationResource)))
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 100})
                .setSound(soundUri);
        return builder;
    }

}
