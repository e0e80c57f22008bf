/*
 * Writes one file into the app's external files folder and one into the recordings folder, then
 * shares both rows. Each share must start a chooser that wraps an audio SEND intent. The SEND's
 * stream uri must use the package's .provider authority and read back the bytes of the matching
 * file.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.ResourceData;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class PlaylistShareTest extends RecordingSteps {

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        Application app = grantStorage();
        File[] files = {new File(app.getExternalFilesDir(null), "a.wav"), new File(ResourceData.getMainRecordersPath(app), "b.wav")};
        // Each file holds its own name as its content, so reading the shared uri shows which file
        // was served.
        for (File file : files) Files.write(file.toPath(), file.getName().getBytes());
        Activity menu = startApp(s -> { });
        RecyclerView list = recordings(menu);

        // The test expects row 0 to be a.wav from the external files folder and row 1 to be b.wav
        // from the recordings folder.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.share_button).performClick();
            Intent chooser = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("audio/*", send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
            // The uri is read through the content resolver, so the provider itself must serve the
            // file's bytes.
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(files[i].getName().getBytes(), in.readAllBytes());
            }
        }
    }
}
