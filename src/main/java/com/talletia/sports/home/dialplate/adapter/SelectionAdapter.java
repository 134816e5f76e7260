/*
 * Holds a fixed array of resource ids and shows each one as an ImageView row, leaving it to each
 * subclass to turn a resource into a picture. The selected position is kept here, and binding
 * marks the matching view as selected. A tap moves the selection, redraws the old and new rows,
 * then calls the select listener and after it the click listener. Both listeners are optional and
 * can be replaced at any time.
 */
package com.talletia.sports.home.dialplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.widget.OnItemClickListener;
import com.talletia.sports.widget.OnItemSelectListener;

/**
 * A horizontal list of picture items of which one is selected: a tap selects the item, reports the
 * selection, then the click. The dial screens' pattern, colour, background and preset lists.
 */
public abstract class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.Holder> {
    private final LayoutInflater mInflater;
    /**
     * The array's length is the item count, and positions index it directly, so getItemResource
     * throws for a position outside 0 to length-1.
     */
    private final int[] mItems;
    /**
     * -1 means nothing is selected, so no row shows as selected until setSelectedPosition runs or
     * the user taps a row.
     */
    private int mSelectedPosition = -1;
    private OnItemSelectListener mSelectListener;
    private OnItemClickListener mClickListener;

    protected SelectionAdapter(Context context, int[] items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    /** Shows the item's resource in its view. */
    protected abstract void show(ImageView view, int resource);

    public int getItemResource(int position) {
        return mItems[position];
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = mSelectedPosition;
        mSelectedPosition = position;
        // -1 is not a row, so it gets no notify; moving from 2 to 4 redraws rows 2 and 4, which
        // leaves only row 4 shown as selected.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.default_dial_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The inflated layout's root is used as the image view itself, so this cast fails if the
        // layout's root is not an ImageView.
        ImageView view = (ImageView) holder.itemView;
        show(view, mItems[position]);
        view.setSelected(position == mSelectedPosition);
        view.setOnClickListener(v -> {
            // Reads the holder's position at tap time rather than the position it was bound with.
            int pos = holder.getAdapterPosition();
            setSelectedPosition(pos);
            if (mSelectListener != null) {
                mSelectListener.onItemSelected(v, pos, true);
            }
            if (mClickListener != null) {
                mClickListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
