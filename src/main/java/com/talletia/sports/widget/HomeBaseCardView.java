/*
 * Base for home-screen cards: a vertical LinearLayout with a card background that handles its own
 * clicks, supplies the layout params a card needs in its parent, and builds view models from the
 * application context. Subclasses inflate their content in dataBinding and respond to taps in
 * onClick.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.mifavor.widget.Utils;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public abstract class HomeBaseCardView extends LinearLayout implements View.OnClickListener {

    public HomeBaseCardView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // getCardBackground runs during construction, so an override must not depend on the
        // subclass's own fields, which are not yet assigned.
        setBackgroundResource(getCardBackground());
        setOnClickListener(this);
    }

    abstract protected View dataBinding(LayoutInflater inflater, ViewGroup parent);

    public LinearLayout.LayoutParams getCardLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width and content height, with a bottom gap between cards and 20 dp on each side.
        layoutParams.bottomMargin = (int) SportsApplication
                .sAppContext.getResources().getDimension(R.dimen.card_bottom_margin);
        layoutParams.leftMargin = Utils.dpToPx(SportsApplication.sAppContext, 20);
        layoutParams.rightMargin = Utils.dpToPx(SportsApplication.sAppContext, 20);
        return layoutParams;
    }

    protected int getCardBackground() {
        return R.drawable.round_card_background;
    }

    /**
     * Each call creates a new model from the application-wide factory. The model is not kept in a
     * ViewModelStore or tied to any lifecycle.
     */
    protected <T extends ViewModel> T createViewModel(Class<T> viewModelClass) {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(
                SportsApplication.sAppContext).create(viewModelClass);
    }
}
