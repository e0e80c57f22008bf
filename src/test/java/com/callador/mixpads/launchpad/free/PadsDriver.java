package com.callador.mixpads.launchpad.free;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callador.mixpads.launchpad.free.Activitys.LeftMenuActivity;
import com.callador.mixpads.launchpad.free.Model.AudioModel;
import com.callador.mixpads.launchpad.free.Views.PadButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.roman.superpoweredengine.MADPlayer;

/** What the pads page tests share: touches, the clock, and a look into the engine's state. */
public abstract class PadsDriver extends AppDriver {

    static LeftMenuActivity menu;

    static View view(String id) {
        return menu.findViewById(menu.getResources().getIdentifier(id, "id", menu.getPackageName()));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void doubleTap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t + i * 60, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View controller) {
        return ((TextView) controller.findViewById(R.id.valueTextView)).getText().toString();
    }

    /** A private field of the app or of the engine stand-in. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The loop player of a pad group. */
    static MADPlayer player(String group) {
        AudioModel audio = AudioModel.getInstance();
        List<MADPlayer> players = get(audio, "players");
        return players.get(new ArrayList<>(audio.playingPadMap.keySet()).indexOf(group));
    }

    /** The lit share of a pad's progress or of a metering light. */
    static float lit(View v) {
        return get(v instanceof PadButton ? v.findViewById(R.id.pad_scale_image_view) : v, "maskScale");
    }
}
