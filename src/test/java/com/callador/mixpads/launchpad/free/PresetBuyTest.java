package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
        shadowOf(menu).callOnActivityResult(shadowOf(menu).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, store.pay("preset_dubstep"));
        assertEquals("Download", state(menu, 3));
    }
}
