/*
 * Hosts DrinkingReminderFragment in fragment_container under a fixed tag.
 */
package com.talletia.sports.home.device;

import android.os.Bundle;

import com.talletia.sports.R;
import com.talletia.sports.home.DrinkingReminderFragment;

public class DrinkingReminderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is not put on the back stack, so Back leaves the activity; a recreated
        // activity replaces it with a new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new DrinkingReminderFragment(), "DrinkingReminderActivity")
                .disallowAddToBackStack()
                .commit();
    }
}
