/*
 * Shows a list of files, optionally narrowed by a case-insensitive name query, and marks the row
 * whose full-list index equals mPlayingIndex. filesFiltered is the owner's list itself when the
 * query is empty; otherwise it is a copy, rebuilt whenever the query or the playing index changes.
 * ViewHolder passes taps and long presses through fullIndex, which maps a row back to its
 * full-list index before the delegate is called. Each bind reads the file's WAV header to show its
 * length.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.ResourceData;
import com.callador.mixpads.launchpad.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Rows of recordings. The list passed in is kept (the owner refills it in place). Indexes given to
 * the delegate and to setmPlayingIndex are indexes into that full list, also while a filter runs.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> implements Filterable {

    public interface PlaylistAdapterDelegate {
        void playWithIndex(int position);
        void deleteWithIndex(int position);
        void shareWithIndex(int position);
        void onUpdate();
        void onLongItemClick(View view, int position);
    }

    public PlaylistAdapterDelegate delegate;
    private Context context;
    private ArrayList<File> files;
    private ArrayList<File> filesFiltered;
    /**
     * The filter stores it lowercased; an empty query makes filesFiltered the same object as
     * files.
     */
    private String query = "";
    /**
     * -1 means no row is playing; compared against indexes into files, not adapter positions.
     */
    private int mPlayingIndex = -1;

    public PlaylistAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
        this.filesFiltered = files;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setmPlayingIndex(int index) {
        mPlayingIndex = index;
        // Re-filtering here also picks up files the owner added or removed in place before calling
        // this.
        filesFiltered = filterFiles(query);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_adapter_item, parent, false);
        return new ViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File file = filesFiltered.get(position);
        String name = file.getName();
        // Only a lowercase .wav suffix is stripped: "beat.wav" shows "beat", while "beat.WAV"
        // stays as it is.
        if (name.endsWith(".wav")) {
            name = name.substring(0, name.length() - 4);
        }
        holder.nameTextView.setText(name);
        // The file's index in the full list is compared, not its adapter position, so the right
        // row lights up while filtered; a file missing from files gives -1, which the
        // mPlayingIndex >= 0 check rules out.
        boolean isPlaying = files.indexOf(file) == mPlayingIndex && mPlayingIndex >= 0;
        holder.playImageView.setImageResource(isPlaying ? R.drawable.stop_icon : R.drawable.play_icon);
        holder.itemView.setBackgroundResource(isPlaying ? R.color.panel_color : android.R.color.transparent);
        // The playing row's time is then kept current by the owner; other rows show the length.
        holder.timeTextView.setText(isPlaying ? "00:00" : ResourceData.timeString(wavDuration(file)));
    }

    @Override
    public int getItemCount() {
        return filesFiltered.size();
    }

    /**
     * Length in seconds from the WAV header (byte rate at offset 28, a 44-byte header), 0 if unreadable.
     */
    private static float wavDuration(File file) {
        byte[] header = new byte[44];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than the 44-byte header shows 0.
            if (in.read(header) < 44) return 0;
        } catch (IOException e) {
            return 0;
        }
        // Little-endian 32-bit value from bytes 28 to 31.
        int byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16 | (header[31] & 0xff) << 24;
        // Example: a 176444-byte file with a byte rate of 176400 gives (176444 - 44) / 176400 =
        // 1.0 s.
        return byteRate > 0 ? (file.length() - 44) / (float) byteRate : 0;
    }

    private ArrayList<File> filterFiles(String query) {
        if (query.isEmpty()) {
            return files;
        }
        ArrayList<File> filterList = new ArrayList<>();
        for (File file : files) {
            // query is already lowercase, so this is a case-insensitive substring match; "kick"
            // matches "My_Kick_01.wav".
            if (file.getName().toLowerCase().contains(query)) {
                filterList.add(file);
            }
        }
        return filterList;
    }

    private int fullIndex(int adapterPosition) {
        // Guards against NO_POSITION (-1) from getBindingAdapterPosition and against positions
        // left stale by a data change; the -1 returned makes callers do nothing.
        if (adapterPosition < 0 || adapterPosition >= filesFiltered.size()) return -1;
        return files.indexOf(filesFiltered.get(adapterPosition));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Only the lowercased query is passed on; performFiltering runs on a worker
                // thread, so it leaves the lists alone.
                String stringQuery = charSequence == null ? "" : charSequence.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                filterResults.values = stringQuery;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filtering is done here, on the UI thread, since the owner changes the list there.
                query = (String) filterResults.values;
                filesFiltered = filterFiles(query);
                notifyDataSetChanged();
                // Called after notifyDataSetChanged, once filesFiltered holds the new rows.
                if (delegate != null) {
                    delegate.onUpdate();
                }
            }
        };
    }

    /**
     * A row tap plays, a long press reports the row, and the two buttons delete and share.
     */
    private void rowAction(View view, int adapterPosition) {
        int index = fullIndex(adapterPosition);
        // A tap on a row that is no longer bound, or with no delegate set, is ignored.
        if (delegate == null || index < 0) return;
        int id = view.getId();
        if (id == R.id.delete_button) {
            delegate.deleteWithIndex(index);
        } else if (id == R.id.share_button) {
            delegate.shareWithIndex(index);
        } else {
            delegate.playWithIndex(index);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView timeTextView;
        TextView nameTextView;
        ImageView playImageView;
        private final PlaylistAdapter adapter;

        ViewHolder(View itemView, PlaylistAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            nameTextView = itemView.findViewById(R.id.record_name_text_view);
            timeTextView = itemView.findViewById(R.id.time_text_view);
            playImageView = itemView.findViewById(R.id.record_play_image_view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The row, delete and share views share one listener, and rowAction tells them apart
            // by view id.
            itemView.findViewById(R.id.delete_button).setOnClickListener(this);
            itemView.findViewById(R.id.share_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            adapter.rowAction(view, getBindingAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            int index = adapter.fullIndex(getBindingAdapterPosition());
            if (adapter.delegate != null && index >= 0) {
                adapter.delegate.onLongItemClick(view, index);
            }
            // The long press is consumed even when it is ignored, so no click follows it.
            return true;
        }
    }
}
