/*
 * Checks the daily reminder. After start the app has created its notification channel and
 * scheduled an alarm due within the next day, more than 23 hours away. Firing that alarm posts
 * notification 0, titled with the app name and carrying the first reminder text, and tapping it
 * opens LeftMenuActivity.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends AppDriver {

    @Test
    public void theAlarmShowsTheReminderThatOpensTheMenu() {
        startApp(s -> { });
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("channel_id"));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // inDay is the alarm's delay measured from now, so the time spent starting the app is
        // already taken off. For example, an alarm set 24 h ahead and read 2 s later gives
        // 86398000 ms, which is inside the window.
        long inDay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(inDay > AlarmManager.INTERVAL_DAY - AlarmManager.INTERVAL_HOUR && inDay <= AlarmManager.INTERVAL_DAY);

        // fireAlarm delivers the alarm's pending intent, and idle() lets the work it triggers run
        // before the notification is read.
        alarms.fireAlarm(alarm);
        idle();
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_0), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the Intent wrapped in the notification's content PendingIntent.
        assertEquals(LeftMenuActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
