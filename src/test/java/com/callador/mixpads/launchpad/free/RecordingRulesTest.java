/*
 * Checks the guards around recording. A denied permission shows the permission alert. With 50 MB
 * free, recording is refused with the memory warning and no file is written, while 51 MB lets it
 * start. When free space then drops to 40 MB, the next space check stops the recording, resets the
 * button text and leaves a file holding one check interval of audio.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.ResourceData;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

public class RecordingRulesTest extends RecordingSteps {

    @Test
    public void deniedOrLowSpaceRecordsNothingOrStops() {
        Activity menu = startApp(s -> { });
        View rec = menu.findViewById(R.id.record_button);
        rec.performClick();
        // Denying makes answer fill every result with -1 before passing them to the activity.
        answer(menu, false);
        assertEquals(menu.getString(R.string.permission), alert());

        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 12800, 12800, 12800); // 50 MB
        // Granting the permissions directly means the next click reaches the space check without
        // another prompt.
        grantStorage();
        rec.performClick();
        assertEquals(menu.getString(R.string.memory_warning_description), alert());
        assertFalse(AudioModel.getInstance().isRecording());
        assertEquals(0, ResourceData.getMainRecordersPath(menu).list().length);

        ShadowStatFs.registerStats(sd, 13056, 13056, 13056); // 51 MB
        rec.performClick();
        assertTrue(AudioModel.getInstance().isRecording());
        ShadowStatFs.registerStats(sd, 10240, 10240, 10240); // 40 MB
        // 150 ms is enough to cross the next 100 ms check, which sees the 40 MB now registered and
        // stops the recording.
        pass(150);
        assertFalse(AudioModel.getInstance().isRecording());
        assertEquals(menu.getString(R.string.memory_warning_description), alert());
        assertEquals(menu.getString(R.string.rec), ((Button) rec).getText().toString());
        File[] files = ResourceData.getMainRecordersPath(menu).listFiles();
        // 4410 frames of 4 bytes is 17640 bytes; with the 44-byte header the file is 17684 bytes
        // long, which fits 44100 frames per second.
        assertEquals(44 + 4 * 4410, files[0].length()); // the 100 ms until the next check
    }
}
