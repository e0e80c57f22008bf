/*
 * Checks the two ways the presets page refuses a preset. With no store bound, tapping the paid
 * fourth row shows the shop connection error. With no rewarded video loaded, choosing the reward
 * row shows the not-loaded message and the row stays at Watch video.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.PresetsManagerFragment;
import com.callador.mixpads.launchpad.free.Model.DataSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PresetRefusalsTest extends PresetShopDriver {

    @Test
    public void aLockedPresetWithoutItsProductOrARewardWithoutAVideoIsRefused() {
        LeftMenuActivity menu = startApp(s -> { });
        openPresets(menu);
        // No bindStore call comes before startApp here, so the paid row has no store behind it.
        row(menu, 3).performClick();
        assertEquals(menu.getString(R.string.shop_connect_error), alert());
        ShadowDialog.getLatestDialog().dismiss();

        // Another show used the loaded video; the row is tapped before the next one loads.
        DataSource.getInstance().adsClass.showRewardedVideo();
        ((PresetsManagerFragment) menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).selectButton(2);
        // selectButton is called on the fragment directly rather than through row(), because row()
        // idles the main looper first and that could let the next video finish loading.
        assertEquals(menu.getString(R.string.reward_not_loaded), alert());
        assertEquals("Watch video", state(menu, 2));
    }
}
