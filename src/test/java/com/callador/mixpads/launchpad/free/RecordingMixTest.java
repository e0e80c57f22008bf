/*
 * Records about two seconds of the mix with the record button and checks the button's background
 * and timer text. It then checks the single WAV file left in the recordings folder: its dated
 * name, its RIFF header, its data size and its length in seconds.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.Button;

import com.callador.mixpads.launchpad.free.Model.ResourceData;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class RecordingMixTest extends RecordingSteps {

    @Test
    public void recButtonRecordsTheMixIntoAWavFile() throws Exception {
        Activity menu = startApp(s -> { });
        // Gives external storage plenty of free blocks so that the low-space check lets recording
        // start.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Button rec = menu.findViewById(R.id.record_button);
        rec.performClick();
        // The permission prompt is answered with a grant; the background and timer are only
        // checked after that.
        answer(menu, true);
        assertEquals(R.drawable.record_btn_back_on, shadowOf(rec.getBackground()).getCreatedFromResId());
        // Advancing 2050 ms makes the timer show whole seconds, so it reads 00:02.
        pass(2050);
        assertEquals("00:02", rec.getText().toString());

        rec.performClick();
        assertEquals(R.drawable.record_btn_back_off, shadowOf(rec.getBackground()).getCreatedFromResId());
        assertEquals(menu.getString(R.string.rec), rec.getText().toString());
        File[] files = ResourceData.getMainRecordersPath(menu).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Mixpads - \\d\\d-\\d\\d-\\d{4}-\\d\\d:\\d\\d:\\d\\d\\.wav"));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(files[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // In a 44-byte WAV header the data size sits at offset 40 and the byte rate at offset 28.
        // This first check requires the data size to equal the file length minus the header.
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // Data size divided by byte rate gives the length in seconds, within 0.1 s. For example,
        // at 176400 bytes per second (4 × 4410 bytes per 100 ms, as in RecordingRulesTest), 2.05 s
        // is 361620 bytes.
        assertEquals(2.05, wav.getInt(40) / (double) wav.getInt(28), 0.1);
    }
}
