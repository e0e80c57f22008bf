package com.callador.mixpads.launchpad.free.Model;

import android.media.MediaPlayer;

/**
 * Plays one file at a time. numOfPlaying is the position given with the playing file, -1 when
 * idle; the delegate hears each change.
 */
public class SimplePlayer {

    public int numOfPlaying;
    public SimplePlayerDelegate delegate;
    private MediaPlayer mediaPlayer;

    public interface SimplePlayerDelegate {
        void changePlayerState(int num);
    }

    public SimplePlayer() {
        numOfPlaying = -1;
    }

    /**
     * A file that fails to load leaves the player idle and tells the delegate -1.
     */
    public void setFileWithPath(String path, int position) {
        if (mediaPlayer != null) stop();

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            changeState(-1);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) stop();
            }
        });
        mediaPlayer = player;
        mediaPlayer.start();
        changeState(position);
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {}
            mediaPlayer.release();
            mediaPlayer = null;
        }
        changeState(-1);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public float getCurrentTime() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition() / 1000f;
    }

    private void changeState(int num) {
        numOfPlaying = num;
        if (delegate != null) delegate.changePlayerState(num);
    }
}
