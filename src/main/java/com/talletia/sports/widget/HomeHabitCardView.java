/*
 * Home status card that inflates one fixed layout, binds it and adds the inflated view to itself
 * as a child; it loads no data and its click handler does nothing.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talletia.sports.R;
import com.talletia.sports.databinding.HomeStatusCardHabitBinding;

public class HomeHabitCardView extends HomeBaseCardView {

    private HomeStatusCardHabitBinding mBinding;

    public HomeHabitCardView(@NonNull LayoutInflater inflater, Context context) {
        super(context);
        // The container is null, so layout attributes on the layout's root get no parent
        // parameters at inflation; the view is attached afterwards through addView.
        dataBinding(inflater, null);
    }

    @Override
    protected View dataBinding(@NonNull LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.home_status_card_habit, container, false );
        mBinding = HomeStatusCardHabitBinding.bind(view);
        addView(view);
        return mBinding.getRoot();
    }

    @Override
    public void onClick(View v) {

    }
}
