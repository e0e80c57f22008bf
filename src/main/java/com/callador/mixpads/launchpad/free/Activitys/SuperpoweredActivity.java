/*
 * Plays a bundled intro video once, then hands over to SplashActivity. If the shared start-screen
 * flag is already set, the video is skipped and the next screen opens at once. Video completion
 * and playback errors both lead to startNextWindow, which finishes this activity so that Back does
 * not return to the intro.
 */
package com.callador.mixpads.launchpad.free.Activitys;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.R;

public class SuperpoweredActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superpowered);
        if (DataSource.getInstance().isShowingStartScreen) {
            startNextWindow();
            return;
        }

        VideoView videoView = findViewById(R.id.video_view);
        // An android.resource URI built from the package name and the raw resource id is the form
        // VideoView accepts for packaged media.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.intro;
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);//Set the video Uri

        // With no media controller, the intro shows no playback controls.
        videoView.setMediaController(null);

        videoView.setOnCompletionListener(myVideoViewCompletionListener);
        // A video that fails to play moves on too.
        videoView.setOnErrorListener(myVideoViewErrorListener);

        videoView.requestFocus();
        videoView.start();

    }

    /**
     * Finishing here removes the intro from the back stack.
     */
    private void startNextWindow() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    MediaPlayer.OnCompletionListener myVideoViewCompletionListener =
            new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    SuperpoweredActivity.this.startNextWindow();
                }
            };

    MediaPlayer.OnErrorListener myVideoViewErrorListener =
            new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    SuperpoweredActivity.this.startNextWindow();
                    return false;
                }
            };
}
