/*
 * Checks the interstitial timing. No ad shows before 30 s from start, one shows at the first click
 * after that, and later ones need 90 s since the last. None shows while the delegate disallows
 * ads. Time passes only through the main looper, and each click is a chance for AdsClass to show
 * an ad, counted through a reflective proxy set as its delegate.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Model.AdsClass;
import com.callador.mixpads.launchpad.free.Model.DataSource;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.time.Duration;

public class AdsInterstitialTest extends AppDriver {
    /**
     * Static, so the proxy's lambda can update it and the test can read it.
     */
    private static int shown;
    private static boolean allowed = true;

    @Test
    public void shows30sAfterStartAnd90sAfterTheLastWhileAllowed() throws Exception {
        LeftMenuActivity menu = startApp(s -> { });
        // A proxy delegate (its interface is package-private) counts the shown ads.
        Class<?> type = Class.forName(AdsClass.class.getName() + "$AdsClassDelegate");
        // The proxy answers isCanShowAds with allowed and counts didStartInterstitial calls (the
        // old value that shown++ returns is ignored). It returns null for every other method, so
        // any other delegate method must return void or an object.
        AdsClass.class.getField("delegate").set(DataSource.getInstance().adsClass, Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, (proxy, method, args) -> method.getName().equals("isCanShowAds") ? (Object) allowed
                        : method.getName().equals("didStartInterstitial") ? (Object) shown++ : null));
        menu.findViewById(R.id.bottom_btn_0).performClick();
        assertEquals(0, shown);
        // Reaching the 30 s mark makes the next click eligible to show an ad.
        wait(30);
        menu.findViewById(R.id.bottom_btn_2).performClick();
        assertEquals(1, shown);
        // Closed at once; 60 s later the remove-ads offer opens and the 90 s start again.
        wait(60 + 89);
        menu.findViewById(R.id.bottom_btn_5).performClick();
        assertEquals(1, shown);
        wait(1);
        menu.findViewById(R.id.fx_btn_1).performClick();
        assertEquals(2, shown);

        // Opens the settings page so its privacy button can be clicked. 180 + 89 = 269 s shows
        // nothing, and 270 s shows the third ad.
        menu.findViewById(R.id.menu_item_3).performClick();
        wait(89);
        menu.findViewById(R.id.privacy_btn).performClick();
        assertEquals(2, shown);
        wait(1);
        menu.findViewById(R.id.privacy_btn).performClick();
        assertEquals(3, shown);
        // At 360 s the 90 s gap has passed again, so only the false flag keeps the count at 3.
        wait(90);
        allowed = false;
        menu.findViewById(R.id.privacy_btn).performClick();
        assertEquals(3, shown);
    }

    /**
     * Advances the main looper's clock by the given seconds, running every task that falls due in
     * that span.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
