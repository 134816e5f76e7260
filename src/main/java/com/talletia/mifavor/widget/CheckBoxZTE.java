/*
 * A CheckBox with no added behaviour: each of its three constructors passes its arguments straight
 * to the matching CheckBox constructor.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The library's check box. */
public class CheckBoxZTE extends CheckBox {

    public CheckBoxZTE(Context context) {
        super(context);
    }

    public CheckBoxZTE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
