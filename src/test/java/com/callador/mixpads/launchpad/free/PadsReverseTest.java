/*
 * In the reverse tab, tapping a pad toggles its reverse mark and its player's reverse flag. It
 * does not change which pad plays. Fx pads act differently: they keep playing only while held and
 * store no reverse mark.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

public class PadsReverseTest extends PadsDriver {

    @Test
    public void reverseTabTogglesThePadsMarkAndItsPlayer() {
        menu = startApp(s -> {});
        tap(view("pad_1"));
        // pad_1 is started before the tab changes, so the later taps act on a pad that is already
        // playing Bass.
        tap(view("bottom_btn_1"));
        tap(view("pad_1"));
        assertEquals(View.VISIBLE, view("pad_1").findViewById(R.id.pad_reverse_image_view).getVisibility());
        assertTrue(get(player("Bass"), "reverse"));
        // pad 1 stays the playing Bass pad, which shows that the tap only reversed it.
        assertEquals(1, (int) AudioModel.getInstance().playingPadMap.get("Bass"));

        // A second tap clears the mark and the player's reverse flag.
        tap(view("pad_1"));
        assertEquals(View.GONE, view("pad_1").findViewById(R.id.pad_reverse_image_view).getVisibility());
        assertFalse(get(player("Bass"), "reverse"));

        // Fx pads still play while held
        View fx = view("pad_4");
        // In the reverse tab, pressing Fx pad 4 plays the Fx group, and releasing it stops the
        // group. Index 4 never gets a reverse mark.
        touch(fx, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(player("Fx").isPlaying());
        touch(fx, MotionEvent.ACTION_UP, 1, 1);
        assertFalse(player("Fx").isPlaying());
        assertFalse(AudioModel.getInstance().getIsReverse(4));
    }
}
