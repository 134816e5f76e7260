package com.talletia.sports.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.devices.Data.CardViewType;
import com.talletia.sports.devices.Data.ViewConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The health cards of HeartTypeActivity: the shown ones (TYPE_ENABLED, a tap hides the card) or
 * the hidden ones (TYPE_DISABLED, a tap shows it again).
 */
public class CardTypeAdapter extends RecyclerView.Adapter<CardTypeAdapter.CardHolder> {
    public static final int TYPE_ENABLED = 0;
    public static final int TYPE_DISABLED = 1;

    private final Context mContext;
    private final int mType;
    private List<CardViewType> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public CardTypeAdapter(Context context, int type, List<CardViewType> data) {
        mContext = context;
        mType = type;
        setData(data);
    }

    public void setData(List<CardViewType> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    public CardViewType getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(mContext).inflate(R.layout.hearttype_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        holder.name.setText(label(mData.get(position).getName()));
        holder.action.setText(mType == TYPE_ENABLED ? R.string.hearttype_hide : R.string.hearttype_show);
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

    private String label(String name) {
        int res;
        switch (name) {
            case ViewConstant.HEART_VIEW_NAME:
                res = R.string.hearttype_heart;
                break;
            case ViewConstant.STRESS_VIEW_NAME:
                res = R.string.hearttype_stress;
                break;
            case ViewConstant.SLEEP_VIEW_NAME:
                res = R.string.hearttype_sleep;
                break;
            case ViewConstant.STEP_VIEW_NAME:
                res = R.string.hearttype_step;
                break;
            case ViewConstant.BLOODOXYGEN_VIEW_NAME:
                res = R.string.hearttype_blood_oxygen;
                break;
            case ViewConstant.CAL_VIEW_NAME:
                res = R.string.hearttype_calorie;
                break;
            case ViewConstant.MENStRUAL_VIEW_NAME:
                res = R.string.hearttype_menstrual;
                break;
            default:
                return name;
        }
        return mContext.getString(res);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView action;

        CardHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.card_name);
            action = itemView.findViewById(R.id.card_action);
        }
    }
}
