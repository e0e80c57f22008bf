/*
 * Checks the badge on the preset controller. It shows 1 at start. It is gone after the second
 * preset row has been downloaded and the pads page has been opened again.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;

import org.junit.Test;

public class PresetBadgeTest extends PresetShopDriver {

    @Test
    public void thePresetBadgeCountsNewPresetsNotDownloaded() throws Exception {
        serveArchives();
        LeftMenuActivity menu = startApp(s -> { });
        View badge = menu.findViewById(R.id.preset_controller).findViewById(R.id.badge_text_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(menu.findViewById(R.id.preset_controller), R.id.badge_text_view));

        openPresets(menu);
        row(menu, 1).performClick();
        waitFor(() -> state(menu, 1).equals("Downloaded"));
        // menu_item_1 leads back to the pads page, where the badge view is looked up again.
        menu.findViewById(R.id.menu_item_1).performClick();
        idle();
        assertEquals(View.GONE, menu.findViewById(R.id.preset_controller).findViewById(R.id.badge_text_view).getVisibility());
    }
}
