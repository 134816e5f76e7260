/*
 * A RecyclerView adapter whose rows are Item objects. An Item's layout id doubles as its view
 * type: onCreateViewHolder inflates that id directly, and onBindViewHolder hands the inflated view
 * back to the same Item's bind. Items with the same layout therefore share recycled views.
 */
package com.talletia.sports.home.health.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The list of a record detail (its pace per kilometre): items of their own layouts. */
public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * getItems hands out a copy, so the list changes only through addItemAt and setItems.
     */
    private final List<Item> mItems = new ArrayList<>();

    public RecordAdapter(Context context) {
        mContext = context;
    }

    /** One row: its layout, and what it shows in it. */
    public abstract static class Item {
        /**
         * Serves as the view type and as the resource onCreateViewHolder inflates, so it must be a
         * layout resource id.
         */
        private final int mLayoutId;

        protected Item(int layoutId) {
            mLayoutId = layoutId;
        }

        protected abstract void bind(View view);
    }

    public void addItemAt(int index, Item item) {
        mItems.add(index, item);
        notifyItemInserted(index);
    }

    public List<Item> getItems() {
        // A copy: editing it does not touch the adapter's list.
        return new ArrayList<>(mItems);
    }

    /**
     * With notify false the RecyclerView is not told of the new list, so the caller must notify it
     * before the list is laid out again.
     */
    public void setItems(List<Item> items, boolean notify) {
        mItems.clear();
        mItems.addAll(items);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).mLayoutId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract. It keeps no view
        // references, since each Item.bind looks up its own views.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mItems.get(position).bind(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
