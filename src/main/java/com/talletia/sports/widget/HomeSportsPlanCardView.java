/*
 * Home card that inflates a fixed sports plan layout, binds it and adds the inflated view to
 * itself as a child; it loads no data and its click handler does nothing.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talletia.sports.R;
import com.talletia.sports.databinding.HomeStatusCardSportsPlanBinding;

public class HomeSportsPlanCardView extends HomeBaseCardView {

    private HomeStatusCardSportsPlanBinding mBinding;

    public HomeSportsPlanCardView(@NonNull LayoutInflater inflater, Context context) {
        super(context);
        // With a null container, the layout root gets no parent layout parameters at inflation;
        // addView attaches it afterwards.
        dataBinding(inflater, null);
    }

    @Override
    protected View dataBinding(@NonNull LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.home_status_card_sports_plan, container, false );
        mBinding = HomeStatusCardSportsPlanBinding.bind(view);
        addView(view);
        return mBinding.getRoot();
    }

    @Override
    public void onClick(View v) {

    }
}
