/*
 * Lists five fixed drawables, with position 0 the own-photo entry, and keeps one selected position
 * that starts at 0. A tap on any cell moves the selection, rebinding the old and new rows so their
 * selected state updates, and then tells the select listener. Only a tap on position 0 also
 * reaches the click listener.
 */
package com.talletia.sports.home.dialplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.widget.OnRecycleViewItemClickListener;
import com.talletia.sports.widget.OnRecycleViewItemSelectListener;

/**
 * The background pictures of the photo dial: position 0 is the own-photo entry (camera or
 * gallery), the others are built-in pictures. One position is selected at a time; a tap selects
 * it and reports both the selection and the click.
 */
public class DefaultDialPictureAdapter extends RecyclerView.Adapter<DefaultDialPictureAdapter.Holder> {
    /**
     * The array order is the position order, and its length is the item count.
     */
    private static final int[] IMAGES = {R.drawable.photo_album, R.drawable.dial_picture1,
            R.drawable.dial_picture2, R.drawable.dial_picture3, R.drawable.dial_picture4};

    private final LayoutInflater mInflater;
    private int mSelectedPosition;
    private OnRecycleViewItemSelectListener mSelectListener;
    private OnRecycleViewItemClickListener mClickListener;

    public DefaultDialPictureAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Valid positions are 0 to 4, matching getItemCount.
     */
    public int getImageResourceId(int position) {
        return IMAGES[position];
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Both rows are rebound so the old one loses its selected state; selecting the current
     * position again just rebinds that row twice.
     */
    public void setSelectedPosition(int position) {
        int old = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void setOnItemSelectListener(OnRecycleViewItemSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        mClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.default_dial_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(IMAGES[position]);
        image.setSelected(position == mSelectedPosition);
        image.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind time, because
            // the listener outlives later rebinds of the holder.
            int pos = holder.getAdapterPosition();
            setSelectedPosition(pos);
            if (mSelectListener != null) {
                mSelectListener.onItemSelected(v, pos, true);
            }
            // Built-in pictures only report the selection; the own-photo entry also fires the
            // click so the caller can open its picker.
            if (pos == 0 && mClickListener != null) {
                mClickListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return IMAGES.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
