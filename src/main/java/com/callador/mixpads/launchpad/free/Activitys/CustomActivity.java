package com.callador.mixpads.launchpad.free.Activitys;

import androidx.appcompat.app.AppCompatActivity;

import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.ResourceData;

/**
 * Pauses the pads while the app is in the background, unless background mode is on.
 */
public class CustomActivity extends AppCompatActivity {

    @Override
    protected void onPause() {
        super.onPause();
        if (!ResourceData.backgroundMode(this)) AudioModel.getInstance().pausePads();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioModel.getInstance().playPadsAfterPause();
    }
}
