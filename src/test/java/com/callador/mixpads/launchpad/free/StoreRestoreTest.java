/*
 * Checks that purchases already made with the store are restored during the splash screen. Before
 * the app starts, the store has the pro pack paid and a sale product listed. Once the menu is up,
 * the sale flag is set, the FX lock is hidden and the shop shows no ads.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.ShopActivity;
import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;

public class StoreRestoreTest extends PresetShopDriver {

    @Test
    public void theSplashRestoresWhatTheUserOwnsBeforeTheMenuOpens() {
        BillingServiceStandIn store = bindStore(true);
        store.addProduct(Keys.proPackSaleInApp, "Pro Pack Sale (Mixpads)", "Sale", "$0.99", 990000);
        // Paying before startApp records the purchase only in the store, so the app can learn of
        // it only by restoring.
        store.pay(Keys.proPackInApp);
        LeftMenuActivity menu = startApp(s -> { });
        // The sale flag follows from the sale product being in the store's list.
        assertTrue(DataSource.getInstance().isSaleInApp);

        menu.findViewById(R.id.bottom_btn_3).performClick();
        menu.findViewById(R.id.fx_btn_2).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.fx_view).findViewById(R.id.lock_btn).getVisibility());
        // The pro pack is owned, so the shop button opens the shop, not the sale.
        menu.findViewById(R.id.shop_button).performClick();
        ShopActivity shop = follow(ShopActivity.class);
        // The ad view is hidden here too, with only the pro pack paid.
        assertEquals(View.GONE, shop.findViewById(R.id.adView).getVisibility());
    }
}
