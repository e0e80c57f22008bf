/*
 * Presents effect buttons, a name label, an FXPanel and a lock button, and drives an EffectManager
 * from them. Selecting a button switches which effect number the panel controls. The panel's
 * press, move and release enable that effect, set its x and y values, and disable it. Effects from
 * index 2 up stay locked until DataSource reports all audio effects purchased, and the lock button
 * only forwards a press to the FXViewDelegate. effectManager is a public field that may be null,
 * and every call into it is guarded.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callador.mixpads.launchpad.free.Model.DataSource;
import com.callador.mixpads.launchpad.free.Model.EffectManager;
import com.callador.mixpads.launchpad.free.R;

import java.util.ArrayList;

public class FXView extends ConstraintLayout {




    private TextView fxNameTextView;
    private FXPanel fxPanel;
    private ArrayList<ImageButton> fxBtns;
    private ImageButton lockBtn;

    private int numOfSelectedFx;

    public EffectManager effectManager;

    private FXViewDelegate delegate;

    public FXView(Context context) {
        super(context);

        init(context, null);
    }

    public FXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FXView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.fx_view, this);

        fxNameTextView = findViewById(R.id.fx_name_text_view);
        lockBtn = findViewById(R.id.lock_btn);
        lockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.fxBuyBtnPress();
                }
            }
        });

        fxPanel = findViewById(R.id.fx_panel);
        fxPanel.setDelegate(new FXPanel.FXPanelDelegate() {
            @Override
            public void valueChanged(float xValue, float yValue) {
                if (effectManager != null) {
                    effectManager.setEffectValueWithNum(numOfSelectedFx, xValue, yValue);
                }
            }

            @Override
            public void actionDown() {
                if (effectManager != null) {
                    effectManager.enableEffectWithNum(numOfSelectedFx, true);
                }
            }

            @Override
            public void actionUp() {
                if (effectManager != null) {
                    effectManager.enableEffectWithNum(numOfSelectedFx, false);
                }
            }
        });

        numOfSelectedFx = -1;
        fxBtns = new ArrayList<>();

        // Collect fx_btn_0, fx_btn_1, ... until no more buttons are found
        int i = 0;
        ImageButton fxBtn = null;
        do {
            fxBtn = findViewById(getResources().getIdentifier("fx_btn_" + i, "id", context.getPackageName()));

            if (fxBtn != null) {
                fxBtns.add(fxBtn);
                fxBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setNumOfSelectedFx(fxBtns.indexOf(view));
                        // Each selection also asks the ads object from DataSource to show ads.
                        DataSource.getInstance().adsClass.showAds(getContext());
                    }
                });
            }

            i++;
        } while (fxBtn != null);


        setNumOfSelectedFx(0);

    }

    private void setNumOfSelectedFx(int num) {
        // The starting value -1 skips this on the first selection; otherwise the old button gets
        // its plain icon and its effect is disabled.
        if (this.numOfSelectedFx >= 0 && this.numOfSelectedFx != num) {
            fxBtns.get(this.numOfSelectedFx).setImageResource(getResources().getIdentifier("icon_fx_" + this.numOfSelectedFx, "drawable", getContext().getPackageName()));

            if (effectManager != null) {
                effectManager.enableEffectWithNum(this.numOfSelectedFx, false);
            }

        }

        this.numOfSelectedFx = num;
        fxBtns.get(this.numOfSelectedFx).setImageResource(getResources().getIdentifier("icon_fx_" + this.numOfSelectedFx + "_on", "drawable", getContext().getPackageName()));


        int fxNameId = getResources().getIdentifier("fx_" + this.numOfSelectedFx, "string", getContext().getPackageName());
        fxNameTextView.setText(fxNameId);

        if (effectManager != null) {
            // Enabled only while the panel is held, so switching during a touch keeps the new
            // effect running.
            effectManager.enableEffectWithNum(this.numOfSelectedFx, fxPanel.isDown);
        }

        // Locking makes the panel unclickable, which through FXPanel.setClickable also recentres
        // the knob.
        if (num >= 2 && !DataSource.getInstance().isAllAudioFxPurchased()) {
            lockBtn.setVisibility(VISIBLE);
            fxPanel.setClickable(false);
            fxPanel.setAlpha(0.7f);
        } else {
            lockBtn.setVisibility(GONE);
            fxPanel.setClickable(true);
            fxPanel.setAlpha(1f);
        }

    }

    /**
     * Reapplies the current selection, refreshing icon, name, enable state and lock state, for
     * example after a purchase changes isAllAudioFxPurchased.
     */
    public void updateAll() {
        setNumOfSelectedFx(numOfSelectedFx);
    }


    public void setDelegate (FXViewDelegate delegate) {
        this.delegate = delegate;
    }


    public interface FXViewDelegate {
        void fxBuyBtnPress();
    }

}
