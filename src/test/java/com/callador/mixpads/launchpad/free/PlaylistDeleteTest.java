/*
 * Creates two recordings and starts playing the first row. Then it checks the confirm dialog of
 * the delete button. Cancel keeps both the file and the playback. OK deletes the file, stops the
 * playback and removes the row, leaving b.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.ResourceData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class PlaylistDeleteTest extends RecordingSteps {

    @Test
    public void okDeletesTheRowsFileCancelKeepsIt() throws Exception {
        Application app = grantStorage();
        File a = new File(ResourceData.getMainRecordersPath(app), "a.wav");
        File b = new File(ResourceData.getMainRecordersPath(app), "b.wav");
        a.createNewFile();
        b.createNewFile();
        // b gets an early date, which leaves a as the first row. That row is the one clicked,
        // played and later deleted.
        b.setLastModified(1000);
        // Only a gets media info for the shadow media player, with a duration of 9000 ms, so its
        // row can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(9000, 0));
        Activity menu = startApp(s -> { });
        RecyclerView list = recordings(menu);
        list.getChildAt(0).performClick();

        AlertDialog dialog = delete(list);
        assertEquals(menu.getString(R.string.sure_delete), alert());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.exists() && AudioModel.getInstance().simplePlayer.isPlaying());

        delete(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.exists() || AudioModel.getInstance().simplePlayer.isPlaying());
        // laidOut is called again so that the child count is taken from the list after the row was
        // removed.
        assertEquals(1, laidOut(list).getChildCount());
        assertEquals("b", text(list.getChildAt(0), R.id.record_name_text_view));
    }

    /**
     * Lays the list out, clicks the delete button of the first row and returns the newest dialog,
     * which is the confirm question.
     */
    private static AlertDialog delete(RecyclerView list) {
        laidOut(list).getChildAt(0).findViewById(R.id.delete_button).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
