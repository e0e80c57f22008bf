/*
 * Checks that a line slider on the volume tab sets only its own group's player volume. It also
 * checks that a double tap on the slider sets it back to full.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;

public class PadsVolumeTest extends PadsDriver {

    @Test
    public void aSliderSetsItsLineVolumeAndADoubleTapSetsItFull() {
        menu = startApp(s -> {});
        tap(view("pad_2"));
        tap(view("pad_0"));
        tap(view("bottom_btn_2"));
        pass(50);
        SeekBar bar = (SeekBar) view("volume_seek_bar_2");
        // The drag ends at x = 0, the slider's left end. Progress falls to 0 and the Synth volume
        // falls to 0, while the Drums volume stays at 1.
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, y);
        touch(bar, MotionEvent.ACTION_UP, 0, y);
        assertEquals(0, bar.getProgress());
        assertEquals(0f, get(player("Synth"), "volume"), 0);
        assertEquals(1f, get(player("Drums"), "volume"), 0);

        doubleTap(bar, 1, y);
        // The full volume after the double tap is awaited with waitFor rather than asserted
        // straight away. The progress of 100 is checked only after that.
        waitFor(() -> (float) get(player("Synth"), "volume") == 1f);
        assertEquals(100, bar.getProgress());
    }
}
