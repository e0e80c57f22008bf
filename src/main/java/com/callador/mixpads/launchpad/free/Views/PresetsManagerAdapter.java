/*
 * Binds an ArrayList of Preset objects to RecyclerView rows and sends row taps back through an
 * optional delegate. onBindViewHolder picks one state label and icon per row. It bases the choice
 * on the Preset flags, the preset's download check against the context, and the chosen preset
 * number held by AudioModel. It asks the delegate for the locked price and the playing flag. Each
 * ViewHolder listens on both its whole row and its play button, and passes the tapped view and its
 * current position to rowAction, which tells the two apart by view id. While no delegate is set,
 * prices show as empty text, every play button shows the play icon, and taps do nothing.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.Preset;
import com.callador.mixpads.launchpad.free.R;

import java.util.ArrayList;

/**
 * One row per preset: its name and its state (reward, locked with price, to download, downloaded
 * or chosen). A row tap goes to selectButton, the play button to playPauseButton.
 */
public class PresetsManagerAdapter extends RecyclerView.Adapter<PresetsManagerAdapter.ViewHolder> {

    /**
     * Every callback takes the row position as the preset number. getCost and getIsPlaying are
     * asked during binding, and the other two are called on taps.
     */
    public interface PresetManagerAdapterDelegate {
        String getCost(int num);
        boolean getIsPlaying(int num);
        void playPauseButton(int num);
        void selectButton(int num);
    }

    private Context context;
    private ArrayList<Preset> presets;
    /**
     * Stays null until setDelegate is called, so binding and rowAction check it for null on every
     * use.
     */
    private PresetManagerAdapterDelegate delegate;

    public PresetsManagerAdapter(Context context, ArrayList<Preset> presets) {
        this.context = context;
        this.presets = presets;
    }

    public void setDelegate(PresetManagerAdapterDelegate delegate) {
        this.delegate = delegate;
        // Rebinds every row, so prices and play icons from the new delegate show at once rather
        // than only after a scroll.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, and the parent is passed only
        // so the row root's layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.presets_adapter_item, parent, false);
        // The holder keeps the adapter so its clicks can reach rowAction.
        return new ViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Preset preset = presets.get(position);
        holder.nameTextView.setText(preset.name);
        String state;
        int icon;
        boolean chosen = false;
        // The checks run in order and the first match wins. A reward preset shows the video label
        // even if it is also closed or not downloaded, and only an open, downloaded preset can
        // show as chosen. For example, an open, downloaded preset at position 3, while
        // getChosePresetNum() returns 3, gets the chosen label, the check icon and the panel
        // background.
        if (preset.isReward()) {
            state = context.getString(R.string.watch_video);
            icon = R.drawable.video_icon;
        } else if (!preset.isOpen()) {
            state = delegate != null ? delegate.getCost(position) : "";
            icon = R.drawable.lock_icon;
        } else if (!preset.isDownload(context)) {
            state = context.getString(R.string.download);
            icon = R.drawable.download_icon;
        } else if (AudioModel.getInstance().presetManager.getChosePresetNum() == position) {
            state = context.getString(R.string.chosen);
            icon = R.drawable.check_icon;
            chosen = true;
        } else {
            state = context.getString(R.string.downloaded);
            // 0 means no icon; the view is then made INVISIBLE, which keeps its space so the label
            // does not shift.
            icon = 0;
        }
        holder.stateTextView.setText(state);
        holder.stateImageView.setImageResource(icon);
        holder.stateImageView.setVisibility(icon == 0 ? View.INVISIBLE : View.VISIBLE);
        // The background is set on every bind, one way or the other, because holders are recycled
        // and a row that once showed as chosen would otherwise keep the panel color.
        holder.itemView.setBackgroundResource(chosen ? R.color.panel_color : android.R.color.transparent);
        boolean isPlaying = delegate != null && delegate.getIsPlaying(position);
        holder.playButton.setImageResource(isPlaying ? R.drawable.stop_icon : R.drawable.play_icon);
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    private void rowAction(View view, int position) {
        // The position comes from getBindingAdapterPosition, which is -1 while the holder has no
        // bound position. The range check drops such taps, along with any index past the end of
        // the list.
        if (delegate == null || position < 0 || position >= presets.size()) return;
        if (view.getId() == R.id.preset_row_play_button) {
            delegate.playPauseButton(position);
            // Only a play tap rebinds its own row, so the icon flips between play and stop
            // according to getIsPlaying. After selectButton no row is rebound here, so a change of
            // the chosen highlight shows only when the list is rebound.
            notifyItemChanged(position);
        } else {
            delegate.selectButton(position);
        }
    }

    /**
     * A static class with an explicit adapter reference; one instance is the click listener for
     * both the row and its play button.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTextView;
        TextView stateTextView;
        ImageView stateImageView;
        ImageButton playButton;
        private final PresetsManagerAdapter adapter;

        ViewHolder(View itemView, PresetsManagerAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            nameTextView = itemView.findViewById(R.id.preset_row_name_text_view);
            stateTextView = itemView.findViewById(R.id.preset_row_state_text_view);
            stateImageView = itemView.findViewById(R.id.preset_row_state_image_view);
            playButton = itemView.findViewById(R.id.preset_row_play_button);
            itemView.setOnClickListener(this);
            playButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, not at bind time, so inserts or moves after
            // binding still map the tap to the right preset.
            adapter.rowAction(view, getBindingAdapterPosition());
        }
    }
}
