/*
 * Lists a watch's frequent contacts, one frequent_contact_item row each. The screen sets the data
 * and the edit mode, then calls notifyDataChanged so that the rows redraw; binding reads mEditMode
 * to show or hide each row's delete button. Removal is left to the listener: the adapter only
 * reports which row was tapped and never changes its own list.
 */
package com.talletia.sports.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.yc.nadalsdk.bean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequent contacts of Cs1061FrequentContactsActivity (ContactsInfo): name and number; in edit
 * mode each row shows a delete button whose tap goes to the remove listener.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {
    private final Context mContext;
    /**
     * Never null after construction, because setData swaps a null list for an empty one;
     * getItemCount then returns 0 instead of failing.
     */
    private List<ContactsInfo> mData;
    private boolean mEditMode;
    private OnItemRemoveListener mListener;

    public interface OnItemRemoveListener {
        void onItemRemove(View v, int position);
    }

    public ContactsAdapter(Context context, List<ContactsInfo> data) {
        mContext = context;
        setData(data);
    }

    public void setData(List<ContactsInfo> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    public void setEditMode(boolean editMode) {
        // Takes effect only when rows are bound again, so follow it with notifyDataChanged.
        mEditMode = editMode;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        mListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(mContext).inflate(R.layout.frequent_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        ContactsInfo contact = mData.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getPhone());
        holder.delete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        // A fresh listener is set on each bind because holders are reused. getAdapterPosition is
        // read at tap time, so it gives the row's current place rather than the position it was
        // bound at, which may have shifted since.
        holder.delete.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemRemove(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView number;
        final TextView delete;

        ContactHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_name);
            number = itemView.findViewById(R.id.contact_number);
            delete = itemView.findViewById(R.id.contact_delete);
        }
    }
}
