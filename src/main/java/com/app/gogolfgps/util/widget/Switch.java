/*
 * A two-button segmented toggle laid out horizontally, with each button taking half the width.
 * Tapping a button or calling setToggleSwitch stores LEFT or RIGHT in mSwitchToggleState.
 * toggleSwitch then sets both buttons' text colours and backgrounds from that state and passes it
 * to the listener. The layout-inflation constructor adds the buttons at once, labelled "Meters"
 * and "Yards". The one-argument constructor adds no buttons, so setSwitches must be called before
 * toggleSwitch or setToggleSwitch, since both look the buttons up by id.
 */
package com.app.gogolfgps.util.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.app.gogolfgps.R;

public class Switch extends LinearLayout {

    /**
     * Attribute ids passed to obtainStyledAttributes in the two-argument constructor; the returned
     * array is recycled without any value being read from it.
     */
    int[] switchAttrs = {
            R.attr.layout_constraintTop_toTopOf,
            R.attr.paddingBottomNoButtons
    };

    /**
     * Ids given to the two buttons; setSwitches checks for the left id to tell whether the buttons
     * exist, and the click listener compares against both ids to pick the state.
     */
    int leftButton = R.id.fill_vertical;
    int rightButton = R.id.messenger_send_button;

    private String mSwitchLeftText;
    private String mSwitchRightText;
    private SwitchToggleListener mSwitchToggleListener;

    // for programmatic creation of views
    public Switch(Context context) {
        super(context);
        initialize();
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        getContext().obtainStyledAttributes(attrs, switchAttrs).recycle();

        // Builds the buttons during inflation, so a view from XML is usable without calling
        // setSwitches.
        setSwitches("Meters", "Yards");
    }

    public void setSwitchToggleListener(SwitchToggleListener switchToggleListener) {
        this.mSwitchToggleListener = switchToggleListener;
    }

    /**
     * The first call adds the two buttons; a later call relabels them.
     */
    public void setSwitches(String switchLeftText, String switchRightText) {
        mSwitchLeftText = switchLeftText;
        mSwitchRightText = switchRightText;

        // The fields are already assigned above, so a null or empty argument stores that value and
        // then throws, leaving the buttons unchanged.
        if (switchLeftText == null || switchLeftText.isEmpty()) {
            throw new IllegalArgumentException("switchLeftText cannot be empty");
        } else {
            mSwitchLeftText = switchLeftText;
        }

        if (switchRightText == null || switchRightText.isEmpty()) {
            throw new IllegalArgumentException("switchRightText cannot be empty");
        } else {
            mSwitchRightText = switchRightText;
        }

        // buildSwitch always adds both buttons together, so finding the left one is taken to mean
        // the right one exists too.
        if (findViewById(leftButton) != null) {
            ((Button) findViewById(leftButton)).setText(mSwitchLeftText);
            ((Button) findViewById(rightButton)).setText(mSwitchRightText);
        } else {
            buildSwitch();
        }
    }

    private void initialize() {
        this.setOrientation(HORIZONTAL);
        // A weight sum of 2 with weight 1 per button gives each button exactly half the width.
        this.setWeightSum(2);
    }

    private void buildSwitch() {
        buildLeftButton();
        buildRightButton();
    }

    private void buildLeftButton() {
        Button button = new Button(getContext());
        button.setHeight(LayoutParams.MATCH_PARENT);

        button.setOnClickListener(buttonClickListener);
        button.setLayoutParams(getButtonLayoutParams());
        button.setId(leftButton);
        button.setGravity(Gravity.CENTER);
        button.setText(mSwitchLeftText);
        button.setTextSize(12);
        button.setPadding(2,0,2,0); /*L,T,R,B*/
        button.setSingleLine(true);
        button.setAllCaps(false);
        // The left button starts with white text on the enabled background, matching the initial
        // LEFT state.
        button.setTextColor(getResources().getColor(R.color.white));

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.switch_left_enabled));
        } else {
            button.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.switch_left_enabled));
        }

        addView(button);
    }

    private void buildRightButton() {
        Button button = new Button(getContext());
        button.setHeight(LayoutParams.MATCH_PARENT);

        button.setOnClickListener(buttonClickListener);
        button.setLayoutParams(getButtonLayoutParams());
        button.setId(rightButton);
        button.setGravity(Gravity.CENTER);
        button.setText(mSwitchRightText);
        button.setTextSize(12);
        button.setPadding(2,0,2,0); /*L,T,R,B*/
        button.setSingleLine(true);
        button.setAllCaps(false);
        // The right button starts with the primary-colour text and disabled background, the
        // opposite of the left button.
        button.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.switch_right_disabled));
        } else {
            button.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.switch_right_disabled));
        }

        addView(button);
    }

    private LayoutParams getButtonLayoutParams() {
        // A width of 0 lets the weight decide the size; for example, a 300 px wide switch gives
        // each button 150 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        layoutParams.weight = 1.0f;

        return layoutParams;
    }

    /**
     * Sets the colours and backgrounds from the current mSwitchToggleState and then notifies the
     * listener; it never changes the state itself, so callers set the state first.
     */
    public void toggleSwitch() {
        Button leftButton = (Button) this.findViewById(this.leftButton);
        Button rightButton = (Button) this.findViewById(this.rightButton);

        if (mSwitchToggleState == SwitchToggleState.LEFT) {
            leftButton.setTextColor(Switch.this.getResources().getColor(R.color.white));
            rightButton.setTextColor(Switch.this.getResources().getColor(R.color.colorPrimary));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                leftButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.switch_left_enabled));
            } else {
                leftButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.switch_left_enabled));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rightButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.switch_right_disabled));
            } else {
                rightButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.switch_right_disabled));
            }
        } else {
            leftButton.setTextColor(Switch.this.getResources().getColor(R.color.colorPrimary));
            rightButton.setTextColor(Switch.this.getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                leftButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.switch_left_disabled));
            } else {
                leftButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.switch_left_disabled));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rightButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.switch_right_enabled));
            } else {
                rightButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.switch_right_enabled));
            }
        }

        // The listener is called even when the state did not change, for example when the
        // already-selected button is tapped again.
        if (mSwitchToggleListener != null) {
            mSwitchToggleListener.onSwitchToggle(mSwitchToggleState);
        }
    }


    /**
     * Goes through toggleSwitch, so setting the state from code also triggers the listener
     * callback.
     */
    public void setToggleSwitch(boolean selectLeft){
        if (selectLeft) {
            mSwitchToggleState = SwitchToggleState.LEFT;
        } else {
            mSwitchToggleState = SwitchToggleState.RIGHT;
        }
        toggleSwitch();
    }



    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int buttonPressed = view.getId();

            // A view whose id matches neither button leaves the state as it was, but the redraw
            // and the listener call still happen.
            if (buttonPressed == leftButton) {
                mSwitchToggleState = SwitchToggleState.LEFT;
            } else if (buttonPressed == rightButton) {
                mSwitchToggleState = SwitchToggleState.RIGHT;
            }

            toggleSwitch();
        }
    };

    /**
     * Public and writable; assigning it directly changes nothing on screen until toggleSwitch
     * runs.
     */
    public SwitchToggleState mSwitchToggleState = SwitchToggleState.LEFT;

    public enum SwitchToggleState {
        LEFT,
        RIGHT
    }

    public interface SwitchToggleListener {
        /**
         * Receives the state in effect after the buttons have been redrawn.
         */
        void onSwitchToggle(SwitchToggleState switchToggleState);
    }
}
