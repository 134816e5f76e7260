/*
 * Hosts a two-page pager of dial plates, with LocalDialPlateFragment at page 0 and
 * OnlineDialPlateFragment at page 1, and takes tab titles from a string-array resource. onCreate
 * inflates the bound layout, attaches the adapter and selects page 0. Only then does it link the
 * tab layout to the pager, so the tabs are built from an adapter that is already set. The up arrow
 * in the action bar behaves like the back key.
 */
package com.talletia.sports.home.dialplate;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.sports.R;
import com.talletia.sports.databinding.DialPlateActivityBinding;

public class MoreDialPlateActivity extends FragmentActivity {
    /**
     * getCount returns this fixed number, so the two position constants below must stay at 0 and
     * 1.
     */
    private static final int PAGER_FRAGMENT_COUNT = 2;
    private static final int LOCAL_DIAL_PLATE_FRAGMENT_POSITION = 0;
    private static final int ONLINE_DIAL_PLATE_FRAGMENT_POSITION = 1;

    private DialPlateActivityBinding mBinding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.dial_plate_activity);
        mBinding.dialPlateViewPager.setAdapter(createPagerAdapter());
        mBinding.dialPlateViewPager.setCurrentItem(LOCAL_DIAL_PLATE_FRAGMENT_POSITION);
        // Passing true makes the tabs rebuild themselves whenever the adapter reports a data
        // change.
        mBinding.dialPlateTabLayout.setupWithViewPager(mBinding.dialPlateViewPager, true);
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the window's theme has no platform action bar, and then
        // the up arrow is not set up.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private FragmentStatePagerAdapter createPagerAdapter() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state, so a page's onResume runs when that page is shown, not when it is built off
        // screen.
        return new DialPlatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                    getResources().getStringArray(R.array.dial_plate_pager_titles));
    }

    static class DialPlatePagerAdapter extends FragmentStatePagerAdapter {
        String[] pagerTitles;
        public DialPlatePagerAdapter(@NonNull FragmentManager fragmentManager, int behavior, String[] pagerTitles) {
            super(fragmentManager, behavior);
            this.pagerTitles = pagerTitles;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case LOCAL_DIAL_PLATE_FRAGMENT_POSITION:
                    fragment = new LocalDialPlateFragment();
                    break;
                case ONLINE_DIAL_PLATE_FRAGMENT_POSITION:
                    fragment = new OnlineDialPlateFragment();
                    break;
                // A position beyond the two known ones falls back to the local page, so getItem
                // never returns null.
                default:
                    fragment = new LocalDialPlateFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // If the resource array holds fewer titles than pages, a position past its end reuses
            // the first title, so the array needs at least one entry.
            if (position < pagerTitles.length) {
                return pagerTitles[position];
            } else {
                return pagerTitles[0];
            }
        }

        @Override
        public int getCount() {
            return PAGER_FRAGMENT_COUNT;
        }
    }
}
