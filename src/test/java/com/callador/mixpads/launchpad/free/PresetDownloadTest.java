/*
 * Checks that tapping the second preset row downloads that preset's archive from a local HTTP
 * server. While it runs, a progress panel shows the preset's name and a percentage that goes from
 * 0% to 100%. Afterwards the row reads Downloaded and the unpacked WAV files sit under the app's
 * files directory. serveArchives runs before startApp so that presetsUrl already points at the
 * server when the app comes up.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;

import org.junit.Test;

import java.io.File;

public class PresetDownloadTest extends PresetShopDriver {

    @Test
    public void tappingAnOpenPresetDownloadsItsArchiveWithProgress() throws Exception {
        serveArchives();
        LeftMenuActivity menu = startApp(s -> { });
        openPresets(menu);

        row(menu, 1).performClick();
        // Runs just one queued main-thread task instead of idling, so the panel can be caught in
        // its first state, at 0%.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        View progress = menu.findViewById(R.id.progress_layout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Techno", text(progress, R.id.preset_name_text_view));
        assertEquals("0%", text(progress, R.id.percent_text_view));

        // waitFor keeps polling until the panel hides again, which the test takes as the end of
        // the download.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("100%", text(progress, R.id.percent_text_view));
        assertEquals("Downloaded", state(menu, 1));
        assertTrue(new File(menu.getFilesDir(), "presets/techno/pad_0.wav").isFile());
        assertTrue(new File(menu.getFilesDir(), "presets/techno/shot_11.wav").isFile());
    }
}
