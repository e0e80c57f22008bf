/*
 * Checks that the presets page lists the four presets in order, each with its state text: the
 * chosen preset, one free to download, one unlocked by watching a video and one sold for a price.
 * The store is bound before the app starts because the last row's state is a store price.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;

import org.junit.Test;

public class PresetListTest extends PresetShopDriver {

    @Test
    public void thePresetsPageListsEachPresetWithItsState() {
        bindStore(true);
        LeftMenuActivity menu = startApp(s -> { });
        openPresets(menu);

        String[] names = {"House", "Techno", "Trap", "Dubstep"};
        String[] states = {"Chosen", "Download", "Watch video", "$6.99"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(menu, i), R.id.preset_row_name_text_view));
            assertEquals(states[i], state(menu, i));
        }
    }
}
