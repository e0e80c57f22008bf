/*
 * Opens the one-shot panel, which hides the pad panel. Then it checks that a one-shot sound plays
 * without looping and stops on its own.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

import java.util.List;

import ru.roman.superpoweredengine.MADPlayer;

public class PadsOneshotTest extends PadsDriver {

    @Test
    public void aOneShotPlaysItsSoundOnce() {
        menu = startApp(s -> {});
        tap(view("bottom_btn_0"));
        assertEquals(View.VISIBLE, view("oneshot_panel").getVisibility());
        assertEquals(View.INVISIBLE, view("pad_panel").getVisibility());

        tap(view("oneshot_btn_3"));
        // Button oneshot_btn_3 is expected to drive the player at index 3 of the model's oneshots
        // list.
        MADPlayer shot = PadsDriver.<List<MADPlayer>>get(AudioModel.getInstance(), "oneshots").get(3);
        assertTrue(shot.isPlaying());
        pass(100);
        assertTrue(shot.isPlaying());
        assertFalse(shot.isLooping());
        // The sound is still playing after 100 ms and has stopped after 300 ms in all. So the test
        // expects its end to fall between those two times.
        pass(200);
        assertFalse(shot.isPlaying());
    }
}
