/*
 * Checks that when the store reports remove-ads as already bought, ads are off from start. The
 * privacy screen's banner is GONE, and nothing else starts during the minute after the 30 s mark,
 * which is when a free user would see an interstitial and then the offer.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.PrivacyPolicyActivity;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AdsOwnedAtStartTest extends AppDriver {

    @Test
    public void ownedRemoveAdsTurnsAdsOffAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        // bindStore(false) lists no products, so only the three ad-related products are added
        // here, each with the same price fields.
        BillingServiceStandIn store = bindStore(false);
        for (String key : new String[]{Keys.removeAdsInApp, Keys.proPackInApp, Keys.proPackSaleInApp}) {
            store.addProduct(key, key + " (Mixpads)", "", "$1", 1000000);
        }
        // Paid before startApp, so the splash step's ownership query already sees the purchase.
        store.pay(Keys.removeAdsInApp);
        LeftMenuActivity menu = startApp(s -> { });
        menu.findViewById(R.id.menu_item_3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        menu.findViewById(R.id.privacy_btn).performClick();
        // Builds the activity the privacy click started; its banner can be read only after setup.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, privacy.findViewById(R.id.adView).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // 30 + 60 s is when a free session would open the offer after its first interstitial, so
        // an empty queue shows no ad flow ran.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
