/*
 * Shows QuickReplyFragment in the activity's fragment container, replacing any fragment there with
 * no back-stack entry, so back does not undo the swap.
 */
package com.talletia.sports.home;

import android.os.Bundle;

import com.talletia.sports.R;
import com.talletia.sports.home.device.BaseActivity;

public class QuickReplyActivity extends BaseActivity {

    private QuickReplyFragment quickReplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickReplyFragment = new QuickReplyFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,quickReplyFragment,"QuickReplyActivity")
                .disallowAddToBackStack()
                .commit();
    }
}
