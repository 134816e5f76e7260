/*
 * Shows a fixed list of four health cards in a RecyclerView: sport, heart rate, blood oxygen and
 * sleep. Every item inflates the same container layout, and onBindViewHolder builds the card for
 * that position inside it. When the adapter's Context is a LifecycleOwner, it subscribes the new
 * card to events under that lifecycle. The bind reuses the inflater saved in onCreateViewHolder,
 * so it relies on RecyclerView creating a holder before binding it. Each card field holds the card
 * from the latest bind of its position.
 */
package com.talletia.sports.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.home.health.model.HomeBloodOxygenCardViewModel;
import com.talletia.sports.home.health.model.HomeHeartCardViewModel;
import com.talletia.sports.home.health.model.HomeSleepCardViewModel;
import com.talletia.sports.home.health.model.HomeSportCardViewModel;
import com.talletia.sports.widget.HomeBloodOxygenCardView;
import com.talletia.sports.widget.HomeHeartCardView;
import com.talletia.sports.widget.HomeSleepCardView;
import com.talletia.sports.widget.HomeSportCardView;

public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.ViewHolder> {

    /**
     * Positions 0 to 2 select a card by these values. Any other position falls to the sleep card,
     * which here means position 3.
     */
    private static int SPORT_CARD_POSITION = 0;
    private static int HEART_CARD_POSITION = 1;
    private static int BLOOD_CARD_POSITION = 2;
    HomeSportCardView mSportCardView;
    HomeBloodOxygenCardView mBloodOxygenCard;
    HomeHeartCardView mHeartCardView;
    HomeSleepCardView mSleepCardView;

    private Context mContext;
    /**
     * Set on each onCreateViewHolder from the parent's context, then passed to every card built in
     * onBindViewHolder.
     */
    private LayoutInflater mInflater;

    public HealthAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.health_item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every bind clears the holder's root, then builds a new card and appends it. The matching
        // field keeps only the card bound most recently.
        holder.mRoot.removeAllViews();
        if (position == SPORT_CARD_POSITION) {
            mSportCardView = new HomeSportCardView(mContext, mInflater, holder.mRoot, HomeSportCardViewModel.class);
            holder.mRoot.addView(mSportCardView, mSportCardView.getCardLayoutParams());
            // If the Context is not a LifecycleOwner, the card is still added but gets no event
            // subscription.
            if (mContext != null && mContext instanceof LifecycleOwner) {
                mSportCardView.subscribeToEvent((LifecycleOwner) mContext);
            }
        } else if (position == HEART_CARD_POSITION) {
            mHeartCardView = new HomeHeartCardView(mContext, mInflater, holder.mRoot,
                    HomeHeartCardViewModel.class);
            holder.mRoot.addView(mHeartCardView, mHeartCardView.getCardLayoutParams());
            if (mContext != null && mContext instanceof LifecycleOwner) {
                mHeartCardView.subscribeToEvent((LifecycleOwner) mContext);
            }
        } else if (position == BLOOD_CARD_POSITION) {
            mBloodOxygenCard = new HomeBloodOxygenCardView(mContext, mInflater, holder.mRoot,
                    HomeBloodOxygenCardViewModel.class);
            holder.mRoot.addView(mBloodOxygenCard, mBloodOxygenCard.getCardLayoutParams());
            if (mContext != null && mContext instanceof LifecycleOwner) {
                mBloodOxygenCard.subscribeToEvent((LifecycleOwner) mContext);
            }
        } else {
            mSleepCardView = new HomeSleepCardView(mContext, mInflater, holder.mRoot, HomeSleepCardViewModel.class);
            holder.mRoot.addView(mSleepCardView, mSleepCardView.getCardLayoutParams());
            if (mContext != null && mContext instanceof LifecycleOwner) {
                mSleepCardView.subscribeToEvent((LifecycleOwner) mContext);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four: three explicit positions plus the sleep fallback. A larger
        // count would make every extra position another sleep card.
        return 4;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup mRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // This is the container that each bind clears and then fills with one card. It is
            // looked up by id in the inflated item layout.
            mRoot = itemView.findViewById(R.id.home_page_root);
        }
    }
}
