/*
 * Pays for the pro pack in the store before the app starts. The test then expects the fourth
 * effect button to show no lock, and a touch on the xy panel to switch reverb on.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;

import ru.roman.superpoweredengine.MADEffects.MADEffect;

public class PadsFxOwnedTest extends PadsDriver {

    @Test
    public void theProPackUnlocksTheSoldEffects() {
        BillingServiceStandIn store = bindStore(false);
        // Both the regular and the sale pro-pack products are listed, but only the regular one is
        // paid.
        store.addProduct(Keys.proPackInApp, "Pro", "All", "$9", 9000000);
        store.addProduct(Keys.proPackSaleInApp, "Pro", "All", "$9", 9000000);
        store.pay(Keys.proPackInApp);
        menu = startApp(s -> {});
        tap(view("bottom_btn_3"));
        pass(50);
        tap(view("fx_btn_3"));
        assertEquals(View.GONE, view("fx_view").findViewById(R.id.lock_btn).getVisibility());
        // A single ACTION_DOWN at the panel's corner is enough to enable the chosen effect, as the
        // Echo case in the Fx test also shows.
        touch(view("fx_panel"), MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(((MADEffect) get(AudioModel.getInstance().effectManager, "reverb")).isEnabled());
    }
}
