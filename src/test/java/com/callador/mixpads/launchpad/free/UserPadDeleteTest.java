/*
 * Puts a one-byte file at pad 28's user sound path and checks that the pad shows the user
 * indicator. It then holds the pad for a second. The app should vibrate for 500 ms, delete the
 * file, switch the indicator off and set the pad's "SD Card" playing entry back to -1.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class UserPadDeleteTest extends RecordingSteps {

    @Test
    public void longPressVibratesAndDeletesTheSound() throws Exception {
        Application app = grantStorage();
        File sound = new File(app.getFilesDir(), "user/house_28.mp3");
        sound.getParentFile().mkdirs();
        Files.write(sound.toPath(), new byte[]{1});
        View pad = startApp(s -> { }).findViewById(R.id.pad_28);
        assertEquals(R.drawable.user_pad_indicator_on, indicator(pad));

        // Touch down alone already starts the pad, recording 28 under "SD Card" before the hold
        // has run.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(28, (int) AudioModel.getInstance().playingPadMap.get("SD Card"));
        pass(1000);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertFalse(sound.exists());
        assertEquals(R.drawable.user_pad_indicator_off, indicator(pad));
        assertEquals(-1, (int) AudioModel.getInstance().playingPadMap.get("SD Card"));
    }

    private static int indicator(View pad) {
        // Compares the drawable resource id the indicator image was created from, read through its
        // Robolectric shadow, rather than comparing bitmaps.
        return shadowOf(((ImageView) pad.findViewById(R.id.pad_indicator_image_view)).getDrawable()).getCreatedFromResId();
    }
}
