/*
 * A Material TabLayout with no added behaviour: its three constructors pass their arguments
 * straight to TabLayout, so tabs, indicator and styling all come from that class.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The library's tab strip. */
public class TabLayoutZTE extends TabLayout {

    public TabLayoutZTE(Context context) {
        super(context);
    }

    public TabLayoutZTE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
