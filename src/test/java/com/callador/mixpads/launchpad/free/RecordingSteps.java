package com.callador.mixpads.launchpad.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Steps shared by the user-pad, recording and playlist tests. */
public abstract class RecordingSteps extends AppDriver {

    /** Answers the last permission prompt as Android would: the user grants or denies all it asks. */
    static void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        else Arrays.fill(results, -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** The drawable of the pad's background. */
    static int back(Activity menu, int pad) {
        return shadowOf(((ImageView) menu.findViewById(pad).findViewById(R.id.pad_back_image_view)).getDrawable()).getCreatedFromResId();
    }

    static Application grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Lays the list out as a frame would, so its rows show the adapter's data. */
    static RecyclerView laidOut(RecyclerView list) {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Opens the recordings page from the menu. */
    static RecyclerView recordings(Activity menu) {
        menu.findViewById(R.id.menu_item_2).performClick();
        idle();
        return laidOut(menu.findViewById(R.id.records_recycler_view));
    }

    /** The device's music for the media store ("media"): rows of title, artist, album, duration, path. */
    public static class Music extends ContentProvider {
        static Object[][] rows = {};

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            int column = Arrays.asList(projection).indexOf(order.split(" ")[0]);
            Object[][] sorted = uri.getPath().startsWith("/external") ? rows.clone() : new Object[0][];
            Arrays.sort(sorted, (a, b) -> ((Comparable) a[column]).compareTo(b[column]));
            for (Object[] row : sorted) cursor.addRow(row);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
