/*
 * Opens the shop from the menu with a store bound and checks the please-wait dialog until it
 * closes. It then checks the four product cards in order: each name ends in a space, each
 * description is the name plus " info", prices run from $1.99 to $4.99, and no owned check is
 * shown. Finally it checks that tapping the third card's price sends the remove-ads product
 * through pay.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.ShopActivity;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopTest extends PresetShopDriver {

    @Test
    public void theShopShowsFourProductCardsAndBuysTheTappedOne() {
        BillingServiceStandIn store = bindStore(true);
        LeftMenuActivity menu = startApp(s -> { });
        menu.findViewById(R.id.shop_button).performClick();
        // follow builds ShopActivity from the intent that the shop button started.
        ShopActivity shop = follow(ShopActivity.class);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(shop.getString(R.string.please_wait), shadowOf(wait).getMessage());
        // The dialog stays up while products load, so the test polls until it is no longer
        // showing.
        waitFor(() -> !wait.isShowing());

        String[] names = {"Share Audio", "All Audio FX", "Remove Ads", "Pro Pack"};
        for (int i = 0; i < 4; i++) {
            View card = card(shop, i);
            assertEquals(names[i] + " ", text(card, R.id.shop_card_name_text_view));
            assertEquals(names[i] + " info", text(card, R.id.shop_card_description_text_view));
            // The price is built from the index: card 0 reads $1.99 and card 3 reads $4.99.
            assertEquals("$" + (i + 1) + ".99", text(card, R.id.shop_card_cost_button));
            assertEquals(View.GONE, card.findViewById(R.id.shop_card_check_image_view).getVisibility());
        }
        card(shop, 2).findViewById(R.id.shop_card_cost_button).performClick();
        // pay completes the purchase and returns the product id it read from the store's buy
        // intent.
        assertEquals(Keys.removeAdsInApp, pay(shop, store));
    }
}
