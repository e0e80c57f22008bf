/*
 * Checks that paying for a product marks it owned and applies it. A locked FX slot sends the user
 * to the shop, which starts the all-FX purchase without a tap. Once paid, that card shows its
 * check and no price, and ads stay until remove-ads is also bought. Back in the menu, the slot's
 * lock is gone.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.ShopActivity;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;

public class StorePurchaseTest extends PresetShopDriver {

    @Test
    public void aCompletedPurchaseShowsOwnedAndUnlocksFxOrTurnsAdsOff() {
        BillingServiceStandIn store = bindStore(true);
        LeftMenuActivity menu = startApp(s -> { });
        // bottom_btn_3 shows the FX panel, and fx_btn_2 is a slot that starts locked.
        menu.findViewById(R.id.bottom_btn_3).performClick();
        menu.findViewById(R.id.fx_btn_2).performClick();
        View lock = menu.findViewById(R.id.fx_view).findViewById(R.id.lock_btn);
        assertEquals(View.VISIBLE, lock.getVisibility());

        lock.performClick();
        ShopActivity shop = follow(ShopActivity.class);
        // The shop opens the purchase by itself, so the test polls for the buy request instead of
        // clicking a card.
        waitFor(() -> shadowOf(shop).getLastIntentSenderRequest() != null);
        assertEquals(Keys.allAudioFxInApp, pay(shop, store));
        assertEquals(View.VISIBLE, card(shop, 1).findViewById(R.id.shop_card_check_image_view).getVisibility());
        // An owned card's cost button is left with empty text.
        assertEquals("", text(card(shop, 1), R.id.shop_card_cost_button));
        // Ads still show at this point because only the FX product has been bought.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.adView).getVisibility());

        card(shop, 2).findViewById(R.id.shop_card_cost_button).performClick();
        assertEquals(Keys.removeAdsInApp, pay(shop, store));
        assertEquals(View.GONE, shop.findViewById(R.id.adView).getVisibility());

        // Choosing the slot again makes the FX view update its lock for the new purchase.
        menu.findViewById(R.id.fx_btn_2).performClick();
        assertEquals(View.GONE, lock.getVisibility());
    }
}
