/*
 * Follows a mic pad from start to playback. The first tap waits for permission, and granting it
 * records on pad 25. Tapping pad 26 moves the recording and its background there. A second tap on
 * 26 stops it and plays that pad under "mic".
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;

import android.app.Activity;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class UserPadMicTest extends RecordingSteps {

    @Test
    public void micPadRecordsMovesAndThenPlaysTheRecording() throws Exception {
        Activity menu = startApp(s -> { });
        AudioModel model = AudioModel.getInstance();
        tap(menu.findViewById(R.id.pad_25));
        // Before the permission is answered nothing records, so numOfMicRecording stays at -1.
        assertEquals(-1, model.numOfMicRecording);
        answer(menu, true);
        assertEquals(25, model.numOfMicRecording);
        assertEquals(R.drawable.pad_back_rec, back(menu, R.id.pad_25));

        tap(menu.findViewById(R.id.pad_26));
        assertEquals(26, model.numOfMicRecording);
        assertEquals(R.drawable.pad_back, back(menu, R.id.pad_25));
        assertEquals(R.drawable.pad_back_rec, back(menu, R.id.pad_26));
        // Robolectric's MediaRecorder writes nothing: the test puts the microphone's sound in the pad's file.
        File file = new File(model.presetManager.getChosePreset().getPathToSdAudioFile(menu, ".wav", 26));
        try (InputStream in = menu.getResources().openRawResource(R.raw.house_pad_0)) {
            Files.copy(in, file.toPath());
        }

        // With the pad's file filled, stopping the recording plays pad 26, which shows up under
        // "mic" in the playing map.
        tap(menu.findViewById(R.id.pad_26));
        assertEquals(-1, model.numOfMicRecording);
        assertEquals(R.drawable.pad_back, back(menu, R.id.pad_26));
        assertEquals(26, (int) model.playingPadMap.get("mic"));
    }
}
