package com.talletia.sports.home.health.model;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * Holds the observable fields that a card title binds to: title text, title colour, an info line
 * and an error line, with a visibility flag for each line. One of two init overloads fills them.
 * The first overload resolves every text from a string resource id. The second takes the info and
 * error text directly and also resolves a title colour resource. The fields are public and are
 * also returned by getters that hand back the same objects.
 */
public class HomeTitleViewModel {

    public final ObservableField<String> mTitle = new ObservableField<>();
    public final ObservableInt mTitleColor = new ObservableInt();
    public final ObservableField<String> mInfo = new ObservableField<>();
    public final ObservableBoolean mIsInfoVisible = new ObservableBoolean();

    public final ObservableField<String> mError = new ObservableField<>();
    public final ObservableBoolean mIsErrorVisible = new ObservableBoolean();
    /**
     * The Application context, used here only to reach Resources for string and colour lookups.
     */
    private final Context mContext;

    public HomeTitleViewModel(Application context) {
        mContext = context;
    }

    /**
     * This overload does not touch mTitleColor. A resource id is resolved only when its line is
     * marked visible, so a hidden line keeps whatever text it had before.
     */
    public void init(int titleId, boolean isInfoVisible, int infoId,
                     boolean isErrorVisible, int errorId) {
        Resources res = mContext.getResources();
        mTitle.set(res.getString(titleId));
        mIsInfoVisible.set(isInfoVisible);
        // Skipping the lookup when the line is hidden means infoId is never resolved in that case;
        // for example, init(t, false, 0, true, e) leaves mInfo unchanged and sets only mError.
        if (isInfoVisible) {
            mInfo.set(res.getString(infoId));
        }
        mIsErrorVisible.set(isErrorVisible);
        if (isErrorVisible) {
            mError.set(res.getString(errorId));
        }
    }

    /**
     * Unlike the other overload, this one takes the info and error as ready-made strings. It also
     * sets the title colour from a colour resource id.
     */
    public void init(int viewType, int titleId, int titleColorId, boolean isInfoVisible,
                     String info, boolean isErrorVisible, String error) {
        Resources res = mContext.getResources();
        mTitle.set(res.getString(titleId));
        // Uses the single-argument Resources.getColor, which resolves the colour without a theme.
        mTitleColor.set(res.getColor(titleColorId));
        mIsInfoVisible.set(isInfoVisible);
        // As in the other overload, text for a hidden line is not written, so the old value stays
        // in the field.
        if (isInfoVisible) {
            mInfo.set(info);
        }
        mIsErrorVisible.set(isErrorVisible);
        if (isErrorVisible) {
            mError.set(error);
        }
    }

    public ObservableField<String> getTitle() {
        return mTitle;
    }

    public ObservableInt getTitleColor() {
        return mTitleColor;
    }

    public ObservableField<String> getInfo() {
        return mInfo;
    }

    public ObservableBoolean getIsInfoVisible() {
        return mIsInfoVisible;
    }

    public ObservableField<String> getError() {
        return mError;
    }

    public ObservableBoolean getIsErrorVisible() {
        return mIsErrorVisible;
    }
}
