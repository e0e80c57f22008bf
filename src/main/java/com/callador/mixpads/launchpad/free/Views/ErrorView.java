/*
 * Shows an error as an icon and a text inflated from error_view, set from the error_icon and
 * error_text XML attributes or later through the two setters.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callador.mixpads.launchpad.free.R;

public class ErrorView extends ConstraintLayout {


    private ImageView iconImageView;
    private TextView errorTextView;

    public ErrorView(Context context) {
        super(context);

        init(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.error_view, this);

        iconImageView = findViewById(R.id.icon_image_view);
        errorTextView = findViewById(R.id.error_text_view);

        // From XML, a missing error_icon falls back to the logo drawable, and the typed array is
        // recycled once both values are read; views built in code get the logo and empty text.
        if (attrs != null) {
            TypedArray a = context.getTheme ()
                    .obtainStyledAttributes(attrs, R.styleable.ErrorView, 0, 0);

            int iconImageAttr = a.getResourceId(R.styleable.ErrorView_error_icon, R.drawable.logo);
            String errorTextAttr = a.getString(R.styleable.ErrorView_error_text);

            setIconImage(iconImageAttr);
            setErrorText(errorTextAttr);
            a.recycle();

        } else {
            setIconImage(R.drawable.logo);
            setErrorText("");
        }
    }

    /**
     * Both setters do nothing if the layout lacks the matching view.
     */
    public void setIconImage(int resId) {
        if (iconImageView != null) {
            iconImageView.setImageResource(resId);
        }
    }

    public void setErrorText(String errorText) {
        if (errorTextView != null) {
            errorTextView.setText(errorText);
        }
    }
}
