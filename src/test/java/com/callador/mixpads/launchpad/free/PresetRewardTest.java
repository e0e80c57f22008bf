/*
 * Checks that a watched rewarded video unlocks the reward preset for good. The test starts a pad
 * playing, confirms the reward prompt, and steps the main looper until the preset stops being a
 * reward. It then checks that the pads were paused while the video showed and play again after it.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PresetRewardTest extends PresetShopDriver {

    @Test
    public void aWatchedRewardedVideoUnlocksTheRewardPresetForGood() {
        LeftMenuActivity menu = startApp(s -> { });
        AudioModel audio = AudioModel.getInstance();
        // A pad is tapped first so that there is playback for the video to pause and later resume.
        tap(menu.findViewById(R.id.pad_5));
        openPresets(menu);

        row(menu, 2).performClick();
        assertEquals(menu.getString(R.string.show_reward_message), alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Steps one task at a time, capped at 99 tasks, so that the paused state can be observed;
        // the idle() call below also runs the resume.
        for (int i = 0; i < 99 && audio.presetManager.getPresets().get(2).isReward(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(audio.isPadsPaused());
        idle();
        assertFalse(audio.isPadsPaused());
        assertTrue(audio.isPlayerPlays());
        assertEquals("Download", state(menu, 2));
        // The reward flag on the preset itself is cleared, not only the row's text.
        assertFalse(audio.presetManager.getPresets().get(2).isReward());
    }
}
