/*
 * Fills the recordings folder and the app's external files folder with files. Row clicks are then
 * followed through list order, play and stop, the elapsed time and the icon, and the end of a
 * track. Last, it checks that leaving the page resumes the pads that playback had paused.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.Model.SimplePlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class PlaylistPlayTest extends RecordingSteps {

    @Test
    public void tappedRowPlaysWhileThePadsPause() throws Exception {
        Application app = grantStorage();
        File folder = ResourceData.getMainRecordersPath(app);
        // notes.txt is created too, but the expected row names leave it out.
        for (String name : new String[]{"old.wav", "new.wav", "notes.txt"}) new File(folder, name).createNewFile();
        // old.wav gets an early date, so it is listed after new.wav. The expected order puts
        // app.wav, from the external files folder, first: "app new old".
        new File(folder, "old.wav").setLastModified(1000);
        new File(app.getExternalFilesDir(null), "app.wav").createNewFile();
        // Only new.wav, which is row 1, gets a duration of 3000 ms for the shadow media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder + "/new.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity menu = startApp(s -> { });
        AudioModel model = AudioModel.getInstance();
        tap(menu.findViewById(R.id.pad_0));
        RecyclerView list = recordings(menu);
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) names += text(list.getChildAt(i), R.id.record_name_text_view) + " ";
        assertEquals("app new old ", names);

        list.getChildAt(1).performClick();
        SimplePlayer player = model.simplePlayer;
        // Starting a row pauses the pads that pad_0 started.
        assertTrue(player.isPlaying() && model.isPadsPaused());
        pass(1100);
        // After 1100 ms the time label reads 00:01, so the label counts whole seconds.
        assertEquals("00:01", text(laidOut(list).getChildAt(1), R.id.time_text_view));
        assertEquals(R.drawable.stop_icon, icon(list));
        list.getChildAt(1).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_icon, icon(list));
        list.getChildAt(1).performClick();
        // The click starts the track again, and 3000 ms covers its whole length. Afterwards it has
        // stopped on its own and the icon is back to play.
        pass(3000);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_icon, icon(list));

        list.getChildAt(1).performClick();
        // Leaving the page while the row plays stops the row player and resumes the pads, with pad
        // 0 still the playing pad of Drums.
        menu.findViewById(R.id.menu_item_1).performClick();
        idle();
        assertFalse(player.isPlaying() || model.isPadsPaused());
        assertEquals(0, (int) model.playingPadMap.get("Drums"));
        assertTrue(model.isPlayerPlays());
    }

    private static int icon(RecyclerView list) {
        return shadowOf(((ImageView) laidOut(list).getChildAt(1).findViewById(R.id.record_play_image_view)).getDrawable()).getCreatedFromResId();
    }
}
