package com.talletia.mifavor.widget;

import android.view.View;

/** An activity of the widget library: its decor view is reachable for system-UI flags. */
public interface MfvActivity {
    View getFromDecor();
}
