/*
 * Fills the music provider with rows and opens the track picker for SD card pad 27. It checks that
 * the picker lists, sorts and searches the tracks. The picked file must end up copied to pad 27's
 * path and play under "SD Card".
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Activitys.SoundsActivity;
import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

public class UserPadSdCardTest extends RecordingSteps {

    @Test
    public void sdCardPadPlaysTheTrackPickedFromTheMusic() throws Exception {
        Activity menu = startApp(s -> { });
        File track = new File(menu.getCacheDir(), "moon.wav");
        Files.write(track.toPath(), new byte[]{1, 2, 3});
        // Of these four rows only the three audio paths get listed; the one ending in .txt is left
        // out.
        Music.rows = new Object[][]{{"Zed", "Abba", "-", 100L, "/no/zed.mp3"}, {"Alpha", "Queen", "-", 300L, "/no/alpha.mp3"},
                {"Moon", "Beck", "-", 200L, track.getPath()}, {"Note", "Beck", "-", 1L, "/no/note.txt"}};
        ShadowContentResolver.registerProviderInternal("media", new Music());

        tap(menu.findViewById(R.id.pad_27));
        answer(menu, true);
        SoundsActivity sounds = Robolectric.buildActivity(SoundsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView list = sounds.findViewById(R.id.sound_table);
        // The first order fits both the artists (Abba, Beck, Queen) and the fourth column rising
        // (100, 200, 300); sort button 1 orders by title.
        assertEquals("Zed Moon Alpha ", titles(list));
        sounds.findViewById(R.id.sort_btn_1).performClick();
        assertEquals("Alpha Moon Zed ", titles(list));
        sounds.findViewById(R.id.sort_btn_2).performClick();
        assertEquals("Zed Moon Alpha ", titles(list));
        ((SearchView) sounds.findViewById(R.id.search_view)).setQuery("BEC", false);
        waitFor(() -> titles(list).equals("Moon "));

        list.getChildAt(0).performClick();
        assertTrue(sounds.isFinishing());
        File saved = new File(AudioModel.getInstance().presetManager.getChosePreset().getPathToSdAudioFile(menu, ".wav", 27));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        assertEquals(27, (int) AudioModel.getInstance().playingPadMap.get("SD Card"));
    }

    static String titles(RecyclerView list) {
        String titles = "";
        // Appends each laid-out row's title followed by a space, so three rows read "Zed Moon
        // Alpha " with a trailing space.
        for (int i = 0; i < laidOut(list).getChildCount(); i++) titles += text(list.getChildAt(i), R.id.title_text_view) + " ";
        return titles;
    }
}
