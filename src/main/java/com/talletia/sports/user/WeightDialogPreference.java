/*
 * Keeps a weight as a string, persists it, and shows it as the preference summary. The bounds and
 * the display format are read from styled attributes when the preference is built, and the weight
 * starts at "50". setSerializedValue is the one write path: it persists the value, tells
 * dependents when their disabled state flips, and refreshes the summary to the value followed by
 * "KG". When the preference is not persistent, the value survives recreation through the
 * SavedState type taken from HeightDialogPreference. WeightPreferenceDialogFragment reads the
 * bounds and current value from here and writes the confirmed value back.
 */
package com.talletia.sports.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.talletia.sports.R;
import com.talletia.sports.user.HeightDialogPreference.SavedState;

import javax.annotation.Nonnull;

/**
 * For add weight data by number picker.
 */
public class WeightDialogPreference extends DialogPreference {

    private static final String TAG = "WeightDialogPreference";
    private static final String DEFAULT_WEIGHT = "50";

    @Nullable
    private String mWeight = DEFAULT_WEIGHT;
    @Nullable
    private String mMaxWeight = "200";
    @Nullable
    private String mMinWeight = "0";
    @Nullable
    private String mCustomFormat = "";

    public WeightDialogPreference(Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Styleable indexes 0, 1 and 2 are read as custom format, max and min. An attribute that
        // is not set yields null, which replaces the "200" and "0" field defaults. The array must
        // be recycled once read.
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.Dialog_Preference_WeightPicker, defStyleAttr, defStyleRes);
        mMaxWeight = arr.getString(1);
        mMinWeight = arr.getString(2);
        mWeight = DEFAULT_WEIGHT;
        mCustomFormat = arr.getString(0);

        arr.recycle();
    }

    public WeightDialogPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WeightDialogPreference(Context context, @Nullable AttributeSet attrs) {
        // Each shorter constructor delegates down the chain, ending with defStyleRes 0 and the
        // platform dialog preference style.
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public WeightDialogPreference(Context context) {
        this(context, null);
    }

    @Nullable
    public String getWeight() {
        return mWeight;
    }

    /**
     * Appends the unit to the raw value, so "72" is shown as "72KG".
     */
    public String getWeightFormat() {
        return mWeight +"KG";
    }

    @Nullable
    public String getMinWeight() {
        return mMinWeight;
    }

    @Nullable
    public String getMaxWeight() {
        return mMaxWeight;
    }

    @Nullable
    public String getCustomFormat() {
        return mCustomFormat;
    }

    @Nullable
    public String getSerializedValue() {
        return mWeight;
    }

    /**
     * The value is persisted before the second check. Dependents are notified only when
     * shouldDisableDependents gives a different answer before and after the write, so a write that
     * changes nothing sends no event.
     */
    public void setSerializedValue(@Nonnull String weight) {
        mWeight = weight;
        boolean oldShouldDisable = shouldDisableDependents();
        persistString(mWeight);
        boolean newShouldDisable = shouldDisableDependents();
        if (oldShouldDisable != newShouldDisable) {
            notifyDependencyChange(newShouldDisable);
        }
        // getSummary is overridden to return the formatted weight, so this pushes the new text to
        // the displayed summary.
        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        return getWeightFormat();
    }

    @Nullable
    @Override
    protected Object onGetDefaultValue(TypedArray arr, int index) {
        // The XML default is taken as a string, or null if none is declared.
        return arr.getString(index);
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
        // With no declared default, the persisted string is used, falling back to "50". A declared
        // default goes through setSerializedValue and so overwrites what was persisted.
        if(defaultValue == null) {
            setSerializedValue(getPersistedString(DEFAULT_WEIGHT));
        }else{
            setSerializedValue((String) defaultValue);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // check whether this Preference is persistent(continually saved)
        if (isPersistent()) {
            // No need to save instance state since it's persistent,
            // use superclass state
            return superState;
        }
        // Reached only for non-persistent preferences; a null weight leaves text unset.
        final SavedState myState = new SavedState(superState);
        if (getSerializedValue() != null) {
            myState.text = getSerializedValue();
        }
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a state of exactly the SavedState class is unpacked; any other state goes to the
        // superclass unchanged. Empty text is skipped, so the current weight stays.
        if (state != null && state.getClass().equals(SavedState.class)) {
            // Restore the instance state
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            if(!TextUtils.isEmpty(myState.text)) {
                setSerializedValue(myState.text);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
