/*
 * Checks that in a first session the remove-ads offer opens exactly 60 s after the first
 * interstitial, as RemoveAdsActivity with type 0, and that the stored offer count becomes 1. The
 * reset button click at the 30 s mark is what shows that interstitial.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.callador.mixpads.launchpad.free.Activitys.RemoveAdsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AdsOfferTest extends AppDriver {

    @Test
    public void offerOpens60sAfterTheFirstInterstitial() {
        Application app = RuntimeEnvironment.getApplication();
        View reset = startApp(s -> { }).findViewById(R.id.bottom_btn_5);
        wait(30);
        reset.performClick();
        wait(59);
        // At 59 s nothing has started yet; the read also empties the queue, so the next read sees
        // only what starts at 60 s.
        assertNull(shadowOf(app).getNextStartedActivity());
        wait(1);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(0, offer.getIntExtra("type", -1));
        // A count of 1 is the value AdsLaterSessionTest starts from to reach the later-session
        // offer.
        assertEquals(1, app.getSharedPreferences("app_preferences", 0).getInt("countOfAlert", 0));
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
