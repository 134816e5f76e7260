/*
 * Binds the contact picker's list, keeping its own copy of the contacts passed to setItems. A
 * row's checkbox shows only in multiple-choice or single mode: in multiple-choice mode it mirrors
 * the contact's own selected flag, otherwise it is checked only for the one contact held as
 * currentItem. Taps go to the listener with the contact and its position, and the adapter never
 * changes a selection itself, so the caller flips or selects and then asks for a redraw.
 */
package com.talletia.sports.home.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's contacts in the contact picker. In multiple-choice mode each row shows its own
 * selection; in single mode the one chosen row is checked and is the current item.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ContactInfo info, int position);
    }

    private List<ContactInfo> items = new ArrayList<>();
    private boolean multipleChoose;
    private boolean singleMode;
    private ContactInfo currentItem;
    private OnItemClickListener listener;

    public List<ContactInfo> getItems() {
        return items;
    }

    public void setItems(List<ContactInfo> items) {
        // The copy means later changes to the caller's list do not reach the adapter until
        // setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public boolean isMultipleChoose() {
        return multipleChoose;
    }

    public void setMultipleChoose(boolean multipleChoose) {
        this.multipleChoose = multipleChoose;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public ContactInfo getCurrentItem() {
        return currentItem;
    }

    public void selectSingle(ContactInfo info) {
        // Only records the choice; the rows showing the old and new choice keep their checkmarks
        // until they are bound again.
        currentItem = info;
    }

    /** Redraws a row whose selection the caller has just flipped. */
    public void toggleMultiSelect(ContactInfo info, int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The row's index letter: the first letter of the name's pinyin, "#" for anything else. */
    public String getSectionText(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        String name = items.get(position).getName();
        // An empty or null name goes under # without calling PinyinHelper.
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // Only a first letter from A to Z gets its own section. For example, if toPinyin returns
        // text starting with z the section is Z, while a leading digit or symbol gives #.
        String letter = PinyinHelper.toPinyin(name).substring(0, 1).toUpperCase(Locale.ROOT);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactInfo info = items.get(position);
        holder.name.setText(info.getName());
        holder.phone.setText(info.getPhone());
        holder.checked.setVisibility(multipleChoose || singleMode ? View.VISIBLE : View.GONE);
        // The == comparison means currentItem must be the same object held in items, not an equal
        // copy.
        holder.checked.setChecked(multipleChoose ? info.isSelected() : info == currentItem);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            // NO_POSITION means the row is leaving the list after a change, so the tap is dropped
            // instead of indexing with -1.
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;
        final CheckBox checked;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_item_name);
            phone = itemView.findViewById(R.id.contact_item_phone);
            checked = itemView.findViewById(R.id.contact_item_checked);
        }
    }
}
