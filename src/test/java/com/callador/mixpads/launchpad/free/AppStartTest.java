/*
 * Checks that a normal start passes through exactly the three screens startApp logs and lands on
 * the pads page of the preloaded preset. On that page the first pad is named drums, the preset
 * control reads HOUSE and the BPM control reads 100.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.PadsFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppDriver {

    @Test
    public void startGoesFromTheIntroToThePadsPageOfThePreloadedPreset() {
        List<String> screens = new ArrayList<>();
        LeftMenuActivity menu = startApp(screens::add);

        // startApp logs once per screen, so three entries mean the intro, the splash and the menu
        // each ran once.
        assertEquals(3, screens.size());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PadsFragment);
        assertEquals("drums", ((TextView) menu.findViewById(R.id.pad_0).findViewById(R.id.pad_name_text_view)).getText().toString());
        assertEquals("HOUSE", ((TextView) menu.findViewById(R.id.preset_controller).findViewById(R.id.valueTextView)).getText().toString());
        assertEquals("100", ((TextView) menu.findViewById(R.id.bpm_controller).findViewById(R.id.valueTextView)).getText().toString());
    }
}
