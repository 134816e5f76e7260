/*
 * Feeds a RecyclerView with one preview per filter and tracks which one is selected. Each bind
 * shows the filter's name and runs defaultApply on a bitmap made from the source image. It then
 * colors the border orange for the selected position and black otherwise. A tap on another item
 * clears the old item's border and reports the new and old positions with the item's label to the
 * registered listener. It then records the new position. Without a listener, taps do nothing.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private List<AbstractFilter> mList;
    LayoutInflater mLayoutInflater;
    /**
     * Set through setRecyclerItemClickListener; while it is null, clicks change nothing, not even
     * the selection.
     */
    private OnRecyclerItemClickListener monItemClickListener;
    private Bitmap SrcBitmap;
    /**
     * -1 means nothing is selected yet. It is set to 0 when position 0 binds while nothing is
     * selected.
     */
    private int LastClickPosition = -1;
    /**
     * Overwritten on every bind, so it holds only the input of the most recent preview.
     */
    private Bitmap bitmap;
    /**
     * Holders are kept in creation order and searched in onClick for the one currently bound to
     * LastClickPosition.
     */
    private ArrayList<ViewHolder> viewHolders = new ArrayList<>();

    public FilterAdapter(List<AbstractFilter> list, Bitmap src) {
        this.mList = list;
        SrcBitmap = src;
        mLayoutInflater = LayoutInflater.from(SportsApplication.sAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(mLayoutInflater.inflate(R.layout.filter_layout, parent, false));
        viewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AbstractFilter filter = mList.get(position);
        ViewHolder filterHolder = (ViewHolder) holder;
        filterHolder.text.setTextColor(Color.WHITE);
        filterHolder.text.setText(filter.getName());
        // Each bind hands defaultApply the bitmap returned by Bitmap.createBitmap(SrcBitmap), so
        // rebinding the same position runs the filter again.
        bitmap = Bitmap.createBitmap(SrcBitmap);
        filterHolder.img.setImageBitmap(filter.defaultApply(bitmap));
        if (position == 0 && LastClickPosition == -1) {
            LastClickPosition = position;
        }
        FilterImageView img = filterHolder.img;
        if (position == LastClickPosition) {
            img.setBorderColor(SportsApplication.sAppContext.getResources().getColor(R.color.orange_color));
        } else {
            img.setBorderColor(Color.BLACK);
        }
        // Width and radius are set on every bind, whichever border color was chosen.
        img.setBorderWidth(2);
        img.setCornerRadius(2);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<AbstractFilter> getmList() {
        return mList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        FilterImageView img;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (FilterImageView) itemView.findViewById(R.id.item_img);
            text = (TextView) itemView.findViewById(R.id.item_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monItemClickListener != null) {
                        // Tapping the item that is already selected returns early, so the listener
                        // is not called.
                        if (getAdapterPosition() == LastClickPosition) {
                            return;
                        }
                        if (LastClickPosition >= 0) {
                            // Scans every created holder, because the one showing
                            // LastClickPosition may be any of them. Only the old border goes back
                            // to black here; the new item's orange border comes from its next
                            // bind.
                            for (ViewHolder h : viewHolders) {
                                if (h.getAdapterPosition() == LastClickPosition && h.itemView != null) {
                                    FilterImageView img = (FilterImageView) h.itemView.findViewById(R.id.item_img);
                                    img.setBorderColor(Color.BLACK);
                                    img.setBorderWidth(2);
                                    img.setCornerRadius(2);
                                }
                            }
                        }
                        TextView text = (TextView) v.findViewById(R.id.item_text);
                        // The listener receives the old selection as lastPos because
                        // LastClickPosition is updated only after this call. For example, moving
                        // from item 0 to item 3 reports pos 3 and lastPos 0.
                        monItemClickListener.onRecyclerItemClick(getAdapterPosition(), v, LastClickPosition, (String) text.getText());
                        LastClickPosition = getAdapterPosition();
                    }
                }
            });
        }
    }

    public void setRecyclerItemClickListener(OnRecyclerItemClickListener monItemClickListener) {
        this.monItemClickListener = monItemClickListener;
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(int pos, View v, int lastPos, String itemName);
    }
}
