/*
 * Looks up the four period tabs (week, month, year, all) and the pager of the sports-record home
 * screen once. The ViewIdBinding base takes the component and root first, so callers read fields
 * rather than searching the view tree.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;
import com.talletia.sports.widget.MyViewPager;

/** Binding of R.layout.activity_home_sports_record: the period tabs over the pager. */
public class ActivityHomeSportsRecordBinding extends ViewIdBinding {
    public final TextView weekTab;
    public final TextView monthTab;
    public final TextView yearTab;
    public final TextView allTab;
    public final MyViewPager viewPager;

    public ActivityHomeSportsRecordBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        // findViewById returns null for an id the root lacks, so a missing tab leaves its field
        // null instead of failing here.
        weekTab = root.findViewById(R.id.tab_week);
        monthTab = root.findViewById(R.id.tab_month);
        yearTab = root.findViewById(R.id.tab_year);
        allTab = root.findViewById(R.id.tab_all);
        viewPager = root.findViewById(R.id.view_pager);
    }
}
