/*
 * Lets the user pick a music track from the device's media library and assign it to the pad named
 * by the "pad" extra. Tracks are loaded from MediaStore only after storage read permission is
 * granted, ordered by the selected sort button and kept only if their path ends with a supported
 * format. The adapter is created on the first non-empty load and filtered by the search text,
 * while an error view shows no tracks, no search results or missing permission. Picking a track
 * saves it to the pad through the preset manager, presses that pad and closes the screen.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.Audio;
import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.R;
import com.callador.mixpads.launchpad.free.Views.ErrorView;
import com.callador.mixpads.launchpad.free.Views.SoundsAdapter;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SoundsActivity extends CustomActivity implements SoundsAdapter.RecyclerViewClickListener {
    private SoundsAdapter soundsAdapter;
    /**
     * One list instance is shared with the adapter; reloads clear and refill it rather than
     * replacing it.
     */
    private ArrayList<Audio> audioList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Buttons sort_btn_0 to sort_btn_2 in order; a button's position must equal its SortingType
     * ordinal.
     */
    private ArrayList<Button> sortBtnsArray;
    private SortingType sortingType;
    private ErrorView errorView;
    private AdView mAdView;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static int MY_PERMISSIONS_REQUEST_READ_STORAGE;
    SearchView searchView;

    /**
     * Pad to receive the chosen track, taken from the "pad" extra with 0 as default.
     */
    private int numOfPad = 0;

    enum SortingType {
        ARTIST_ASC,
        TRACK_ASC,
        TIME_ASC
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);
        mAdView = findViewById(R.id.adView);
        errorView = findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.sound_table);

        sortBtnsArray = new ArrayList<>();
        // Ids are looked up by name; a missing button is skipped, which shifts the positions of
        // later ones.
        for (int i = 0; i < 3; i++) {
            String stringBtnId = "sort_btn_" + i;
            int id = this.getResources().getIdentifier(stringBtnId, "id", this.getPackageName());
            Button button = findViewById(id);
            if (button != null) {
                sortBtnsArray.add(button);
            }
        }

        // sortingType starts null, so this first call always differs and triggers the first load;
        // searchView is assigned only afterwards, which works because listOfAudio reads it only
        // once an adapter exists.
        setSortingType(SoundsActivity.SortingType.ARTIST_ASC);

        searchView = findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter only exists once some tracks have been found
                if (soundsAdapter != null) {
                    soundsAdapter.getFilter().filter(newText);
                }
                // Runs after the filter request so the error view reflects the search state.
                checkContentCount();
                return false;
            }
        });
        Intent intent = getIntent();
        numOfPad = intent.getIntExtra("pad", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        DataSource.getInstance().adsClass.bannerRequest(mAdView);
    }

    public void sortButton(View v) {
        // A view not in the list gives -1 and is ignored by the range check.
        int index = sortBtnsArray.indexOf(v);
        if (0 <= index && index < SortingType.values().length) {
            setSortingType(SoundsActivity.SortingType.values()[index]);
        }
    }

    public void setSortingType(SortingType value) {
        // Re-selecting the current type does nothing; otherwise the list reloads, the selected
        // button is opaque and the rest half transparent, e.g. TRACK_ASC (ordinal 1) makes only
        // button 1 opaque.
        if (sortingType != value) {
            sortingType = value;
            permissionOfAudio();

            for (int i = 0; i < sortBtnsArray.size(); i++) {
                float alpha = 0.5f;
                if (i == sortingType.ordinal()) {
                    alpha = 1.0f;
                }
                sortBtnsArray.get(i).setAlpha(alpha);
            }
            recyclerView.scrollToPosition(0);
        }
    }

    private void permissionOfAudio() {
        // Below API 23 no runtime check is made and the list loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due the permission error is shown instead of asking again;
                // the system prompt appears only otherwise.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionError();
                }
                else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_STORAGE);
                }
            }
            else {
                listOfAudio();
            }
        }
        else {
            listOfAudio();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == MY_PERMISSIONS_REQUEST_READ_STORAGE){
            // An empty result, as when the prompt is dismissed, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listOfAudio();
            } else {
                permissionError();
            }
        }
    }

    private void listOfAudio(){
        String order;
        Uri uriExternal = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri uriInternal = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        ContentResolver musicResolver = getContentResolver();
        Cursor musicCursor;

        // TRACK_ASC has no case of its own and sorts by title through the default branch.
        switch (sortingType) {
            case TIME_ASC:
                order = MediaStore.Audio.Media.DURATION + " ASC";
                break;
            case ARTIST_ASC:
                order = MediaStore.Audio.Media.ARTIST + " ASC";
                break;
            default:
                order = MediaStore.Audio.Media.TITLE + " ASC";
                break;
        }

        // This column order fixes the cursor indices read in addAudioFromCursor: 0 title, 1
        // artist, 2 album, 3 duration, 4 file path.
        String[] items = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // Only entries flagged as music are returned.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        if (audioList == null) {
            audioList = new ArrayList<>();
        }
        // Cleared in place so the adapter, which holds this same list, sees the new contents.
        audioList.clear();

        // External tracks come first and internal ones are appended, each query sorted on its own,
        // so the combined list is ordered only within each part.
        musicCursor = musicResolver.query(uriExternal, items, selection, null, order);
        addAudioFromCursor(musicCursor);

        musicCursor = musicResolver.query(uriInternal, items, selection, null, order);
        addAudioFromCursor(musicCursor);

        checkContentCount();

        if (audioList.size() != 0) {
            // The adapter is created once; later loads notify it and reapply the current search
            // text.
            if (soundsAdapter == null) {
                soundsAdapter = new SoundsAdapter(audioList, this);
                recyclerView.setAdapter(soundsAdapter);
            }
            else {
                soundsAdapter.notifyDataSetChanged();
                soundsAdapter.getFilter().filter(searchView.getQuery());
            }
        }
    }

    private void addAudioFromCursor(Cursor musicCursor) {
        if ((musicCursor != null) && (musicCursor.getCount() > 0)) {
            String path;
            String name;
            String album;
            String artist;
            String duration;

            // Safe to move to the first row because the count was checked above; the loop then
            // visits every row.
            musicCursor.moveToFirst();
            do {
                path = musicCursor.getString(4);
                name = musicCursor.getString(0);
                album = musicCursor.getString(2);
                artist = musicCursor.getString(1);
                duration = musicCursor.getString(3);

                String[] supportedFormatsArray = ResourceData.getSupportedFormats();
                boolean result = false;
                for (String supportedFormat : supportedFormatsArray) {
                    // A case-sensitive suffix check; a path matching any supported format is kept.
                    if (path.endsWith(supportedFormat)) {
                        result = true;
                    }
                }

                if (result) {
                    audioList.add(new Audio(path, name, album, artist, duration));
                }
            } while (musicCursor.moveToNext());
        }
        // The cursor is closed whether or not it held rows.
        if (musicCursor != null) {
            musicCursor.close();
        }
    }

    private void checkContentCount() {
        // Posted to the view's queue so the update runs on the UI thread after the current work
        // finishes.
        errorView.post(new Runnable() {
            public void run() {
                // Checked in order: no tracks at all shows the empty message, no adapter hides the
                // view, and a filter with no matches shows the no-results message.
                if (audioList.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorText(getString(R.string.tracks_empty));
                } else if (soundsAdapter == null) {
                    errorView.setVisibility(View.GONE);
                } else if (soundsAdapter.getItemCount() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorText(getString(R.string.no_search_result));
                } else {
                    errorView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void permissionError() {
        errorView.post(new Runnable() {
            public void run() {
                errorView.setVisibility(View.VISIBLE);
                errorView.setErrorText(getString(R.string.permission));
            }
        });
    }

    @Override
    public void onClick(View view, int position) {
        // The position refers to the adapter's current, possibly filtered, content.
        Audio audio = soundsAdapter.getContentWithPosition(position);
        // The pad is pressed and the screen closed only when saving succeeds; otherwise an alert
        // is shown and the screen stays.
        if (AudioModel.getInstance().presetManager.saveSdSound(audio.getPath(), numOfPad)) {
            AudioModel.getInstance().pressOnPad(numOfPad);
            finish();
        } else {
            String title = getString(R.string.oops);
            ResourceData.showSimpleAlert(this, null, title);
        }
    }

    @Override
    public void onUpdate() {
        // Called by the adapter so the error view follows changes to its content.
        checkContentCount();
    }

    public void backButton(View v) {
        finish();
    }
}
