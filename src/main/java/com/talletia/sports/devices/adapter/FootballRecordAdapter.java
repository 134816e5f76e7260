/*
 * Fills a list with one row per SportRecord, showing its type, a line with distance, duration and
 * calories, and its recorded time. setData replaces the list and refreshes the view. getView
 * inflates a row once, keeps its three TextViews in a ViewHolder stored as the row's tag, and
 * reuses them when the list hands back a recycled row.
 */
package com.talletia.sports.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.sports.R;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class FootballRecordAdapter extends BaseAdapter {
    List<SportRecord> mData = new ArrayList<>();
    private Context mContext;

    public FootballRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<SportRecord> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public SportRecord getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, and its holder is attached as the tag so a
            // recycled row can be rebound without looking its views up again.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.football_record_list_item, null);
            viewHolder.sportType = (TextView) convertView.findViewById(R.id.sports_type);
            viewHolder.sportTime = (TextView) convertView.findViewById(R.id.sports_time);
            viewHolder.sportData = (TextView) convertView.findViewById(R.id.sports_data);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder != null) {
            // The duration is read as seconds into one day: LocalTime.ofSecondOfDay accepts 0 to
            // 86399, so 3725 becomes the time 01:02:05 before HMS_FMT formats it, while a day or
            // more throws a DateTimeException.
            SportRecord record = getItem(position);
            // set item sport type
            viewHolder.sportType.setText(record.getTypeString());
            // set item sport data(distance,duration,calorie)
            String sportData = convertView.getResources().getString(R.string.football_record_info,
                    record.mDistance,
                    LocalTime.ofSecondOfDay(record.mDuration).format(TimeUtils.HMS_FMT),
                    record.mCalories);
            viewHolder.sportData.setText(sportData);
            // set item recording time.
            LocalDateTime dateTime = LocalDateTime.ofEpochSecond(record.mEpochSecond, 0, ZoneOffset.UTC);
            // Epoch seconds become a wall-clock time at UTC, not in the device zone, so a value of
            // 3600 shows 01:00 on 1 January 1970 wherever the phone is.
            viewHolder.sportTime.setText(dateTime.format(TimeUtils.DATE_FORMAT2));
        }
        return convertView;
    }

    /**
     * Holds the three views found when a row was inflated, so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView sportType;
        TextView sportTime;
        TextView sportData;
    }
}
