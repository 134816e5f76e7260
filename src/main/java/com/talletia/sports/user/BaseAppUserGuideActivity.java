/*
 * Gives subclasses a no-argument setContentView that always inflates one fixed user guide layout.
 */
package com.talletia.sports.user;

import androidx.fragment.app.FragmentActivity;

import com.talletia.sports.R;

public class BaseAppUserGuideActivity extends FragmentActivity {
    public void setContentView() {
        setContentView(R.layout.activity_user_guide_layout_zte);
    }
}
