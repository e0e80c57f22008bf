/*
 * A compound LinearLayout that inflates its card layout into itself and offers setters for the
 * name, description and price text, plus a toggle for the owned check mark. All three constructors
 * run the same init, so the card can be built from code or from XML. costButton is public so
 * callers can attach the buy click listener straight to it.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callador.mixpads.launchpad.free.R;

/**
 * A product card of the shop: name, description, a price button and a check for owned products.
 */
public class ShopCard extends LinearLayout {

    public Button costButton;
    private TextView nameTextView;
    private TextView descriptionTextView;
    private ImageView checkImageView;

    public ShopCard(Context context) {
        super(context);
        init(context);
    }

    public ShopCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Fills in a background only when none was given, so a background from XML or a style
        // takes precedence.
        if (getBackground() == null) {
            setBackgroundResource(R.color.panel_color);
        }
        // Inflating with this as root makes the layout's views children of the card; the
        // findViewById calls below can find them only after this step.
        inflate(context, R.layout.shop_card, this);
        nameTextView = findViewById(R.id.shop_card_name_text_view);
        descriptionTextView = findViewById(R.id.shop_card_description_text_view);
        checkImageView = findViewById(R.id.shop_card_check_image_view);
        costButton = findViewById(R.id.shop_card_cost_button);
        // The check starts GONE, taking no space, until a caller marks the product as owned.
        setShowCheck(false);
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    public void setDescription(String description) {
        descriptionTextView.setText(description);
    }

    public void setCost(String cost) {
        costButton.setText(cost);
    }

    public void setShowCheck(boolean showCheck) {
        checkImageView.setVisibility(showCheck ? View.VISIBLE : View.GONE);
    }
}
