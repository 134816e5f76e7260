/*
 * Inflates a date-paged layout with a ViewPager, back and forward arrows and a range label, and
 * wires the arrows to page the pager. The adapter is built once in onViewCreated from the watch
 * manager's health data start day, through createAdapter, which by default delegates to
 * createPagerAdapter. A subclass must override one of the two to return a real adapter. The pager
 * then opens on its last page, and updateTitle and updateDateLabel both feed the same range label.
 */
package com.talletia.sports.home.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

public abstract class BasePagerFragment extends Fragment implements View.OnClickListener {

    protected ViewPager pager;
    protected ImageView backBt;
    protected ImageView forwardBt;
    protected TextView dateRangeText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.status_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pager = view.findViewById(R.id.pager);
        backBt = view.findViewById(R.id.iv_date_back);
        forwardBt = view.findViewById(R.id.iv_date_forward);
        dateRangeText = view.findViewById(R.id.date_range);

        // The fragment itself is the click listener for both arrows; onClick tells them apart by
        // view id.
        backBt.setOnClickListener(this);
        forwardBt.setOnClickListener(this);

        // The start day is handed to the subclass factory, which decides how many pages that range
        // yields.
        FragmentStatePagerAdapter adapter = createAdapter(UserCenterMgr.get().getWatchManager().getHealthDataStartDay());
        pager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // Jumps to the last index, for example item 1 when there are 2 pages; the count check
            // avoids asking for index -1 on an empty adapter.
            pager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    /** A pager fragment overrides this, or createPagerAdapter. */
    protected FragmentStatePagerAdapter createAdapter(long startDay) {
        return createPagerAdapter(startDay);
    }

    protected FragmentStatePagerAdapter createPagerAdapter(long epochDay) {
        return null;
    }

    public void updateTitle(String text) {
        setRangeText(text);
    }

    public void updateDateLabel(String text) {
        setRangeText(text);
    }

    public void setRangeText(String text) {
        // Skips setText when the label already shows this text; TextUtils.equals also treats two
        // nulls as equal.
        if (!TextUtils.equals(dateRangeText.getText(), text)) {
            dateRangeText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_date_back) {
            // arrowScroll moves the pager one page in that direction, so the arrows page exactly
            // like a swipe step.
            pager.arrowScroll(View.FOCUS_LEFT);
        } else if (v.getId() == R.id.iv_date_forward) {
            pager.arrowScroll(View.FOCUS_RIGHT);
        }

    }
}
