/*
 * Builds the recommend page as one vertical list. When the banner subject has a non-empty banner
 * list, row 0 is the banner and subject rows shift down by one. For example, a banner with 3
 * subjects gives 4 rows, and row 1 binds subject 0. Each subject row owns a horizontal list with
 * its own DialPlateAdapter, created once per view holder and refilled on every bind.
 * rebindWithOffset queues a scroll amount that the row's next bind applies once.
 */
package com.talletia.sports.home.dialplate;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.home.dialplate.entity.DialPlateSubject;
import com.talletia.sports.widget.banner.BannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the recommend page: the banners first (when there are any), then one row a subject with
 * its name, which opens the subject's grid, and its dials in a horizontal list.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_SUBJECT = 1;

    private final Context mContext;
    /**
     * Only its banner list is used; its presence alone doesn't add a row.
     */
    @Nullable private DialPlateSubject mBannerSubject;
    private List<DialPlateSubject> mSubjects = Collections.emptyList();
    /** Horizontal scroll offsets to restore in the rows about to be bound again. */
    private final SparseIntArray mPendingOffsets = new SparseIntArray();

    public RecommendAdapter(Context context) {
        mContext = context;
    }

    public void setBannerSubject(@Nullable DialPlateSubject subject) {
        mBannerSubject = subject;
        notifyDataSetChanged();
    }

    public void setSubjects(@Nullable List<DialPlateSubject> subjects) {
        // The list is copied, so later changes to the caller's list don't reach the adapter until
        // setSubjects is called again.
        mSubjects = subjects == null ? Collections.emptyList() : new ArrayList<>(subjects);
        notifyDataSetChanged();
    }

    /** Binds the row at position again, its dial list scrolled by offset. */
    public void rebindWithOffset(int position, int offset) {
        mPendingOffsets.put(position, offset);
        notifyItemChanged(position);
    }

    /**
     * The banner row exists only when the banner subject and its list are both non-null and the
     * list is non-empty.
     */
    private boolean hasBanner() {
        return mBannerSubject != null && mBannerSubject.getListBannerData() != null
                && !mBannerSubject.getListBannerData().isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return hasBanner() && position == 0 ? TYPE_BANNER : TYPE_SUBJECT;
    }

    @Override
    public int getItemCount() {
        return mSubjects.size() + (hasBanner() ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == TYPE_BANNER ? R.layout.recommend_banner_item
                : R.layout.recommend_subject_item, parent, false);
        // The dial list gets its layout manager and adapter once here; binds only swap the data,
        // which is what lets the cast in onBindViewHolder hold.
        if (viewType == TYPE_SUBJECT) {
            RecyclerView dials = view.findViewById(R.id.subject_dials);
            dials.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            dials.setAdapter(new DialPlateAdapter(mContext));
        }
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // A banner view type implies hasBanner was true, so mBannerSubject is non-null here.
        if (getItemViewType(position) == TYPE_BANNER) {
            ((BannerView) view.findViewById(R.id.recommend_banner)).setData(mBannerSubject.getListBannerData());
            return;
        }
        DialPlateSubject subject = mSubjects.get(position - (hasBanner() ? 1 : 0));
        TextView name = view.findViewById(R.id.subject_name);
        name.setText(subject.getName());
        name.setOnClickListener(v -> GridDialPlateActivity.Companion.startWithSubject(mContext, subject.getId(),
                subject.getName()));
        // The row's adapter gets a one-subject list, so the horizontal list shows exactly that
        // subject's dials.
        RecyclerView dials = view.findViewById(R.id.subject_dials);
        ((DialPlateAdapter) dials.getAdapter()).setDialPlates(Collections.singletonList(subject));
        // The offset is removed before scrolling, so it applies on one bind only; later binds of
        // the row don't scroll again.
        int offset = mPendingOffsets.get(position, 0);
        if (offset != 0) {
            mPendingOffsets.delete(position);
            // scrollBy is relative, so the row moves by this amount from wherever its list stands
            // after the new data is set.
            dials.scrollBy(offset, 0);
        }
    }
}
