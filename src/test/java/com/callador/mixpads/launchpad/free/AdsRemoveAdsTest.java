/*
 * Checks that buying the pro pack in the shop hides the shop's banner in the same activity,
 * without reopening it. The test lists both pro pack products, opens the shop from the menu and
 * waits for its cards. It then taps the cost button of the card with id shop_card_3 and answers
 * the purchase request with a paid result.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.ShopActivity;
import com.callador.mixpads.launchpad.free.Model.Keys;
import com.callador.mixpads.launchpad.free.Views.ShopCard;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsRemoveAdsTest extends AppDriver {

    @Test
    public void buyingTheProPackHidesTheBannerAtOnce() {
        BillingServiceStandIn store = bindStore(false);
        store.addProduct(Keys.proPackInApp, "Pro Pack (Mixpads)", "All", "$9.99", 9990000);
        store.addProduct(Keys.proPackSaleInApp, "Pro Pack (Mixpads)", "All", "$9.99", 9990000);
        LeftMenuActivity menu = startApp(s -> { });
        menu.findViewById(R.id.shop_button).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The cards become visible only after the store's answer arrives through the main looper,
        // hence waitFor instead of a single idle.
        waitFor(() -> shop.findViewById(R.id.cards_linear_layout).getVisibility() == View.VISIBLE);
        View banner = shop.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        ((ShopCard) shop.findViewById(R.id.shop_card_3)).costButton.performClick();
        // The buy flow starts an IntentSender for a result; waiting for that request supplies the
        // request code used below.
        waitFor(() -> shadowOf(shop).getLastIntentSenderRequest() != null);
        // Returns the store's payment data as RESULT_OK under the same request code, as the
        // purchase screen would on success.
        shadowOf(shop).callOnActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, store.pay(Keys.proPackInApp));
        // Checked right after the result with no idling, so the banner must be hidden during the
        // handling of the result itself.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
