/*
 * A ListView adapter over its own copy of WeeklyDetail rows: setData replaces the copy and
 * refreshes the list, and each row's mType picks both its view type and its layout. Month rows
 * show the month text and cannot be tapped; week rows show the Monday-to-Sunday range through a
 * string resource.
 */
package com.talletia.sports.weekly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.sports.R;

import java.util.ArrayList;
import java.util.List;

/** The weekly history: a month title row before the weeks of each month, then one row a week. */
public class WeeklyHistoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<WeeklyDetail> mDetails = new ArrayList<>();

    public WeeklyHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<WeeklyDetail> details) {
        mDetails.clear();
        // Copies the entries, so later changes to the caller's list do not reach the adapter until
        // setData runs again.
        mDetails.addAll(details);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDetails.size();
    }

    @Override
    public WeeklyDetail getItem(int position) {
        return mDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps one recycle pool per type that getItemViewType returns, so every mType
        // must lie in 0 to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).mType;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).mType == WeeklyDetail.WEEKLY_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeeklyDetail detail = getItem(position);
        boolean month = detail.mType == WeeklyDetail.MONTH_TYPE;
        // convertView is reused without checking its layout, relying on the list to pass back only
        // a view of the same view type.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(
                month ? R.layout.weekly_history_month_item : R.layout.weekly_history_item, parent, false);
        TextView title = view.findViewById(R.id.weekly_item_title);
        title.setText(month ? detail.mData.monthType
                : mContext.getString(R.string.week_range_format, detail.mData.monday, detail.mData.sunday));
        return view;
    }
}
