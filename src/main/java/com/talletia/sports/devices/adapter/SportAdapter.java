package com.talletia.sports.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The workouts of SportTypeActivity, by workout id: the ones on the watch (TYPE_SELECTED, a tap
 * removes one) or the other ones it supports (TYPE_AVAILABLE, a tap adds one).
 */
public class SportAdapter extends RecyclerView.Adapter<SportAdapter.SportHolder> {
    public static final int TYPE_SELECTED = 0;
    public static final int TYPE_AVAILABLE = 1;

    private final Context mContext;
    private final int mType;
    private List<Integer> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SportAdapter(Context context, int type, List<Integer> data) {
        mContext = context;
        mType = type;
        setData(data);
    }

    public void setData(List<Integer> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    public Integer getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public SportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SportHolder(LayoutInflater.from(mContext).inflate(R.layout.hearttype_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SportHolder holder, int position) {
        holder.name.setText(label(mData.get(position)));
        holder.action.setText(mType == TYPE_SELECTED ? R.string.sport_type_remove : R.string.sport_type_add);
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

    /** The workout's name where the app knows the id (the sport types of its records), else its id. */
    private String label(Integer id) {
        Integer res = id == null ? null : GTDeviceConstants.SPORT_TYPE.get(id);
        return res != null ? mContext.getString(res) : mContext.getString(R.string.sport_type_numbered, id);
    }

    static class SportHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView action;

        SportHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.card_name);
            action = itemView.findViewById(R.id.card_action);
        }
    }
}
