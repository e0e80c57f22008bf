/*
 * Walks through the settings page. With background mode off, the playing pad stops when the
 * activity pauses and plays again on resume. Once the switch turns background mode on, playback
 * carries on through a pause. The test then turns notifications off and checks that a reminder
 * broadcast posts nothing. Last, it opens the privacy policy screen and closes it with its top
 * bar's button.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.PrivacyPolicyActivity;
import com.callador.mixpads.launchpad.free.Alarm.AlarmReceiver;
import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.ResourceData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppDriver {

    @Test
    public void switchesApplyAndPrivacyOpensAndCloses() {
        LeftMenuActivity menu = startApp(s -> { });
        // A pad is tapped so that there is playback for the pause and resume checks.
        tap(menu.findViewById(R.id.pad_0));
        AudioModel audio = AudioModel.getInstance();
        assertTrue(audio.isPlayerPlays());
        // menu_item_3 opens the page that holds the switches used below.
        menu.findViewById(R.id.menu_item_3).performClick();
        idle();

        // Background mode off: the pads pause in the background and play on when back.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Instrumentation calls onPause and onResume on the activity directly, in place of a full
        // lifecycle change.
        system.callActivityOnPause(menu);
        assertFalse(audio.isPlayerPlays());
        system.callActivityOnResume(menu);
        assertTrue(audio.isPlayerPlays());
        // The preference is read straight after the click with no idle, so the switch has to store
        // it at once.
        menu.findViewById(R.id.background_mode_switch).performClick();
        assertTrue(ResourceData.backgroundMode(menu));
        system.callActivityOnPause(menu);
        assertTrue(audio.isPlayerPlays());
        // Resuming again leaves the activity resumed for the clicks that follow.
        system.callActivityOnResume(menu);

        menu.findViewById(R.id.notification_enable_switch).performClick();
        assertFalse(ResourceData.notificationEnable(menu));
        // The receiver is called directly with isNotification set, so only the switched-off
        // preference can keep the notification from being posted.
        new AlarmReceiver().onReceive(menu, new Intent().putExtra("isNotification", true));
        assertEquals(0, shadowOf(menu.getSystemService(NotificationManager.class)).size());

        menu.findViewById(R.id.privacy_btn).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), opened.getComponent().getClassName());
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, opened).setup().get();
        // The close button is reached by position: the content view's first child, then its first
        // child, then that view's first child. Changing the privacy layout changes this path.
        ViewGroup topBar = (ViewGroup) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) topBar.getChildAt(0)).getChildAt(0).performClick();
        // isFinishing is true only if the click called finish on the privacy activity.
        assertTrue(privacy.isFinishing());
    }
}
