/*
 * Checks that the menu button on each page opens the drawer and that each of the four entries
 * closes it and shows its page. The order 0, 2, 3, 1 visits every page and ends on the pads page.
 * Because each step looks for the menu button inside the current fragment, every page's own button
 * gets clicked once.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Activitys.PadsFragment;
import com.callador.mixpads.launchpad.free.Activitys.PlaylistFragment;
import com.callador.mixpads.launchpad.free.Activitys.PresetsManagerFragment;
import com.callador.mixpads.launchpad.free.Activitys.SettingsFragment;

import org.junit.Test;

import java.time.Duration;

public class MenuDrawerTest extends AppDriver {

    @Test
    public void menuButtonsOpenTheDrawerAndEntriesShowTheirPage() {
        LeftMenuActivity menu = startApp(s -> { });
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        // items and pages pair by index: entry n must show page n.
        int[] items = {R.id.menu_item_0, R.id.menu_item_1, R.id.menu_item_2, R.id.menu_item_3};
        Class<?>[] pages = {PresetsManagerFragment.class, PadsFragment.class, PlaylistFragment.class, SettingsFragment.class};
        for (int n : new int[]{0, 2, 3, 1}) {
            // Searched inside fragment_container, so the button clicked belongs to the page now
            // shown.
            menu.findViewById(R.id.fragment_container).findViewById(R.id.menu_btn).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            menu.findViewById(items[n]).performClick();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertTrue(pages[n].isInstance(menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        }
    }

    /** Runs the frames of the drawer's slide: each frame's draw pass calls computeScroll. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms give the slide about 0.96 s to finish; the drawer asserts fail if it
        // needs longer.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
