/*
 * Draws a gray full circle with an accent arc on top, inside the largest centered square that fits
 * the view. Progress changes either at once or through a 300 ms ValueAnimator; both paths go
 * through applyProgress, which clamps to 0..100 and invalidates, and onDraw turns the stored value
 * into the arc's sweep. Only one animator exists at a time, because starting an animation or
 * setting progress directly cancels the previous one.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callador.mixpads.launchpad.free.R;

/**
 * A ring whose arc, drawn clockwise from the top, shows progress out of getMax().
 */
public class CircularProgressBar extends View {

    private static final float MAX = 100f;
    private float progress;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;

    public CircularProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 6 dp converted to pixels, e.g. 18 px at density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(ContextCompat.getColor(context, R.color.gray_color));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public float getMax() {
        return MAX;
    }

    /**
     * Clamped to 0..getMax(). Stops a running animation.
     */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        applyProgress(progress);
    }

    public void setProgressWithAnimation(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current value, which is already clamped; the target is clamped frame by
        // frame, so animating 50 to 150 draws as 100 for the last part.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The half-stroke inset keeps the stroke inside the square; e.g. a 200x100 view with an 18
        // px stroke gives size 100, rect 9..91, shifted 50 px right to center it.
        float inset = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(inset, inset, size - inset, size - inset);
        rect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(rect, backPaint);
        // -90 degrees starts the arc at the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(rect, -90, 360 * progress / MAX, false, progressPaint);
    }
}
