/*
 * Makes MediaRecorder.stop always throw, then starts and at once stops a mic pad. It checks that
 * the pad falls back to idle, with no pad recording and the plain background. A third tap must
 * start recording again despite the failed stop.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.MediaRecorder;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The shadow is installed for every MediaRecorder in this class, so each stop here throws.
 */
@Config(shadows = UserPadMicQuickStopTest.QuickStopRecorder.class)
public class UserPadMicQuickStopTest extends RecordingSteps {

    /** Android's MediaRecorder throws on a stop right after the start, when nothing valid was recorded. */
    @Implements(MediaRecorder.class)
    public static class QuickStopRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    public void aMicPadStoppedRightAfterItStartsRecordsAgain() {
        Activity menu = startApp(s -> { });
        AudioModel model = AudioModel.getInstance();
        tap(menu.findViewById(R.id.pad_25));
        // Granting the request starts recording on pad 25, and the next tap stops it straight
        // away, hitting the throwing stop.
        answer(menu, true);
        tap(menu.findViewById(R.id.pad_25));
        assertEquals(-1, model.numOfMicRecording);
        assertEquals(R.drawable.pad_back, back(menu, R.id.pad_25));

        tap(menu.findViewById(R.id.pad_25));
        assertEquals(25, model.numOfMicRecording);
        assertEquals(R.drawable.pad_back_rec, back(menu, R.id.pad_25));
    }
}
