/*
 * Checks that in a later session, with one offer already counted in shared preferences, the
 * remove-ads offer opens 20 s after the first interstitial with type 1, and that the stored count
 * rises to 2.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AdsLaterSessionTest extends AppDriver {

    @Test
    public void laterSessionOfferAfter20sWithTheOtherType() {
        Application app = RuntimeEnvironment.getApplication();
        // The first session showed one offer; Android starts the app a second time.
        app.getSharedPreferences("app_preferences", 0).edit().putInt("countOfAlert", 1).commit();
        app.onCreate();
        View reset = startApp(s -> { }).findViewById(R.id.bottom_btn_5);
        // After 30 s, the reset click is the first click allowed to show an interstitial, and the
        // 20 s count starts from it.
        wait(30);
        reset.performClick();
        wait(19);
        // At 19 s nothing has started; reading also empties the queue, so the read after one more
        // second sees only the offer.
        assertNull(shadowOf(app).getNextStartedActivity());
        wait(1);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(1, offer.getIntExtra("type", -1));
        // The offer counter stored in app_preferences goes up by one for each offer opened.
        assertEquals(2, app.getSharedPreferences("app_preferences", 0).getInt("countOfAlert", 0));
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
