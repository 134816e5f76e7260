/*
 * Binds TimezoneData items to world-clock rows. Each row shows the city, an offset text built from
 * the item's hour value, and a checkbox that only mode 2 shows. Clicks and long clicks hand the
 * row's item to the listeners that were set. setData and setMode don't refresh the list, so
 * callers must notify the adapter after calling them.
 */
package com.talletia.sports.home.worldclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.utils.net.entity.TimezoneData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cities of the world clock and of the time-zone list: the city and its offset from GMT. In
 * mode 2 (the world clock's edit mode) each row shows whether it is checked.
 */
public class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.ViewHolder> {

    public interface OnItemListener {
        void onItem(TimezoneData timezoneData);
    }

    /**
     * getData returns this list itself, so changes made through it, such as checked flags, are
     * what the next bind shows.
     */
    private List<TimezoneData> data = new ArrayList<>();
    /**
     * 1 by default; only 2 shows the checkboxes.
     */
    private int mode = 1;
    private OnItemListener onClickListener;
    private OnItemListener onLongClickListener;

    public List<TimezoneData> getData() {
        return data;
    }

    public void setData(List<TimezoneData> data) {
        this.data = new ArrayList<>(data);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnClickListener(OnItemListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(OnItemListener listener) {
        onLongClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.world_clock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimezoneData item = data.get(position);
        holder.city.setText(item.getCity());
        float offset = item.getTzValue();
        // The offset is in hours. It is turned into rounded whole minutes with the sign kept
        // apart: 5.5 gives 330 minutes and "GMT+5:30", -3.5 gives "GMT-3:30", and 0 gives
        // "GMT+0:00".
        int minutes = Math.round(Math.abs(offset) * 60);
        holder.offset.setText(String.format(Locale.ROOT, "GMT%s%d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60));
        holder.checked.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        holder.checked.setChecked(item.isChecked());
        // The listener fields are read at click time, so listeners set after binding still apply.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onItem(item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Without a listener, returning false leaves the long click unconsumed, so the view's
            // default handling goes on.
            if (onLongClickListener == null) {
                return false;
            }
            onLongClickListener.onItem(item);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView city;
        final TextView offset;
        final CheckBox checked;

        ViewHolder(View itemView) {
            super(itemView);
            city = itemView.findViewById(R.id.city_name);
            offset = itemView.findViewById(R.id.time_zone_offset);
            checked = itemView.findViewById(R.id.city_checked);
        }
    }
}
