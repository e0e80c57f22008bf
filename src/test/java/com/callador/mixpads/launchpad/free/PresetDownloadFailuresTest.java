/*
 * Walks one preset row through three failed downloads. With no network the no-internet alert
 * appears. A missing archive brings up the oops alert. Cancelling a slow download hides the
 * progress without any alert. After all three, the row still reads Download and no presets/techno
 * folder exists.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class PresetDownloadFailuresTest extends PresetShopDriver {

    @Test
    public void noNetworkAMissingArchiveAndCancelLeaveThePresetToDownload() throws Exception {
        String url = serveArchives();
        LeftMenuActivity menu = startApp(s -> { });
        openPresets(menu);
        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, and both are set to
        // disconnected.
        for (int type = 0; type < 2; type++) {  // mobile, Wi-Fi
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        row(menu, 1).performClick();
        assertEquals(menu.getString(R.string.no_internet), alert());
        ShadowDialog.getLatestDialog().dismiss();

        // Setting type 0 to null removes the mobile network, and Wi-Fi becomes connected. The
        // download can then reach the server.
        shadowOf(cm).setNetworkInfo(0, null);  // Wi-Fi only: no mobile radio
        shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED));
        // The presets url is pointed at missing/ under the served base, so fetching the archive
        // fails and the oops alert appears.
        setPresetsUrl(url + "missing/");
        row(menu, 1).performClick();
        waitFor(() -> alert() != null);
        assertEquals(menu.getString(R.string.oops), alert());
        ShadowDialog.getLatestDialog().dismiss();

        // The slow/ path keeps the download running long enough for the progress layout to show
        // and for cancel to be pressed.
        setPresetsUrl(url + "slow/");
        row(menu, 1).performClick();
        idle();
        View progress = menu.findViewById(R.id.progress_layout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        menu.findViewById(R.id.cancel_button).performClick();
        waitFor(() -> progress.getVisibility() == View.GONE);
        // A cancel must not raise an alert, and the row must go back to Download.
        assertNull(alert());
        assertEquals("Download", state(menu, 1));
        assertFalse(new File(menu.getFilesDir(), "presets/techno").exists());
    }
}
