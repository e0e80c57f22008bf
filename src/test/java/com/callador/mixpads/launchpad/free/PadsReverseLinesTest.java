package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

/** Reverse marks of pads that don't play or can't be reversed, and line volumes of later pads. */
public class PadsReverseLinesTest extends PadsDriver {

    @Test
    public void reverseAndLineVolumesReachThePadsThatStartLater() {
        menu = startApp(s -> {});
        AudioModel audio = AudioModel.getInstance();
        tap(view("pad_5"));
        tap(view("bottom_btn_1"));
        // Marking a pad doesn't play it and leaves its group's playing pad as it was.
        tap(view("pad_10"));
        tap(view("pad_7"));
        assertTrue(audio.getIsReverse(10));
        assertEquals(5, (int) audio.playingPadMap.get("Drums"));
        assertEquals(-1, (int) audio.playingPadMap.get("Synth"));
        assertFalse(get(player("Drums"), "reverse"));
        // A mic pad without a sound takes no mark.
        tap(view("pad_25"));
        assertFalse(audio.getIsReverse(25));
        assertEquals(View.GONE, view("pad_25").findViewById(R.id.pad_reverse_image_view).getVisibility());

        tap(view("bottom_btn_2"));
        ((SeekBar) view("volume_seek_bar_1")).setProgress(50);
        tap(view("pad_10"));
        tap(view("pad_7"));
        tap(view("pad_11"));
        assertTrue(get(player("Drums"), "reverse"));
        assertTrue(get(player("Synth"), "reverse"));
        assertFalse(get(player("Bass"), "reverse"));
        assertEquals(0.5f, get(player("Bass"), "volume"), 0);
        assertEquals(1f, get(player("Drums"), "volume"), 0);

        tap(view("pad_5"));
        assertFalse(get(player("Drums"), "reverse"));
    }
}
