/*
 * Drives the pads page's BPM and transpose controllers with press-and-hold and double-tap
 * gestures. It checks both the shown values and the tempo and pitch fields of the Drums loop
 * player. hold sends a down, then a move and an up at a chosen point, so one helper covers both a
 * release on the button and a slide off it.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/** Holding a button repeats its step up to the bound; a double tap goes back to 100. */
public class PadsControllerRulesTest extends PadsDriver {

    /**
     * The down always lands at (1,1) inside the button. upAt decides whether the move and up stay
     * there (1) or leave it (-500). The closing pass(200) gives any repeat that did not stop time
     * to change the value before the caller reads it.
     */
    static void hold(View button, int ms, float upAt) {
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        pass(ms);
        touch(button, MotionEvent.ACTION_MOVE, upAt, upAt);
        touch(button, MotionEvent.ACTION_UP, upAt, upAt);
        pass(200);
    }

    @Test
    public void heldButtonsStopAtTheBoundsAndADoubleTapResets() {
        menu = startApp(s -> {});
        tap(view("pad_0"));
        View bpm = view("bpm_controller");
        View transpose = view("transpose_controller");
        // Held for 6000 ms, BPM climbs to its bound of 200 and transpose drops to 50. The asserts
        // pair 200 with tempo 2.0 and 50 with -500 cents, so 100 is the neutral value of both
        // controllers.
        hold(bpm.findViewById(R.id.rightImageButton), 6000, 1);
        hold(transpose.findViewById(R.id.leftImageButton), 6000, 1);
        assertEquals("200", text(bpm));
        assertEquals("50", text(transpose));
        assertEquals(2.0, get(player("Drums"), "tempo"), 0);
        assertEquals(-500, (int) get(player("Drums"), "pitchCents"));

        // Released on the button or slid off it first, the repeat stops.
        for (float upAt : new float[] {1, -500}) {
            // The value is read at release, then 500 ms more pass. If the two readings are equal,
            // no repeat outlived the release, whether the finger lifted on the button or slid off
            // it.
            hold(bpm.findViewById(R.id.leftImageButton), 1000, upAt);
            String released = text(bpm);
            pass(500);
            assertEquals(released, text(bpm));
        }

        View name = bpm.findViewById(R.id.nameTextView);
        // The double tap lands one pixel inside the name label, not on either arrow button. It
        // brings BPM back to 100 and tempo back to 1.0.
        doubleTap(bpm, name.getLeft() + 1, name.getTop() + 1);
        assertEquals("100", text(bpm));
        assertEquals(1.0, get(player("Drums"), "tempo"), 0);
    }
}
