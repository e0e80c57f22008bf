/*
 * Checks two store screens reached without the shop. After offer() lets the first interstitial
 * pass, the app opens RemoveAdsActivity, which sells the remove-ads product for $3.99 and finishes
 * once it is paid. A sale product is added before that screen loads its product list. The shop
 * button then opens SpecialRemoveAdsActivity, which shows $0.99 against an old $4.99 and the
 * "Sale" description, and it too finishes once paid.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.RemoveAdsActivity;
import com.callador.mixpads.launchpad.free.Activitys.SpecialRemoveAdsActivity;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;

public class StoreOfferScreensTest extends PresetShopDriver {

    @Test
    public void theRemoveAdsAndSaleScreensSellTheirProductAndClose() {
        BillingServiceStandIn store = bindStore(true);
        LeftMenuActivity menu = startApp(s -> { });
        offer(menu);
        // The sale starts once the offer is on its way: the remove-ads screen's product list brings it.
        store.addProduct(Keys.proPackSaleInApp, "Pro Pack Sale (Mixpads)", "Sale", "$0.99", 990000);
        // follow takes the next started activity, which here is the screen the offer opened.
        RemoveAdsActivity removeAds = follow(RemoveAdsActivity.class);
        // The button only shows a price after the store's product list arrives, so its text is
        // polled.
        waitFor(() -> text(removeAds.getWindow().getDecorView(), R.id.buy_button).equals("Buy for $3.99"));
        ImageView back = removeAds.findViewById(R.id.background_image_view);
        assertEquals(R.drawable.remove_ads_back_0, shadowOf(back.getDrawable()).getCreatedFromResId());
        removeAds.findViewById(R.id.buy_button).performClick();
        assertEquals(Keys.removeAdsInApp, pay(removeAds, store));
        assertTrue(removeAds.isFinishing());

        // With the sale listed and the pro pack not owned, the shop button leads to the sale
        // screen instead of the shop.
        menu.findViewById(R.id.shop_button).performClick();
        Activity sale = follow(SpecialRemoveAdsActivity.class);
        View screen = sale.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.buy_button).equals("Buy for $0.99"));
        // The old price matches the fourth shop card's price in ShopTest, which is $4.99.
        assertEquals("$4.99", text(screen, R.id.old_price_text_view));
        assertEquals("Sale", text(screen, R.id.description_text_view));
        sale.findViewById(R.id.buy_button).performClick();
        assertEquals(Keys.proPackSaleInApp, pay(sale, store));
        assertTrue(sale.isFinishing());
    }
}
