/*
 * First it changes the pads state: pad 5 plays in Drums and BPM rises above 100. It then downloads
 * the second preset row and taps it again. The preset must become the chosen one, and pad names
 * and controllers must switch to it. BPM must return to 100, and each of the four groups must have
 * a playing pad.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

public class PresetActivateTest extends PresetShopDriver {

    @Test
    public void tappingADownloadedPresetSwitchesThePadsToIt() throws Exception {
        serveArchives();
        LeftMenuActivity menu = startApp(s -> { });
        AudioModel audio = AudioModel.getInstance();
        tap(menu.findViewById(R.id.pad_5));
        tap(menu.findViewById(R.id.bpm_controller).findViewById(R.id.rightImageButton));
        assertEquals(5, (int) audio.playingPadMap.get("Drums"));
        assertTrue(audio.getBpm() > 100);
        // pad_27 is read before the switch, when it is named "sd card". After the switch it is
        // expected to read "mic".
        assertEquals("sd card", text(menu.findViewById(R.id.pad_27), R.id.pad_name_text_view));

        openPresets(menu);
        row(menu, 1).performClick();
        // The first click downloads the preset. Once the row reads Downloaded, a second click
        // activates it.
        waitFor(() -> state(menu, 1).equals("Downloaded"));
        row(menu, 1).performClick();
        idle();

        assertEquals("Techno", audio.presetManager.getChosePreset().name);
        assertEquals("mic", text(menu.findViewById(R.id.pad_27), R.id.pad_name_text_view));
        assertEquals("TECHNO", text(menu.findViewById(R.id.preset_controller), R.id.valueTextView));
        assertEquals("100", text(menu.findViewById(R.id.bpm_controller), R.id.valueTextView));
        assertEquals(100, audio.getBpm());
        for (String group : new String[]{"Drums", "Bass", "Synth", "Vocal"}) {
            assertTrue(group, audio.playingPadMap.get(group) >= 0);
        }
        assertTrue(audio.isPlayerPlays());
    }
}
