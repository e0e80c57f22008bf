/*
 * Checks the store first with no billing bound and then with a product owned. With no billing, the
 * shop shows its error view in place of the cards, and the remove-ads screen answers a buy with
 * the connection error and closes by its cross button. After a store is bound, a product paid
 * outside the app is reported as already owned when bought again, and the shop then marks it
 * owned.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.RemoveAdsActivity;
import com.callador.mixpads.launchpad.free.Activitys.ShopActivity;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StoreRulesTest extends PresetShopDriver {

    @Test
    public void noBillingShowsErrorsAndAnAlreadyOwnedProductIsRestored() throws Exception {
        LeftMenuActivity menu = startApp(s -> { });
        menu.findViewById(R.id.shop_button).performClick();
        ShopActivity shop = follow(ShopActivity.class);
        // The error view appears only after the billing attempt fails, so the test polls for it.
        waitFor(() -> shop.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shop.findViewById(R.id.cards_linear_layout).getVisibility());
        // Closes the shop before the offer flow opens its own screen.
        shop.finish();

        offer(menu);
        RemoveAdsActivity removeAds = follow(RemoveAdsActivity.class);
        removeAds.findViewById(R.id.buy_button).performClick();
        assertEquals(menu.getString(R.string.shop_connect_error), alert());
        ShadowDialog.getLatestDialog().dismiss();
        // The cross handler is called directly, with null as its view argument.
        removeAds.crossButton(null);
        assertTrue(removeAds.isFinishing());

        // Bought on another device: the store answers "already owned" and the shop restores it.
        BillingServiceStandIn store = bindStore(true);
        menu.findViewById(R.id.shop_button).performClick();
        ShopActivity shop2 = follow(ShopActivity.class);
        View card = card(shop2, 0), check = card.findViewById(R.id.shop_card_check_image_view);
        waitFor(() -> text(card, R.id.shop_card_cost_button).equals("$1.99"));
        // The pause and idle give late store answers time to arrive, so the hidden check is
        // asserted after loading has settled.
        Thread.sleep(300);
        idle();
        assertEquals(View.GONE, check.getVisibility());
        // Paying only after the shop has loaded means the shop learns of the purchase from the buy
        // attempt's "already owned" answer.
        store.pay(Keys.shareAudioInApp);
        card.findViewById(R.id.shop_card_cost_button).performClick();
        waitFor(() -> check.getVisibility() == View.VISIBLE);
    }
}
