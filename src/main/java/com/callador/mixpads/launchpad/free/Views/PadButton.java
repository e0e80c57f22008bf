/*
 * Inflates the pad layout into itself and keeps references to its layered parts: background,
 * masked progress image, icon, reverse mark, indicator and name. The setters only change the
 * content or visibility of those parts. onTouchEvent dims the background on press, restores it on
 * release or cancel, and tells the delegate of each. init sets the starting state: no progress, no
 * reverse mark and the indicator hidden.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callador.mixpads.launchpad.free.R;

/**
 * One pad of the grid. Touch down and up (or cancel) go to the delegate; the touch is still handed
 * to View's own handling, so a long-click listener set on the pad keeps working.
 */
public class PadButton extends FrameLayout {

    public interface PadButtonDelegate {
        void onPadDown(PadButton button);
        void onPadUp(PadButton button);
    }

    private PadButtonDelegate delegate;
    private ImageView backImageView;
    private MaskedImage scaleImageView;
    private ImageView iconImageView;
    private ImageView reverseImageView;
    private ImageView indicatorImageView;
    private TextView nameTextView;

    public PadButton(Context context) {
        super(context);
        init(context);
    }

    public PadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout must contain every id looked up below, because the setters use these fields
        // without null checks.
        inflate(context, R.layout.pad_button, this);
        backImageView = findViewById(R.id.pad_back_image_view);
        scaleImageView = findViewById(R.id.pad_scale_image_view);
        iconImageView = findViewById(R.id.pad_icon_image_view);
        reverseImageView = findViewById(R.id.pad_reverse_image_view);
        indicatorImageView = findViewById(R.id.pad_indicator_image_view);
        nameTextView = findViewById(R.id.pad_name_text_view);
        // Clickable, so View.onTouchEvent tracks the whole gesture and can fire a long click.
        setClickable(true);
        setScale(0);
        setIsReverse(false);
        setIndicatorHidden(true);
    }

    public void setPadButtonDelegate(PadButtonDelegate delegate) {
        this.delegate = delegate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer index, so only the first finger's down and the last
        // finger's up match these cases; extra fingers arrive as POINTER_DOWN or POINTER_UP and
        // fall to default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pressed look: the background stays at 60% opacity until up or cancel.
                backImageView.setAlpha(0.6f);
                if (delegate != null) {
                    delegate.onPadDown(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                backImageView.setAlpha(1f);
                if (delegate != null) {
                    delegate.onPadUp(this);
                }
                break;
            default:
                break;
        }
        // Handed on for click and long-click tracking, but its return value is ignored; returning
        // true keeps the rest of the gesture coming to this pad.
        super.onTouchEvent(event);
        return true;
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    /**
     * 0 clears the icon.
     */
    public void setIconImage(int resId) {
        iconImageView.setImageResource(resId);
        // INVISIBLE keeps the icon's space in the layout, unlike GONE, which the reverse and
        // indicator images use.
        iconImageView.setVisibility(resId == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void setIsReverse(boolean isReverse) {
        reverseImageView.setVisibility(isReverse ? View.VISIBLE : View.GONE);
    }

    /**
     * Playback progress of the pad's sound, 0 to 1, shown as a lit share of the pad.
     */
    public void setScale(float scale) {
        // MaskedImage clamps the value to 0..1; 0.5 lights the left half.
        scaleImageView.setMaskScale(scale);
    }

    public void setIndicatorHidden(boolean hidden) {
        indicatorImageView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setIsRecording(boolean isRecording) {
        // Only the drawable changes; the alpha set by touch stays on the view.
        backImageView.setImageResource(isRecording ? R.drawable.pad_back_rec : R.drawable.pad_back);
    }

    public void setIndicatorImage(int resId) {
        indicatorImageView.setImageResource(resId);
    }
}
