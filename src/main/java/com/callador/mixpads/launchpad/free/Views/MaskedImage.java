package com.callador.mixpads.launchpad.free.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that draws only the left share of its image, e.g. 0.25 shows the first quarter.
 */
public class MaskedImage extends AppCompatImageView {

    private float maskScale = 1f;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values are clamped to 0..1; NaN counts as 0.
     */
    public void setMaskScale(float f) {
        if (!(f > 0)) {
            f = 0;
        } else if (f > 1) {
            f = 1;
        }
        if (f != maskScale) {
            maskScale = f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * maskScale, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
