/*
 * Checks that the sounds, shop and privacy screens each show a banner ad that actually draws when
 * opened from the pads page. The test taps a pad, the shop button and the privacy button on the
 * settings page in turn. After each tap it takes the intent the menu started, builds that
 * activity, and checks its banner's visibility and one of its pixels.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.PrivacyPolicyActivity;
import com.callador.mixpads.launchpad.free.Activitys.ShopActivity;
import com.callador.mixpads.launchpad.free.Activitys.SoundsActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes drawing produce real pixels, which the pixel check in
 * assertBannerLoads relies on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsBannerTest extends AppDriver {

    @Test
    public void threeScreensLoadTheirBanner() {
        LeftMenuActivity menu = startApp(s -> { });
        // Storage permissions are granted before the pad tap that is expected to open
        // SoundsActivity.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(menu.findViewById(R.id.pad_27));
        assertBannerLoads(menu, SoundsActivity.class);
        menu.findViewById(R.id.shop_button).performClick();
        assertBannerLoads(menu, ShopActivity.class);
        menu.findViewById(R.id.menu_item_3).performClick();
        // Lets the settings page commit before its privacy button is looked up.
        idle();
        menu.findViewById(R.id.privacy_btn).performClick();
        assertBannerLoads(menu, PrivacyPolicyActivity.class);
    }

    private static void assertBannerLoads(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity also removes the intent it returns, so each call sees only the
        // activity started since the previous one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        AdView banner = Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The bitmap takes the banner's laid-out size; a banner with zero width or height would
        // make createBitmap throw.
        Bitmap frame = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(frame));
        // Reading one pixel near the corner checks that the banner painted its area, which is
        // expected to be light gray.
        assertEquals(Color.LTGRAY, frame.getPixel(1, 1));
    }
}
