/*
 * Checks that autoplay starts a pad in each of the four main groups but not in Fx. It then checks
 * that reset undoes every change made after autoplay: a reversed pad, the tempo and transpose
 * steps, a line volume and a running recording. The test changes each setting through the screen's
 * own controls, taps reset once, and checks the audio model, the group players and the views.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class PadsAutoplayResetTest extends PadsDriver {

    @Test
    public void autoplayStartsEveryGroupAndResetPutsAllBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers free blocks for the external storage directory before start, so a space check
        // on that directory sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        menu = startApp(s -> {});
        AudioModel audio = AudioModel.getInstance();
        String[] groups = {"Drums", "Bass", "Synth", "Vocal"};
        tap(view("bottom_btn_4"));
        for (String group : groups) assertTrue(group, player(group).isPlaying());
        assertFalse(player("Fx").isPlaying());

        // playingPadMap maps each group name to its playing pad number; the Drums entry picks the
        // pad to reverse and check.
        int drums = audio.playingPadMap.get("Drums");
        View mark = view("pad_" + drums).findViewById(R.id.pad_reverse_image_view);
        // bottom_btn_1 is tapped before the pad so that the next pad tap turns on the pad's
        // reverse mark, as the assert requires.
        tap(view("bottom_btn_1"));
        tap(view("pad_" + drums));
        assertEquals(View.VISIBLE, mark.getVisibility());
        View bpm = view("bpm_controller");
        View transpose = view("transpose_controller");
        // Each right arrow moves its value one step away from 100, so the later checks for 100
        // show that reset undid the change.
        tap(bpm.findViewById(R.id.rightImageButton));
        tap(transpose.findViewById(R.id.rightImageButton));
        tap(view("bottom_btn_2"));
        SeekBar bar = (SeekBar) view("volume_seek_bar_0");
        bar.setProgress(20);
        TextView record = (TextView) view("record_button");
        tap(record);
        assertTrue(audio.isRecording());

        tap(view("bottom_btn_5"));
        for (String group : groups) assertFalse(group, player(group).isPlaying());
        // -1 in every group entry means no pad is playing in that group.
        for (int n : audio.playingPadMap.values()) assertEquals(-1, n);
        assertEquals(View.GONE, mark.getVisibility());
        assertFalse(audio.getIsReverse(drums));
        assertEquals("100", text(bpm));
        assertEquals("100", text(transpose));
        // Reset must also reach the player itself: tempo back to 1.0 and no pitch shift in cents,
        // not just the displayed values.
        assertEquals(1.0, get(player("Drums"), "tempo"), 0);
        assertEquals(0, (int) get(player("Drums"), "pitchCents"));
        assertEquals(100, bar.getProgress());
        assertEquals(1f, audio.getVolumeForLine(0), 0);
        assertFalse(audio.isRecording());
        // The record button's text must go back to REC along with the model's recording flag.
        assertEquals("REC", record.getText().toString());
    }
}
