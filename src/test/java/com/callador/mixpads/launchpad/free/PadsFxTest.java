/*
 * Exercises the Fx tab. Choosing an effect shows its name, and pressing the xy panel enables it.
 * The touch position sets two of its parameters, and lifting the finger disables it again. A
 * locked effect ignores the panel, and its lock button starts the shop for the all-effects
 * product.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callador.mixpads.launchpad.free.Activitys.ShopActivity;
import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.Keys;

import org.junit.Test;

import ru.roman.superpoweredengine.MADEffects.MADEffect;

public class PadsFxTest extends PadsDriver {

    @Test
    public void draggingOnThePanelMovesTheChosenEffectAndLockedOnesLeadToTheShop() {
        menu = startApp(s -> {});
        tap(view("bottom_btn_3"));
        pass(50);
        tap(view("fx_btn_1"));
        assertEquals("Echo", ((TextView) view("fx_name_text_view")).getText().toString());
        View panel = view("fx_panel");
        MADEffect echo = get(AudioModel.getInstance().effectManager, "echo");
        // At the panel's top-left corner, delay is 0.05 and feedback is 0.95.
        touch(panel, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(echo.isEnabled());
        assertEquals(0.05f, get(echo, "delay"), 1e-6f);
        assertEquals(0.95f, get(echo, "feedback"), 1e-6f);
        // At the bottom-right corner, delay reaches 1 and feedback reaches 0. So moving right
        // raises delay, moving down lowers feedback, and both corners are the ends of the ranges.
        touch(panel, MotionEvent.ACTION_MOVE, panel.getWidth(), panel.getHeight());
        assertEquals(1f, get(echo, "delay"), 1e-6f);
        assertEquals(0f, get(echo, "feedback"), 1e-6f);
        touch(panel, MotionEvent.ACTION_UP, 0, 0);
        assertFalse(echo.isEnabled());

        // Without a purchase the second effect is locked, so its lock button becomes visible.
        tap(view("fx_btn_2"));
        View lock = view("fx_view").findViewById(R.id.lock_btn);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // A press on the panel while the locked flanger is chosen must leave the flanger disabled.
        touch(panel, MotionEvent.ACTION_DOWN, 0, 0);
        assertFalse(((MADEffect) get(AudioModel.getInstance().effectManager, "flanger")).isEnabled());
        tap(lock);
        // The lock starts ShopActivity with a productId extra that holds the all-effects product
        // key.
        Intent shop = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(Keys.allAudioFxInApp, shop.getStringExtra("productId"));
    }
}
