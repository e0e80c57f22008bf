/*
 * Shows a list of Audio items in a RecyclerView and narrows it by a text query matched against
 * title or artist. The adapter holds two lists. soundsList is the full set that each filter pass
 * searches. soundsListFiltered is what is bound, counted and indexed by position. The Filter
 * builds the new list on a worker thread, then publishResults swaps it in on the UI thread,
 * redraws and calls listener.onUpdate. Each ViewHolder loads its cover bitmap on a thread of its
 * own and posts the result back, and it reports clicks as positions in the filtered list.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.Audio;
import com.callador.mixpads.launchpad.free.R;

import java.util.ArrayList;

public class SoundsAdapter extends RecyclerView.Adapter<SoundsAdapter.ViewHolder> implements Filterable {

    /**
     * The caller's list object itself, not a copy; every filter pass searches all of it.
     */
    private ArrayList<Audio> soundsList;
    /**
     * The list currently on screen; onBindViewHolder, getItemCount, getContentWithPosition and
     * click positions all index into it.
     */
    private ArrayList<Audio> soundsListFiltered;
    private RecyclerViewClickListener listener;

    // Class constructor
    public SoundsAdapter(ArrayList<Audio> soundsList, RecyclerViewClickListener listener) {
        // Both fields start as the same list, so every item shows until the first filter result is
        // published.
        this.soundsList = soundsList;
        this.soundsListFiltered = soundsList;
        this.listener = listener;
    }
    @NonNull
    @Override
    public SoundsAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        // This method creates viewholders when needed
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sounds_adapter_item, viewGroup, false);
        // pass in the itemView and listener to the ViewHolder
        return new ViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SoundsAdapter.ViewHolder viewHolder, int i) {
        // Bind the filtered audio at this position to the holder
        viewHolder.setAudio(soundsListFiltered.get(i));
    }

    @Override
    public int getItemCount() {
        // Return the number of audio items left after filtering
        return soundsListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // The Filter holds no state of its own; its only output is the list handed to
        // publishResults.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Lower-casing both the query and the fields makes the match case-insensitive,
                // e.g. "BEAT" matches the title "Big beat".
                String stringQuery = charSequence.toString().toLowerCase();
                // Filtering runs on a worker thread, so it builds its own list and leaves
                // soundsListFiltered, which the UI thread reads, to publishResults.
                ArrayList<Audio> filtered;

                if (stringQuery.isEmpty()) {

                    // An empty query points back at the full list itself rather than at a copy.
                    filtered = soundsList;
                } else {

                    ArrayList<Audio> filterList = new ArrayList<>();
                    for (Audio a : soundsList) {
                        // Substring match on either field, keeping soundsList order; query "mix"
                        // keeps an item whose artist contains "Mix" even if its title does not.
                        if (a.getTitle().toLowerCase().contains(stringQuery) || a.getArtist().toLowerCase().contains(stringQuery)) {
                            filterList.add(a);
                        }
                    }
                    filtered = filterList;

                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return  filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs on the UI thread; notifyDataSetChanged redraws every row because no
                // per-item changes are computed.
                soundsListFiltered = (ArrayList<Audio>) filterResults.values;
                notifyDataSetChanged();
                if (listener != null) {
                    // Called after the new list is in place, so getItemCount and
                    // getContentWithPosition already reflect the filter.
                    listener.onUpdate();
                }
            }
        };
    }

    public interface RecyclerViewClickListener {
        void onClick(View view, int position);
        void onUpdate();
    }

    /**
     * Out-of-range positions, such as the -1 that getAdapterPosition gives for an unbound holder,
     * return null instead of throwing.
     */
    public Audio getContentWithPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            return soundsListFiltered.get(position);
        }
        return null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        TextView titleTextView;
        TextView artistTextView;
        TextView timeTextView;
        private RecyclerViewClickListener listener;
        /**
         * The most recent cover loader for this holder; setAudio replaces it on each rebind.
         */
        Thread thread;

        ViewHolder(View itemView, RecyclerViewClickListener listener) {
            // Point to layout elements
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_image);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            artistTextView = itemView.findViewById(R.id.artist_text_view);
            timeTextView = itemView.findViewById(R.id.time_text_view);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        // Show the audio's details and load its cover on a background thread
        void setAudio(final Audio audio) {
            if (thread != null) {
                // Interrupting only sets a flag, so the old loader may still finish; the identity
                // check in the posted Runnable keeps its bitmap off this holder.
                thread.interrupt();
                thread = null;
            }
            // The placeholder appears at once, so a recycled holder does not show the previous
            // row's cover while loading.
            coverImage.setImageResource(R.mipmap.ic_launcher);
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = audio.getCoverBitmap(256,256);
                    // Captures this loader's identity so the UI-thread callback can tell whether
                    // the holder has been rebound since.
                    final Thread loader = Thread.currentThread();

                    // The bitmap is decoded off the UI thread, but views may only be changed on
                    // it, hence the post.
                    coverImage.post(new Runnable() {
                        @Override
                        public void run() {
                            // A holder that has moved on to another row keeps that row's cover.
                            if (thread != loader) {
                                // Both setAudio and this Runnable run on the UI thread, so this
                                // read sees the latest binding.
                                return;
                            }
                            if (bitmap != null) {
                                coverImage.setImageBitmap(bitmap);
                            } else {
                                coverImage.setImageResource(R.mipmap.ic_launcher);
                            }
                        }
                    });

                }
            });
            thread.start();
            // Text fields are set right away on the calling thread; only the cover waits for the
            // loader.
            titleTextView.setText(audio.getTitle());
            artistTextView.setText(audio.getArtist());
            timeTextView.setText(audio.getDuration());
        }

        @Override
        public void onClick(View view) {


            // getAdapterPosition is the position in the adapter's current data, i.e. the filtered
            // list.
            listener.onClick(view, getAdapterPosition());
        }
    }
}
