/*
 * Checks one tap on each pads-page controller. The BPM right button raises 100 to 101 and
 * transpose left lowers 100 to 99, and the Drums player's tempo and pitch follow. The preset
 * controller shows a badge, and its left button changes the shown preset and opens the presets
 * manager.
 */
package com.callador.mixpads.launchpad.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.callador.mixpads.launchpad.free.Activitys.PresetsManagerFragment;

import org.junit.Test;

import ru.roman.superpoweredengine.MADPlayer;

public class PadsControllersTest extends PadsDriver {

    @Test
    public void bpmAndTransposeChangeTheLoopsAndThePresetControllerOpensThePresets() {
        menu = startApp(s -> {});
        tap(view("pad_0"));
        View bpm = view("bpm_controller");
        View transpose = view("transpose_controller");
        View preset = view("preset_controller");
        tap(bpm.findViewById(R.id.rightImageButton));
        tap(transpose.findViewById(R.id.leftImageButton));
        assertEquals("101", text(bpm));
        assertEquals("99", text(transpose));
        MADPlayer drums = player("Drums");
        // One BPM step is 1 percent: 101 / 100 gives a tempo of 1.01. One transpose step is 10
        // cents, so 99 gives -10.
        assertEquals(1.01, get(drums, "tempo"), 1e-9);
        assertEquals(-10, (int) get(drums, "pitchCents"));

        // The badge is read before the presets page has ever been opened, and it shows 1.
        TextView badge = preset.findViewById(R.id.badge_text_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        tap(preset.findViewById(R.id.leftImageButton));
        assertEquals("HOUSE", text(preset));
        // The presets manager is shown inside fragment_container of the same activity, so the
        // check asks that activity's fragment manager.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PresetsManagerFragment);
    }
}
