/*
 * Follows pad taps through the loop groups. A pad starts its group's looping player and lights
 * both its progress and its level meter. A pad from another group joins in step with the first. A
 * second pad in the same group replaces the first one, and tapping a group's playing pad stops
 * that group.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

import java.util.Map;

import ru.roman.superpoweredengine.MADPlayer;

public class PadsLoopTest extends PadsDriver {

    @Test
    public void padsLoopByGroupTogetherAndShowProgressAndLevels() {
        menu = startApp(s -> {});
        Map<String, Integer> playing = AudioModel.getInstance().playingPadMap;
        tap(view("pad_0"));
        pass(100);
        MADPlayer drums = player("Drums");
        assertTrue(drums.isLooping());
        // playingPadMap holds the index of the playing pad for each group, and -1 when the group
        // is silent.
        assertEquals(0, (int) playing.get("Drums"));
        assertTrue(lit(view("pad_0")) > 0);
        assertTrue(lit(view("lights_0")) > 0);

        tap(view("pad_6"));
        // pad_6 belongs to Bass, so tapping it starts a second player next to the Drums loop.
        assertTrue(player("Bass").isPlaying());
        // Bass joins the Drums loop in step
        assertEquals(drums.getPositionPercent(), player("Bass").getPositionPercent(), 1e-6);

        tap(view("pad_5"));
        assertEquals(5, (int) playing.get("Drums"));
        assertTrue(drums.isPlaying());
        // pad_5 takes over Drums, so pad 0's progress drops back to 0 while the Drums player keeps
        // playing.
        assertEquals(0, lit(view("pad_0")), 0);

        // Tapping the playing pads 5 and 6 again stops Drums and Bass. After 50 ms the level
        // lights read 0.
        tap(view("pad_5"));
        tap(view("pad_6"));
        pass(50);
        assertEquals(-1, (int) playing.get("Drums"));
        assertFalse(drums.isPlaying() || player("Bass").isPlaying());
        assertEquals(0, lit(view("lights_0")), 0);
    }
}
