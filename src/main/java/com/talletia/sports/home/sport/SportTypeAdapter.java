/*
 * Builds a ListView's rows from two record lists by wrapping each record in a SportRecordDetail
 * with its row type and index. Each row then shows the record's type name, its start time and its
 * duration, formatted through DateUtils.
 */
package com.talletia.sports.home.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.sports.R;
import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.watch.source.data.SportRecordDetail;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport tab's records: one football row (type 0, the latest match, which opens the football
 * list) when there are matches, then each other record (type 1, which opens its detail).
 */
public class SportTypeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SportRecordDetail> mItems = new ArrayList<>();

    public SportTypeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Both lists must be non-null. Only the first football record becomes a row: 3 football
     * records and 2 others give 3 rows, the football one (type 0, index 0) and then the others
     * (type 1, indexes 0 and 1).
     */
    public void setRecords(List<SportRecord> healthRecords, List<SportRecord> footballRecords) {
        mItems.clear();
        if (!footballRecords.isEmpty()) {
            mItems.add(new SportRecordDetail(footballRecords.get(0), 0, 0));
        }
        for (int i = 0; i < healthRecords.size(); i++) {
            // The index is the record's place in healthRecords, not its row position, which is one
            // higher when a football row leads.
            mItems.add(new SportRecordDetail(healthRecords.get(i), 1, i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SportRecordDetail getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever setRecords changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused without a holder, and all three texts are set again below, so
        // no old value stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.sport_type_item, parent, false);
        SportRecord record = getItem(position).mSportRecord;
        ((TextView) view.findViewById(R.id.sport_type_name)).setText(record.getTypeString());
        ((TextView) view.findViewById(R.id.sport_type_time)).setText(DateUtils.formatEpochSecond(record.mEpochSecond));
        ((TextView) view.findViewById(R.id.sport_type_duration)).setText(DateUtils.formatDuration(record.mDuration));
        return view;
    }
}
