/*
 * With the store bound, the fourth preset row shows its price. Clicking it pays the preset_dubstep
 * product, and afterwards the row offers Download.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;

import org.junit.Test;

public class PresetBuyTest extends PresetShopDriver {

    @Test
    public void tappingALockedPresetBuysItsProduct() {
        BillingServiceStandIn store = bindStore(true);
        LeftMenuActivity menu = startApp(s -> { });
        openPresets(menu);
        waitFor(() -> state(menu, 3).equals("$6.99"));

        row(menu, 3).performClick();
        assertEquals("preset_dubstep", pay(menu, store));
        assertEquals("Download", state(menu, 3));
    }
}
