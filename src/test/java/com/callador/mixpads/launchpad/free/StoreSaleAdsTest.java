/*
 * Checks that purchases reach the app both before and after it starts. Remove-ads is paid before
 * launch and share-audio after, so only the sale screen's restore can pick up the second. The test
 * then opens the privacy page from the menu and expects its banner to be gone. pay throws for any
 * sku not added, so both of these products must already be in the store that bindStore returns.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.PrivacyPolicyActivity;
import com.callador.mixpads.launchpad.free.Activitys.SpecialRemoveAdsActivity;
import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;

public class StoreSaleAdsTest extends PresetShopDriver {

    @Test
    public void theSaleScreenKeepsAdsOffForOwnedRemoveAds() {
        BillingServiceStandIn store = bindStore(true);
        // Price micros are the price times one million: $0.99 gives 0.99 × 1,000,000 = 990000.
        store.addProduct(Keys.proPackSaleInApp, "Pro Pack Sale (Mixpads)", "Sale", "$0.99", 990000);
        store.pay(Keys.removeAdsInApp);
        LeftMenuActivity menu = startApp(s -> { });
        // Bought elsewhere after the start: only the sale screen's restore brings it.
        store.pay(Keys.shareAudioInApp);
        menu.findViewById(R.id.shop_button).performClick();
        Activity sale = follow(SpecialRemoveAdsActivity.class);
        waitFor(() -> DataSource.getInstance().isSharedAudioPurchased());
        // The restore must not close the sale screen by itself.
        assertFalse(sale.isFinishing());

        menu.findViewById(R.id.menu_item_3).performClick();
        idle();
        menu.findViewById(R.id.privacy_btn).performClick();
        assertEquals(View.GONE, follow(PrivacyPolicyActivity.class).findViewById(R.id.adView).getVisibility());
    }
}
