/*
 * Checks two launches in one process. On the first, a video error in the intro still leads on to
 * the splash and the menu. On the second, both screens skip their work: the intro sets no video
 * and finishes at once, and the splash finishes without creating a store helper.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.SplashActivity;
import com.callador.mixpads.launchpad.free.Activitys.SuperpoweredActivity;
import com.callador.mixpads.launchpad.free.Model.DataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IntroTest extends AppDriver {

    @Test
    public void aFailingVideoGoesOnAndLaterBothScreensSkip() {
        ActivityController<SuperpoweredActivity> intro = Robolectric.buildActivity(SuperpoweredActivity.class).setup();
        VideoView video = intro.get().findViewById(R.id.video_view);
        // The video comes from the raw intro resource, through an android.resource URI built from
        // the package name and the resource id.
        assertEquals("android.resource://" + intro.get().getPackageName() + "/" + R.raw.intro, shadowOf(video).getVideoURIString());
        // Calls the error listener with a null player and MEDIA_ERROR_UNKNOWN; the chained next
        // calls then require the app to go on to the splash and the menu anyway.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        next(next(intro, SplashActivity.class), LeftMenuActivity.class);

        // A later launch in the same process: no video, no store step.
        ActivityController<SuperpoweredActivity> again = Robolectric.buildActivity(SuperpoweredActivity.class).setup();
        assertNull(shadowOf((VideoView) again.get().findViewById(R.id.video_view)).getVideoURIString());
        // isFinishing right after setup shows the intro ended itself during its own start, with no
        // video played.
        assertTrue(again.get().isFinishing());
        ActivityController<SplashActivity> splash = next(again, SplashActivity.class);
        assertTrue(splash.get().isFinishing());
        // A null mHelper shows this splash run set up no store connection.
        assertNull(DataSource.getInstance().store.mHelper);
        next(splash, LeftMenuActivity.class);
    }
}
