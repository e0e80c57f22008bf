package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

/** Group switching and the hand-over of the tempo master, seen in where a joining loop starts. */
public class PadsMasterTest extends PadsDriver {

    @Test
    public void joiningLoopsFollowTheMasterAndTheRoleIsHandedOn() {
        menu = startApp(s -> {});
        View fx = view("pad_9");
        touch(fx, MotionEvent.ACTION_DOWN, 1, 1);
        pass(100);
        // A held Fx pad never leads: Drums starts from its own beginning.
        tap(view("pad_0"));
        assertEquals(0, player("Drums").getPositionPercent(), 0);
        touch(fx, MotionEvent.ACTION_UP, 1, 1);

        pass(100);
        tap(view("pad_1"));
        assertEquals(player("Drums").getPositionPercent(), player("Bass").getPositionPercent(), 1e-6);

        // The master stops: Bass leads, Synth joins it in step.
        tap(view("pad_0"));
        pass(60);
        tap(view("pad_2"));
        assertTrue(player("Synth").getPositionPercent() > 0);
        assertEquals(player("Bass").getPositionPercent(), player("Synth").getPositionPercent(), 1e-6);

        // Switching the master's group to another pad hands the role to Synth first.
        pass(70);
        tap(view("pad_11"));
        assertEquals(11, (int) AudioModel.getInstance().playingPadMap.get("Bass"));
        assertTrue(player("Bass").getPositionPercent() > 0);
        assertEquals(player("Synth").getPositionPercent(), player("Bass").getPositionPercent(), 1e-6);
    }
}
