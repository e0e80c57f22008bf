/*
 * Runs the app as a program rather than checking anything. It prints each screen reached, then the
 * chosen preset's name and its 30 pad names in six rows of five. Last, it prints the name and
 * value shown by each of three top-panel controllers.
 */
package com.callador.mixpads.launchpad.free;

import android.widget.TextView;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Model.PresetManager;
import com.callador.mixpads.launchpad.free.Views.TopPanelController;

import org.junit.Test;

/**
 * Starts the app as Android would: `mvn test -Dtest=Start`. It prints each screen it reaches and
 * what the pads page shows.
 */
public class Start extends AppDriver {

    @Test
    public void start() {
        LeftMenuActivity menu = startApp(screen -> System.out.println("Screen: " + screen));
        PresetManager presets = AudioModel.getInstance().presetManager;
        System.out.println("Pads page of preset " + presets.getChosePreset().name);
        for (int row = 0; row < 6; row++) {
            StringBuilder line = new StringBuilder();
            // Row r covers pads 5r to 5r+4, so row 2 prints pads 10 to 14. %-9s pads each name to
            // nine characters and does not cut longer names.
            for (int i = row * 5; i < row * 5 + 5; i++) line.append(String.format("%-9s", presets.getNameOfPad(i)));
            System.out.println("  " + line);
        }
        // Each controller is found by id on the menu, and its name and value text views are read.
        for (int id : new int[]{R.id.bpm_controller, R.id.transpose_controller, R.id.preset_controller}) {
            TopPanelController controller = menu.findViewById(id);
            System.out.println(((TextView) controller.findViewById(R.id.nameTextView)).getText() + ": "
                    + ((TextView) controller.findViewById(R.id.valueTextView)).getText());
        }
    }
}
