/*
 * Draws a knob on a background and turns touches into an x and a y value, each between -1 and 1,
 * with 0 at the centre and y positive upward. A press reports actionDown to the FXPanelDelegate,
 * each move reports valueChanged, and a release or cancel reports actionUp and snaps the knob back
 * to the centre. The knob also recentres when the panel is made unclickable. Children are placed
 * by hand in onSizeChanged and updatePointPosition.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callador.mixpads.launchpad.free.R;

public class FXPanel extends ViewGroup {

    private ImageView backImage, pointImage, pointShadowImage;


    public float xValue;
    public float yValue;

    public boolean isDown;

    private FXPanelDelegate delegate;

    public FXPanel(Context context) {
        super(context);

        init(context, null);
    }

    public FXPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FXPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        backImage = new ImageView(context);
        backImage.setImageResource(R.drawable.fx_panel_back);
        // Add order sets drawing order: background, then shadow, then knob on top; the shadow
        // starts invisible and shows only while a finger is down.
        addView(backImage);

        pointShadowImage = new ImageView(context);
        pointShadowImage.setImageResource(R.drawable.fx_knob_shadow);
        pointShadowImage.setAlpha(0f);
        addView(pointShadowImage);

        pointImage = new ImageView(context);
        pointImage.setImageResource(R.drawable.fx_knob);
        addView(pointImage);

        isDown = false;
        xValue = 0f;
        yValue = 0f;
    }

    /**
     * Left empty because children are positioned directly with layout calls.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        backImage.layout(0, 0, w, h);
        updatePointPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // While unclickable, every event goes to actionUp, so the delegate hears actionUp and the
        // knob stays centred, and false is returned.
        if (!this.isClickable()) {
            actionUp(event);
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                return actionDown(event);
            }

            case MotionEvent.ACTION_MOVE:
            {
                return actionMove(event);
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                return actionUp(event);
            }
        }

        return false;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if (clickable == false) {
            resetValue();
        }
    }

    private boolean actionDown(MotionEvent motionEvent)
    {
        isDown = true;
        if (delegate != null) {
            delegate.actionDown();
        }

        pointShadowImage.setAlpha(1f);
        updateValueWithMotionEvent(motionEvent);

        return true;
    }

    private boolean actionMove(MotionEvent motionEvent)
    {
        updateValueWithMotionEvent(motionEvent);

        return true;
    }


    private boolean actionUp(MotionEvent motionEvent)
    {
        isDown = false;
        if (delegate != null) {
            delegate.actionUp();
        }

        pointShadowImage.setAlpha(0f);
        resetValue();

        return true;
    }

    private void updateValueWithMotionEvent(MotionEvent motionEvent) {
        float halfWidth = getWidth() * 0.5f;
        // Example: width 200 and touch x 150 give halfWidth 100 and (150 - 100) / 100 = 0.5;
        // touches past the edges are clamped to 1 or -1.
        xValue = (motionEvent.getX() - halfWidth) / halfWidth;

        if (xValue > 1) {
            xValue = 1;
        } else if (xValue < -1) {
            xValue = -1;
        }


        float halfHeight = getHeight() * 0.5f;
        // The sign flip makes up positive: height 100 and touch y 25 give (25 - 50) / 50 = -0.5,
        // flipped to 0.5.
        yValue = ((motionEvent.getY() - halfHeight) / halfHeight) * -1f;

        if (yValue > 1) {
            yValue = 1;
        } else if (yValue < -1) {
            yValue = -1;
        }

        updatePointPosition();

        if (delegate != null) {
            delegate.valueChanged(xValue, yValue);
        }
    }

    private void resetValue() {

        xValue = 0f;
        yValue = 0f;

        updatePointPosition();
    }

    private void updatePointPosition() {


        float halfWidth = getWidth() * 0.5f;
        float halfHeight = getHeight() * 0.5f;

        // Knob size comes from the height only, 20 percent of it.
        float pointSize = getHeight() * 0.2f;

        // Centres the knob on the value point: with width 200, height 100, x 0.5 and y 0.5,
        // pointSize is 20, offsetX is 100 + 50 - 10 = 140 and offsetY is 50 - 25 - 10 = 15.
        float offsetX = halfWidth + halfWidth * xValue - (pointSize * 0.5f);
        float offsetY = halfHeight + (halfHeight * -1f * yValue) - (pointSize * 0.5f);

        int left = (int) (offsetX);
        int top = (int) (offsetY);

        pointImage.layout(left,
                top,
                (int) (offsetX + pointSize),
                (int) (offsetY + pointSize));

        // The shadow spans from 1.5 knob sizes before the knob's corner to 2.5 after, four knob
        // sizes wide, so its centre matches the knob's centre.
        int shadowInset = (int) (pointSize * 1.5);
        int shadowOutset = (int) (pointSize * 2.5);

        pointShadowImage.layout(left - shadowInset,
                top - shadowInset,
                left + shadowOutset,
                top + shadowOutset);
    }

    public void setDelegate (FXPanelDelegate delegate) {
        this.delegate = delegate;
    }

    public interface FXPanelDelegate {
        void valueChanged (float xValue, float yValue);

        void actionDown();

        void actionUp();
    }
}
