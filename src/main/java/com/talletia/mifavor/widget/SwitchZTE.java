package com.talletia.mifavor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

/** The library's switch: a Switch whose thumb and track colours can be set at once. */
public class SwitchZTE extends Switch {

    public SwitchZTE(Context context) {
        this(context, null);
    }

    public SwitchZTE(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public SwitchZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SwitchZTE(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Colours the switch: the thumb takes the activated colour (the disabled colour when disabled),
     * the track the focused colour when on and the unchecked colour when off.
     */
    public void SetColor(int activateBgColor, int disabledBgColor, int focusedBgColor, int uncheckedBgColor) {
        int[][] states = {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_checked},
                {}
        };
        setThumbTintList(new ColorStateList(states,
                new int[]{disabledBgColor, activateBgColor, activateBgColor}));
        setTrackTintList(new ColorStateList(states,
                new int[]{disabledBgColor, focusedBgColor, uncheckedBgColor}));
    }
}
