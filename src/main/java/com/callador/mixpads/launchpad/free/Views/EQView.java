/*
 * Shows volume seek bars, one per line, and reports each change to an EQViewDelegate as a fraction
 * of the bar's maximum together with the bar's position in verticalSeekBars. A double tap on a bar
 * sets that line back to full volume through setVolumeValueForLine.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callador.mixpads.launchpad.free.R;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EQView extends ConstraintLayout {

    private ArrayList<VerticalSeekBar> verticalSeekBars;

    private EQViewDelegate delegate;

    public EQView(Context context) {
        super(context);

        init(context, null);
    }

    public EQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EQView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context, AttributeSet attrs) {

        inflate(context, R.layout.eq_view, this);

        verticalSeekBars = new ArrayList<>();

        // Looks up volume_seek_bar_0 to volume_seek_bar_4 by name and skips missing ones, so a
        // line index is the bar's place in the list, matching the id number only when no earlier
        // id is absent.
        for (int i = 0; i < 5; i++) {
            final VerticalSeekBar verticalSeekBar = findViewById(getResources().getIdentifier("volume_seek_bar_" + i, "id", context.getPackageName()));
            if (verticalSeekBar != null) {
                verticalSeekBars.add(verticalSeekBar);
                verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Also fires for setProgress calls, so setVolumeValueForLine reports to
                        // the delegate as well.
                        volumeChangeValue(seekBar, i);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Double tap resets the line volume to full
                verticalSeekBar.setOnTouchListener(new OnTouchListener() {

                    // Set by each touch before the detector runs, so onDoubleTap knows which bar
                    // was tapped.
                    private SeekBar seekBar;

                    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {

                            final Timer timer = new Timer();
                            // The reset runs 100 ms later on the timer's thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The one-off timer ends its own thread.
                                    timer.cancel();
                                    setVolumeValueForLine(1f, verticalSeekBars.indexOf(seekBar));
                                }
                            }, 100);

                            return super.onDoubleTap(e);
                        }


                    });

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        this.seekBar = (SeekBar) view;
                        // The detector's result is returned as this listener's, deciding whether
                        // the bar still handles the touch itself.
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                });
            }

        }



    }

    public void setDelegate (EQViewDelegate delegate) {
        this.delegate = delegate;
    }

    private void volumeChangeValue (SeekBar seekBar, int value) {
        // Example: progress 50 on a bar with max 100 gives 0.5.
        float volValue = (float) value / seekBar.getMax();
        if (delegate != null) {
            delegate.volumeValueChanged(volValue, verticalSeekBars.indexOf(seekBar));
        }
    }

    /**
     * Converts back as value times 100, so 1f gives progress 100; this mirrors volumeChangeValue
     * only for bars whose max is 100. An index outside the list throws.
     */
    public void setVolumeValueForLine (float value, int lineIndex) {
        VerticalSeekBar seekBar = verticalSeekBars.get(lineIndex);
        if (seekBar != null) {
            seekBar.setProgress( (int) (value * 100f));
        }
    }

    private void eqChangeValue (SeekBar seekBar, int value) {

    }

    public void setEqValueForBand (float value, int lineIndex) {

    }




    public interface EQViewDelegate {
        void volumeValueChanged (float volume, int index);
        void eqValueChanged (float value, int bandIndex);
    }
}
