/*
 * Lists sport records, optionally headed by a summary row that gives the number of days with data
 * and the number of football records. setData takes the record list and a separate football list.
 * When football records exist, it inserts a blank SportRecord at index 0 of the given list, so the
 * header occupies position 0. getItemViewType reports the header type only at that position, and
 * getView sends header and normal rows to separate bind methods, each with its own layout.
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
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SportsRecordAdapter extends BaseAdapter {
    List<SportRecord> mData = new ArrayList<>();
    private Context mContext;
    /**
     * View types are indices into this list: the football summary is 0 and a normal record is 1.
     * getViewTypeCount returns the list's size, 2, so each type stays below the count as ListView
     * requires.
     */
    private List<Integer> mItemLayoutList = Arrays.asList(
            R.layout.sports_record_list_item_football, R.layout.sports_record_list_item);

    private final int mFootballLayoutType;
    private final int mSportsRecordLayoutType;
    /**
     * Non-zero only after setData received football records. It decides whether position 0 is the
     * header.
     */
    private int mFootballCount = 0;
    private int mAllDays = 0;

    public SportsRecordAdapter(Context context) {
        this.mContext = context;
        mFootballLayoutType = mItemLayoutList.indexOf(R.layout.sports_record_list_item_football);
        mSportsRecordLayoutType = mItemLayoutList.indexOf(R.layout.sports_record_list_item);
    }

    public void setData(List<SportRecord> data, List<SportRecord> footballData) {
        mData = data;
        mFootballCount = footballData.size();
        if (mData != null && mFootballCount > 0) {
            // This changes the caller's list in place. Three records with two football records
            // give four items: position 0 is the header and the records sit at 1 to 3. The blank
            // placeholder is never bound as a record, because its position always takes the header
            // path.
            mData.add(0, new SportRecord("", ""));
        }
        // Recomputed on every setData as the repository's day count from the first stored day up
        // to today, then narrowed to int.
        mAllDays = (int) WatchDataRepository.getInstance().getDaysFromFirstDay(LocalDate.now());
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return mItemLayoutList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mFootballCount > 0 && position == 0) {
            return mFootballLayoutType;
        } else {
            return mSportsRecordLayoutType;
        }
    }

    @Override
    public int getCount() {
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
        // ListView only passes back a convertView created for the same view type, so each bind
        // method receives a row of its own layout.
        return isFootballLayoutType(position) ? getAndBindFootballView(convertView) : getAndBindItemView(position, convertView);
    }

    private View getAndBindFootballView(View convertView) {
        View result = convertView;
        if (result == null) {
            result = LayoutInflater.from(mContext).inflate(R.layout.sports_record_list_item_football, null);
        }

        // The header keeps no holder and looks up the summary view on each bind. With mAllDays 30
        // and mFootballCount 2, the string resource is filled with 30 and 2.
        TextView summaryView = result.findViewById(R.id.summary);
        if (summaryView != null) {
            summaryView.setText(mContext.getString(R.string.football_record_statistics, mAllDays, mFootballCount));
        }

        return result;
    }

    private View getAndBindItemView(int position, View convertView) {
        ViewHolder viewHolder = null;
        View result = convertView;
        if (result == null) {
            viewHolder = new ViewHolder();
            result = LayoutInflater.from(mContext).inflate(R.layout.sports_record_list_item, null);
            viewHolder.sportType = (TextView) result.findViewById(R.id.sports_type);
            viewHolder.sportTime = (TextView) result.findViewById(R.id.sports_time);
            viewHolder.sportData = (TextView) result.findViewById(R.id.sports_data);
            result.setTag(viewHolder);
        } else {
            // A recycled normal row carries the holder set when it was inflated, because this
            // method is the one that inflates that layout.
            viewHolder = (ViewHolder) result.getTag();
        }

        SportRecord record = getItem(position);
        // set item sport type
        viewHolder.sportType.setText(record.getTypeString());
        // set item sport data
        String sportData = result.getResources().getString(R.string.sport_record_info,
                record.mDistance,
                record.mCalories);
        viewHolder.sportData.setText(sportData);
        // set item recording time.
        LocalDateTime dateTime = LocalDateTime.ofEpochSecond(record.mEpochSecond, 0, ZoneOffset.UTC);
        viewHolder.sportTime.setText(dateTime.format(TimeUtils.DATE_FORMAT2));

        return result;
    }

    class ViewHolder {
        TextView sportType;
        TextView sportTime;
        TextView sportData;
    }

    /**
     * getView uses this to choose the bind path. It is true only at position 0, and only while
     * football records exist.
     */
    public boolean isFootballLayoutType(int position) {
        return mFootballLayoutType == getItemViewType(position);
    }

}
