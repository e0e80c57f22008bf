/*
 * Lists the .wav recordings found in two storage folders and lets the user play, delete or share
 * them. Once storage permission is granted, updateFilesArray refills soundFiles, which the adapter
 * is built on, and checkSounds then shows or hides the error view. Rows call back through the
 * adapter delegate. Playback goes through a SimplePlayer that this fragment creates on the shared
 * AudioModel and releases in onDestroyView. While a track plays, the player's callbacks start a
 * 250 ms timer that writes the elapsed time into the playing row.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.Model.SimplePlayer;
import com.callador.mixpads.launchpad.free.R;
import com.callador.mixpads.launchpad.free.Views.ErrorView;
import com.callador.mixpads.launchpad.free.Views.PlaylistAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

public class PlaylistFragment extends CustomFragment
        implements PlaylistAdapter.PlaylistAdapterDelegate,
                    SimplePlayer.SimplePlayerDelegate {

    /**
     * Shared singleton. Its simplePlayer field is owned by this fragment only between
     * onViewCreated and onDestroyView.
     */
    AudioModel audioModel;
    /**
     * Row data for the adapter, newest files first. updateFilesArray refills this same list object
     * rather than replacing it.
     */
    private ArrayList<File> soundFiles;
    private ProgressDialog mDialog;
    private RecyclerView recyclerView;
    private PlaylistAdapter playlistAdapter;
    private Handler mHandler;
    private ErrorView errorView;

    private final static int CARD_REQUEST = 1;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_playlist, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        audioModel = AudioModel.getInstance();

        // Calls record() only while a recording is active, before the list is built.
        if(audioModel.isRecording())
            audioModel.record();

        errorView = view.findViewById(R.id.error_view);

        soundFiles = new ArrayList<>();

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Without both permissions the list stays empty here and is filled later in
        // onRequestPermissionsResult.
        if (!ResourceData.hasPermissions(getContext(), permissions)) {
            this.requestPermissions(permissions, CARD_REQUEST);
        } else
            updateFilesArray();

        recyclerView = view.findViewById(R.id.records_recycler_view);
        playlistAdapter = new PlaylistAdapter(getContext(), soundFiles);
        playlistAdapter.delegate = this;

        recyclerView.setAdapter(playlistAdapter);
        playlistAdapter.setRecyclerView(recyclerView);

        playlistAdapter.getFilter().filter("");

        // The player must exist before any row can call playWithIndex, and mHandler must exist
        // before changePlayerState can start timeTimer.
        audioModel.simplePlayer = new SimplePlayer();
        audioModel.simplePlayer.delegate = this;

        mHandler = new Handler();

        view.findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops playback and detaches the delegate, so the player no longer calls back into this
        // fragment's destroyed views.
        if(audioModel.simplePlayer.isPlaying()) {
            audioModel.simplePlayer.stop();
        }
        audioModel.simplePlayer.delegate = null;
        audioModel.simplePlayer = null;


        // Resumes the pads that playWithIndex paused before starting a track.
        AudioModel.getInstance().playPadsAfterPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A single denied entry clears the flag.
        boolean allGranted = true;
        for(int res : grantResults) {
            if (res == PackageManager.PERMISSION_DENIED)
                allGranted = false;
        }

        if (requestCode == CARD_REQUEST) {

            // The result must hold exactly two grants. An empty result, as when the request is
            // interrupted, also takes the error branch.
            if (grantResults.length != 2 || !allGranted) {
                errorView.setVisibility(View.VISIBLE);
                ResourceData.showSimpleAlert(getContext(), "", getString(R.string.permission));
            } else {
                updateFilesArray();
                playlistAdapter.notifyDataSetChanged();
            }

            // Runs on both branches, so the error text matches the final permission state.
            checkSounds();
        }
    }

    Runnable timeTimer = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before doing any work, so it ticks every 250 ms until
            // changePlayerState removes the callbacks.
            mHandler.postDelayed(timeTimer, 250);
            if(audioModel.simplePlayer.numOfPlaying>=0) {
                final PlaylistAdapter.ViewHolder holder = (PlaylistAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(audioModel.simplePlayer.numOfPlaying);
                // The holder is null when the playing row is scrolled off screen, and that tick is
                // then skipped.
                if(holder != null)
                    holder.timeTextView.setText(ResourceData.timeString(audioModel.simplePlayer.getCurrentTime()));
            }
        }
    };

    private void updateFilesArray() {
        if(soundFiles == null)
            soundFiles = new ArrayList<>();
        else soundFiles.clear();

        // With no recorder folder the list is left empty.
        File pathFolder = ResourceData.getMainRecordersPath(getContext());

        if(pathFolder == null)
            return;

        File AppFilesFolder = Objects.requireNonNull(getContext()).getExternalFilesDir(null);

        File[] filesPathFolder = pathFolder.listFiles();
        File[] filesAppFilesFolder = AppFilesFolder.listFiles();

        // listFiles returns null when the path is not a readable directory. An empty array keeps
        // the sort and loop below working.
        if(filesPathFolder==null) filesPathFolder = new File[0];
        if(filesAppFilesFolder==null) filesAppFilesFolder = new File[0];


        // Each folder is sorted on its own, so every file from the app folder comes before every
        // file from the recorder folder, whatever their dates.
        sortAndAddFiles(filesAppFilesFolder);
        sortAndAddFiles(filesPathFolder);
    }

    private void sortAndAddFiles(File[] files)
    {
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File o1, File o2) {

                // Sorts in descending order of modification time. Files stamped 200 and 100 come
                // out as 200 then 100, and equal stamps keep their relative order.
                if (o1.lastModified() > o2.lastModified()) {
                    return -1;
                } else if (o1.lastModified() < o2.lastModified()) {
                    return +1;
                } else {
                    return 0;
                }
            }

        });

        for(int i = 0; i<files.length;i++)
        {
            File file = files[i];

            // A substring test, so "take.wav.bak" also passes and "TAKE.WAV" does not.
            if(file.getName().contains(".wav"))
                soundFiles.add(file);
        }
    }

    private void checkSounds() {
        // getString needs an attached fragment, so a late callback after detach returns early.
        if (getActivity() == null || !isAdded())
            return;

        if (soundFiles.size() > 0)
            errorView.setVisibility(View.GONE);
        else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // An empty list is blamed on permissions when they are missing, and otherwise on there
            // being no tracks.
            if (!ResourceData.hasPermissions(getContext(), permissions))
                errorView.setErrorText(getString(R.string.permission));
            else
                errorView.setErrorText(getString(R.string.tracks_empty));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changePlayerState(int num) {
        playlistAdapter.setmPlayingIndex(num);
        // A non-negative index is the playing row. Running the timer directly updates the time at
        // once and then schedules the repeats.
        if(num>=0) timeTimer.run();
        else
            mHandler.removeCallbacks(timeTimer);
    }

    @Override
    public void onLongItemClick(View view, int position) {
    }

    @Override
    public void playWithIndex(int position) {
        // Tapping another row pauses the pads and loads that file under its list index. Tapping
        // the playing row stops it instead.
        if (position != audioModel.simplePlayer.numOfPlaying) {
            AudioModel.getInstance().pausePads();
            audioModel.simplePlayer.setFileWithPath(soundFiles.get(position).getAbsolutePath(), position);
        }
        else {
            audioModel.simplePlayer.stop();
            DataSource.getInstance().adsClass.showAds(getContext());
        }
    }

    @Override
    public void deleteWithIndex(int position) {
        deleteFileWithPosition(position);
    }

    @Override
    public void shareWithIndex(int position) {
        shareFileWithPosition(position);
    }

    @Override
    public void onUpdate() {
        checkSounds();
    }

    private void showAlert(final int position) {
        final CharSequence[] items = {
                getString(R.string.delete)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                deleteFileWithPosition(position);
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void deleteFileWithPosition(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setTitle("")
                .setMessage(getString(R.string.sure_delete))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if(!audioModel.simplePlayer.isPlaying())
                                    DataSource.getInstance().adsClass.showAds(getContext());
                            }
                        })
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                DataSource.getInstance().adsClass.showAds(getContext());

                                // The player's index is checked against the deleted row before the
                                // list shrinks.
                                if(audioModel.simplePlayer.numOfPlaying == index)
                                    audioModel.simplePlayer.stop();

                                // Keeps the player's index on the same file after removal. For
                                // example, if index 3 is playing and row 1 is deleted, it becomes
                                // 2.
                                if(audioModel.simplePlayer.numOfPlaying>index)
                                    audioModel.simplePlayer.numOfPlaying--;

                                // Deletes the file on disk first, then drops the row, so the
                                // positions of later rows shift down by one.
                                soundFiles.get(index).delete();
                                soundFiles.remove(index);

                                // Pushes the adjusted index back to the adapter so the right row
                                // stays highlighted.
                                playlistAdapter.setmPlayingIndex(audioModel.simplePlayer.numOfPlaying);

                                if(!audioModel.simplePlayer.isPlaying())
                                    DataSource.getInstance().adsClass.showAds(getContext());

                                checkSounds();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void shareFileWithPosition(final int index) {
        File file = soundFiles.get(index);

        Context pContext = getContext();
        if (pContext != null) {
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared in the manifest, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(pContext, pContext.getApplicationContext().getPackageName() + ".provider", file);

            shareFileWithUri(fileUri, "*");
        }
    }

    private void shareFileWithUri(Uri fileUri, String type){
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("audio/"+type);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the receiving app read the content URI without storage permission of its own.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
