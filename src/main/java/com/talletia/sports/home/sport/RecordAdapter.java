/*
 * Shows RecordSummary rows in a RecyclerView from the adapter's own copy of the summaries. Each
 * bound row gets its type name from SportRecord, its value text as given, and its progress value
 * from the summary.
 */
package com.talletia.sports.home.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.util.ArrayList;
import java.util.List;

/** One row a sport type: its name, its total and a bar of its share. */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {
    private final Context mContext;
    /**
     * Filled by copying, never shared with the caller, so changes to the caller's list show only
     * after setData.
     */
    private final List<RecordSummary> mSummaries = new ArrayList<>();

    public RecordAdapter(Context context, List<RecordSummary> summaries) {
        mContext = context;
        // A null list leaves the adapter empty.
        if (summaries != null) {
            mSummaries.addAll(summaries);
        }
    }

    /**
     * Replaces every row and redraws the whole list. Unlike the constructor, it needs a non-null
     * list.
     */
    public void setData(List<RecordSummary> summaries) {
        mSummaries.clear();
        mSummaries.addAll(summaries);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.sport_record_summary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RecordSummary summary = mSummaries.get(position);
        holder.type.setText(SportRecord.getTypeString(summary.getType()));
        holder.value.setText(summary.getValue());
        holder.progress.setProgress(summary.getProgress());
    }

    @Override
    public int getItemCount() {
        return mSummaries.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding only has to set their values.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView value;
        final ProgressBar progress;

        Holder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.summary_type);
            value = itemView.findViewById(R.id.summary_value);
            progress = itemView.findViewById(R.id.summary_progress);
        }
    }
}
