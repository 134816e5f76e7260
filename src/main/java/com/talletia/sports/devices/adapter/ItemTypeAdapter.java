package com.talletia.sports.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One of a choosing screen's two lists (type 0 or 1) in hearttype_item rows: each item's name and the
 * action that a tap on it takes, which goes to the listener.
 */
public abstract class ItemTypeAdapter<T> extends RecyclerView.Adapter<ItemTypeAdapter.ItemHolder> {
    protected final Context mContext;
    private final int mType;
    private List<T> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    protected ItemTypeAdapter(Context context, int type, List<T> data) {
        mContext = context;
        mType = type;
        setData(data);
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** The item's name in its row. */
    protected abstract String label(T item);

    /** The text of the action that a tap takes in a list of this type. */
    protected abstract int actionText(int type);

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.hearttype_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.name.setText(label(mData.get(position)));
        holder.action.setText(actionText(mType));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView action;

        ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.card_name);
            action = itemView.findViewById(R.id.card_action);
        }
    }
}
