package com.talletia.sports.home.health;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.databinding.SimpleFrameLayoutBinding;
import com.talletia.sports.widget.MyViewPager;

import java.util.List;

/**
 * Health detail screen: a selector of view types above a pager of pages (simple_frame_layout).
 * A subclass fills the pages in initFragment, or in setupViews through the same views under
 * the names binding.tabLayout, binding.iconView and binding.viewPager; a screen with a layout of
 * its own sets it after super.onCreate.
 */
public abstract class BaseHealthActivity extends FragmentActivityZTE {

    protected List<Fragment> mList;
    protected HealthFragmentPagerAdapter mHealthFragmentAdapter;
    protected SimpleFrameLayoutBinding mBinding;

    protected List<Fragment> fragments;
    protected HealthFragmentPagerAdapter pagerAdapter;
    protected Views binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
        onPrepare(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.simple_frame_layout);
        binding = new Views(mBinding);
        initFragment(savedInstanceState);
        if (mList != null) {
            // One segment per page, named after its view type: day, week, month, year.
            for (int i = 0; i < mList.size(); i++) {
                final int position = i;
                mBinding.segmentSelector.addItem(i, getString(ViewType.getViewType(i).getNameStrId()),
                        v -> mBinding.mainHealthViewpager.setCurrentItem(position));
            }
            mBinding.segmentSelector.setSelectedItemPosition(0);
        } else {
            mBinding.viewTypeSelector.setVisibility(View.GONE);
        }
        setupViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected void onPrepare(Bundle savedInstanceState) {
    }

    protected void initFragment(Bundle savedInstanceState) {
    }

    protected void setupViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Moves the selector's highlight to the page shown. */
    public class MyPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            mBinding.viewTypeSelector.animateToPosition(position);
        }
    }

    public class PageChangeListener extends MyPagerChangeListener {
    }

    /** The views of simple_frame_layout under the names that setupViews uses. */
    protected static class Views {
        public final View tabLayout;
        public final ImageView iconView;
        public final MyViewPager viewPager;

        Views(SimpleFrameLayoutBinding b) {
            tabLayout = b.viewTypeSelector;
            iconView = b.getRoot().findViewById(R.id.health_icon);
            viewPager = b.mainHealthViewpager;
        }
    }
}
