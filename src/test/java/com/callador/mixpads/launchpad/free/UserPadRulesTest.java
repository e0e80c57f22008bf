/*
 * Goes through the failure paths of user pads and the track picker: a denied mic permission, an
 * empty music list, a search with no match, and a picked track whose file does not exist. A last
 * case opens the picker after storage permission was taken back. Each case is judged by the text
 * shown, taken from an alert or from the picker's error view.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Activitys.SoundsActivity;
import com.callador.mixpads.launchpad.free.Model.AudioModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;

public class UserPadRulesTest extends RecordingSteps {

    @Test
    public void deniedEmptyNoMatchAndFailedSaveShowTheirText() {
        Activity menu = startApp(s -> { });
        tap(menu.findViewById(R.id.pad_25));
        answer(menu, false);
        assertEquals(menu.getString(R.string.permission), alert());
        assertEquals(-1, AudioModel.getInstance().numOfMicRecording);

        ShadowContentResolver.registerProviderInternal("media", new Music());
        grantStorage();
        tap(menu.findViewById(R.id.pad_29));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        SoundsActivity sounds = Robolectric.buildActivity(SoundsActivity.class, intent).setup().get();
        assertEquals(menu.getString(R.string.tracks_empty), shown(sounds));
        // A single track whose path does not exist on disk, so picking it should end in the oops
        // alert.
        Music.rows = new Object[][]{{"Gone", "Nobody", "-", 1L, "/no/gone.mp3"}};
        sounds.findViewById(R.id.sort_btn_1).performClick();
        SearchView search = sounds.findViewById(R.id.search_view);
        search.setQuery("zz", false);
        // Neither "Gone" nor "Nobody" contains "zz", so the no-result text shows; an empty query
        // then brings the row back.
        waitFor(() -> shown(sounds).equals(sounds.getString(R.string.no_search_result)));
        search.setQuery("", false);
        waitFor(() -> laidOut(sounds.findViewById(R.id.sound_table)).getChildCount() == 1);
        ((RecyclerView) sounds.findViewById(R.id.sound_table)).getChildAt(0).performClick();
        assertEquals(menu.getString(R.string.oops), alert());
        assertFalse(sounds.isFinishing());
        ArrayList<View> back = new ArrayList<>();
        sounds.getWindow().getDecorView().findViewsWithText(back, sounds.getString(R.string.back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(sounds.isFinishing());

        // The user took the storage permission back in the settings.
        shadowOf(menu.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built from the same intent, the picker asks for storage again; once denied, it shows the
        // permission text in its error view.
        SoundsActivity denied = Robolectric.buildActivity(SoundsActivity.class, intent).setup().get();
        answer(denied, false);
        assertEquals(menu.getString(R.string.permission), shown(denied));
    }

    private static String shown(Activity sounds) {
        idle();
        // Gives the error text only while the error view is shown, otherwise "", so a hidden view
        // never matches.
        return sounds.findViewById(R.id.error_view).isShown() ? text(sounds.findViewById(R.id.error_view), R.id.error_text_view) : "";
    }
}
