/*
 * Checks the error view of the recordings page. With storage denied it shows the permission text.
 * After storage is granted, an empty recordings folder shows the empty-list text.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class PlaylistEmptyTest extends RecordingSteps {

    @Test
    public void emptyOrDeniedPageShowsItsText() {
        Activity menu = startApp(s -> { });
        recordings(menu);
        // The storage request is answered with false, so the page falls back to the permission
        // message.
        answer(menu, false);
        assertEquals(menu.getString(R.string.permission), shown(menu));

        grantStorage();
        // menu_item_1 leaves the recordings page, so the next recordings(menu) call opens it again
        // with storage now granted.
        menu.findViewById(R.id.menu_item_1).performClick();
        recordings(menu);
        assertEquals(menu.getString(R.string.tracks_empty), shown(menu));
    }

    private static String shown(Activity menu) {
        View error = menu.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        return text(error, R.id.error_text_view);
    }
}
