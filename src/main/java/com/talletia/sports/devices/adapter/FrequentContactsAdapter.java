/*
 * Lists the frequent contacts read from a watch, one frequent_contact_item row each. The list is
 * raw, and each entry is cast to TGContacts as its row is bound. The screen toggles editing, which
 * decides whether rows show their delete button; the tap listener, not the adapter, decides what a
 * delete does to the list.
 */
package com.talletia.sports.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeto.sdk.bean.TGContacts;
import com.talletia.sports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequent contacts of FrequentContactsActivity (TGContacts): name and number; while editing,
 * each row shows a delete button whose tap goes to the listener.
 */
public class FrequentContactsAdapter extends RecyclerView.Adapter<FrequentContactsAdapter.ContactHolder> {
    private final Context mContext;
    /**
     * This is a raw list, like the one ContactHelper.Callback.onSuccess delivers. An element that
     * is not a TGContacts throws ClassCastException when its row is bound, and a null list becomes
     * an empty one.
     */
    private List mContacts;
    private boolean mEditing;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public FrequentContactsAdapter(Context context, List contacts) {
        mContext = context;
        setContacts(contacts);
    }

    public void setContacts(List contacts) {
        mContacts = contacts == null ? new ArrayList() : contacts;
    }

    public void setEditing(boolean editing) {
        // Does not redraw; call notifyDataSetChanged afterwards for the delete buttons to appear
        // or hide.
        mEditing = editing;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(mContext).inflate(R.layout.frequent_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        TGContacts contact = (TGContacts) mContacts.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getPhoneNum());
        holder.delete.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        // Set again on every bind because holders are recycled. The position is read at tap time,
        // so it names the row's current place in the list.
        holder.delete.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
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
