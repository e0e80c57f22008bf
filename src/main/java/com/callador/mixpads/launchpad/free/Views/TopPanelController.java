/*
 * A compound panel showing a name, an icon, a badge and an integer value, with minus and plus
 * buttons and a preset button. Every change goes through setValue, which clamps or wraps the value
 * to [minValue, maxValue], reports real changes to the delegate and refreshes the text. A touch
 * down on a step button steps once. A long click then starts longPressTimer on longPressHandler,
 * which steps every 50 ms until a click, release or cancel sets the state back to NONE. When
 * locked, presses call the delegate's presetBtnPress instead of stepping. When enabled, a double
 * tap on the panel restores defaultValue, and onLayout scales text sizes to view heights.
 */
package com.callador.mixpads.launchpad.free.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callador.mixpads.launchpad.free.R;

public class TopPanelController extends LinearLayout {

    public interface TopPanelControllerDelegate {
        void valueChanged(int newValue);
        String getStringValueForIntValue(int value);
        void presetBtnPress();
    }

    private enum LongPressState {
        LONG_PRESS_STATE_NONE,
        LONG_PRESS_STATE_PLUS,
        LONG_PRESS_STATE_MINUS
    }

    /**
     * Milliseconds between repeated steps while a button is held; 50 ms gives about 20 steps a
     * second.
     */
    private static int longPressTimerTime = 50;
    private TopPanelControllerDelegate delegate;
    private ImageView iconImageView;
    private TextView nameTextView;
    private TextView badgeTextView;
    private ImageButton leftImageBtn;
    private ImageButton rightImageBtn;
    private ImageButton presetBtn;

    private TextView valueTextView;
    private int minValue;
    private int maxValue;
    private int step;
    private int value;
    private int defaultValue;
    /**
     * When true, passing one end of the range jumps to the other end instead of stopping there.
     */
    private boolean loopEnable;
    private boolean doubleTapEnable;
    private boolean isLock;
    /**
     * Only changed through setLongPressState, which also starts or stops the repeat timer.
     */
    private LongPressState longPressState;
    /**
     * Created in init with the no-argument constructor, so it runs longPressTimer on the
     * constructing thread's Looper.
     */
    Handler longPressHandler;

    View.OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A finished tap already stepped once on touch down, so the click only ends any
            // repeat.
            setLongPressState(LongPressState.LONG_PRESS_STATE_NONE);
        }
    };
    View.OnTouchListener touch = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stepping on ACTION_DOWN makes a single tap change the value once, and returning
                // false lets the button still receive its click and long-click events.
                changeValueFromView(view);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A finger that slid off the button fires no click, so the release stops the repeat.
                setLongPressState(LongPressState.LONG_PRESS_STATE_NONE);
            }
            return false;
        }
    };
    View.OnLongClickListener longClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view == leftImageBtn) {
                setLongPressState(LongPressState.LONG_PRESS_STATE_MINUS);
            } else if (view == rightImageBtn) {
                setLongPressState(LongPressState.LONG_PRESS_STATE_PLUS);
            }
            // Returning false leaves the long press unconsumed. Releasing the finger, on or off
            // the button, then sets the state to NONE and stops the repeat.
            return  false;

        }
    };
    /**
     * Reschedules itself before stepping, so one tick keeps the chain alive until
     * setLongPressState removes it; holding plus with step 1 for a second adds about 20.
     */
    private Runnable longPressTimer = new Runnable() {
        @Override
        public void run() {
            longPressHandler.postDelayed(longPressTimer, longPressTimerTime);

            switch (longPressState) {
                case LONG_PRESS_STATE_PLUS:
                    changeValueFromView(rightImageBtn);
                    break;
                case LONG_PRESS_STATE_MINUS:
                    changeValueFromView(leftImageBtn);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Returning true consumes every touch on the panel background so the detector sees whole tap
     * sequences; a double tap goes through setValue, so clamping and the delegate callback still
     * apply.
     */
    View.OnTouchListener doubleTap = new View.OnTouchListener() {
        private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent event){
                setValue(defaultValue);
                return super.onDoubleTap(event);
            }
        });


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };


    public TopPanelController(Context context) {
        super(context);
        init(context, null);
    }

    public TopPanelController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopPanelController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context, AttributeSet attrs) {

        // Inflates the layout into this view; every findViewById below needs it to exist first.
        inflate(context, R.layout.top_panel_controller, this);
        iconImageView = findViewById(R.id.iconImageView);
        nameTextView = findViewById(R.id.nameTextView);
        badgeTextView = findViewById(R.id.badge_text_view);
        setBadgeCount(0);
        leftImageBtn = findViewById(R.id.leftImageButton);
        leftImageBtn.setOnClickListener(click);
        leftImageBtn.setOnLongClickListener(longClick);
        leftImageBtn.setOnTouchListener(touch);
        rightImageBtn = findViewById(R.id.rightImageButton);
        rightImageBtn.setOnClickListener(click);
        rightImageBtn.setOnLongClickListener(longClick);
        rightImageBtn.setOnTouchListener(touch);
        valueTextView = this.findViewById(R.id.valueTextView);
        presetBtn = findViewById(R.id.lock_btn);
        // Resource id 0 clears the preset button's image.
        presetBtn.setImageResource(0);
        presetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.presetBtnPress();
                }
            }
        });

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.TopPanelController,
                    0,
                    0
            );
            // Missing XML attributes fall back to these defaults; -1 for a button image hides that
            // button.
            setIconImage(a.getResourceId(R.styleable.TopPanelController_icon_image, R.drawable.bpm_icon));
            setName(a.getString(R.styleable.TopPanelController_name));
            setLeftImage(a.getResourceId(R.styleable.TopPanelController_left_image, -1));
            setRightImage(a.getResourceId(R.styleable.TopPanelController_right_image, -1));
            // Min and max are set before the value so that setValue clamps to the final range; the
            // delegate is still null here, so no valueChanged fires during construction.
            setMinValue(a.getInt(R.styleable.TopPanelController_min_value, 0));
            setMaxValue(a.getInt(R.styleable.TopPanelController_max_value, 100));
            setValue(a.getInt(R.styleable.TopPanelController_value, 50));
            // With no default_value attribute, the default is the value after clamping.
            setDefaultValue(a.getInt(R.styleable.TopPanelController_default_value, value));
            setStep(a.getInt(R.styleable.TopPanelController_step, 1));
            // Read after setValue, so loopEnable is still false then and the initial value is
            // clamped, never wrapped.
            doubleTapEnable = a.getBoolean(R.styleable.TopPanelController_double_tap_enable, false);
            loopEnable = a.getBoolean(R.styleable.TopPanelController_loop, false);
            setLock(a.getBoolean(R.styleable.TopPanelController_is_lock, false));
            a.recycle();
        } else {
            setIconImage(R.drawable.bpm_icon);
            setName(context.getString(R.string.bpm));
            setLeftImage(R.drawable.minus_icon);
            setRightImage(R.drawable.plus_icon);
            setMinValue(0);
            setMaxValue(100);
            setValue(50);
            setDefaultValue(value);
            setStep(1);
            doubleTapEnable = false;
            loopEnable = false;
            setLock(false);
        }
        longPressHandler = new Handler();

        // The double-tap listener can only be attached here, at construction.
        if (doubleTapEnable) {
            this.setOnTouchListener(doubleTap);
        }
    }

    private void changeValueFromView(View view) {
        // When locked, each press and each repeat tick calls presetBtnPress instead of stepping.
        if (isLock) {
            if (delegate != null) {
                delegate.presetBtnPress();
            }
        }else if (view == leftImageBtn) {
            setValue(value-step);
        } else if (view == rightImageBtn) {
            setValue(value+step);
        }
    }

    private void setLongPressState(LongPressState longPressState) {
        this.longPressState = longPressState;
        // Pending ticks are removed before anything else, so at most one repeat chain runs; for
        // PLUS or MINUS the first tick runs at once, stepping and scheduling the next.
        longPressHandler.removeCallbacks(longPressTimer);
        if (this.longPressState != LongPressState.LONG_PRESS_STATE_NONE) {
            longPressTimer.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A view with height 0 falls back to its text Layout height, and without either the size
        // is left alone.
        float height = nameTextView.getHeight();
        if (height == 0 && nameTextView.getLayout() != null) {
            height = nameTextView.getLayout().getHeight();
        }
        if (height > 0) {
            // Text is 70% of the name height and 60% of the value height in pixels, so a 40 px
            // value view gets 24 px text.
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height*0.7f);
        }

        height = valueTextView.getHeight();
        if (height == 0 && valueTextView.getLayout() != null) {
            height = valueTextView.getLayout().getHeight();
        }
        if (height > 0) {
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height*0.6f);
        }
    }

    public void setIconImage(int resourceId) {
        iconImageView.setImageResource(resourceId);
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    @SuppressLint("SetTextI18n")
    public void setBadgeCount(int count) {
        // Zero or negative counts hide the badge.
        if (count > 0) {
            badgeTextView.setVisibility(VISIBLE);
            badgeTextView.setText(count+"");
        } else {
            badgeTextView.setVisibility(GONE);
            badgeTextView.setText("");
        }
    }

    public void setLeftImage(int resourceId) {
        // -1 hides the button, and the constraint update lets the value text take the freed space.
        if (resourceId == -1) {
            leftImageBtn.setVisibility(GONE);
        } else {
            leftImageBtn.setVisibility(VISIBLE);
            leftImageBtn.setImageResource(resourceId);
        }
        updateValueTextViewConstraint();
    }

    public void setRightImage(int resourceId) {
        if (resourceId == -1) {
            rightImageBtn.setVisibility(GONE);
        } else {
            rightImageBtn.setVisibility(VISIBLE);
            rightImageBtn.setImageResource(resourceId);
        }
        updateValueTextViewConstraint();
    }

    /**
     * The value area is anchored to the parent edge on a side whose button is GONE, otherwise to
     * the guideline beside that button.
     */
    private void updateValueTextViewConstraint() {
        ConstraintLayout constraintLayout = findViewById(R.id.value_view);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
        if (leftImageBtn.getVisibility() == GONE) {
            params.leftToLeft = R.id.value_controller_parent;
        } else {
            params.leftToLeft = R.id.left_btn_guideline;
        }
        if (rightImageBtn.getVisibility() == GONE) {
            params.rightToRight = R.id.value_controller_parent;
        } else {
            params.rightToRight = R.id.right_btn_guideline;
        }
        constraintLayout.setLayoutParams(params);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(this.value);
    }

    public int getMinValue() {
        return this.minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(this.value);
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    /**
     * With range 0..100: 101 becomes 100, or 0 when looping; -1 becomes 0, or 100 when looping.
     * Looping jumps to the end and drops the overshoot, so with step 5 the value 98 goes to 0, not
     * 3.
     */
    public void setValue(int newValue) {
        if (newValue > this.maxValue) {
            if (loopEnable) {
                newValue = minValue;
            } else {
                newValue = this.maxValue;
            }
        }
        if (newValue < this.minValue) {
            if (loopEnable) {
                newValue = this.maxValue;
            } else {
                newValue = this.minValue;
            }
        }
        // The delegate hears only real changes, but the text is refreshed on every call.
        if (this.value != newValue) {
            this.value = newValue;
            if (delegate != null) {
                delegate.valueChanged(this.value);
            }
        }
        setStringValue();
    }

    public int getValue() {
        return this.value;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }
    public int getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * The delegate may supply the text for a value; null falls back to the decimal number, and
     * either is shown upper-cased.
     */
    private void setStringValue() {
        String stringValue = null;
        if (delegate != null) {
            stringValue = delegate.getStringValueForIntValue(this.value);
        }
        if (stringValue == null) {
            stringValue = String.valueOf(this.value);
        }
        valueTextView.setText(stringValue.toUpperCase());
    }

    /**
     * The amount each press or repeat tick adds or subtracts.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return this.step;
    }

    public void setLock(boolean isLock) {
        // While locked, step presses call presetBtnPress instead of changing the value.
        this.isLock = isLock;
        if (this.isLock)
            valueTextView.setAlpha(1.0f);
        else
            valueTextView.setAlpha(1.0f);
    }

    public void setDelegate(TopPanelControllerDelegate delegate) {
        this.delegate = delegate;
        // Refreshes the text so the new delegate's formatting shows at once; no valueChanged is
        // sent.
        setStringValue();
    }

}
