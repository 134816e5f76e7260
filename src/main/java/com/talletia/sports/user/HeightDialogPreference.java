/*
 * Keeps a height as a numeric string in centimetres and shows it in the summary as that string
 * plus "cm". Construction reads the minimum, maximum and custom format from the HeightPicker
 * styled attributes for the dialog fragment to use, and starts the height at "178". The framework
 * then calls onGetDefaultValue and onSetInitialValue, which route the starting value through
 * setSerializedValue. That method is the write path after construction: it stores the field,
 * persists it, tells dependents when their blocking state flips and refreshes the summary. When
 * the preference is not persistent, SavedState carries the value across recreation.
 */
package com.talletia.sports.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

import javax.annotation.Nonnull;

public class HeightDialogPreference extends DialogPreference {
    private static final String TAG = "HeightDialogPreference";

    @Nullable
    private String mSummary;
    @Nullable
    private String mHeight = "178";
    @Nullable
    private String mMinHeight = "0";
    @Nullable
    private String mMaxHeight = "300";
    @Nullable
    private String mCustomFormat = "";

    private static final String DEFAULT_HEIGHT = "178";

    public HeightDialogPreference(final Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        Logs.d(TAG, "Constructor of HeightDialogPreference ---> ");
        // Attributes come from the XML attrs first, then from the default style attribute and
        // style resource passed down the constructor chain. getString yields null for any
        // attribute left unset, so the three fields below may be null.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Dialog_Preference_HeightPicker, defStyleAttr, defStyleRes);
        mMinHeight = a.getString(2);
        mMaxHeight = a.getString(1);
        // The XML attributes give no height; the real starting value arrives later through
        // onSetInitialValue.
        mHeight = DEFAULT_HEIGHT;
        mCustomFormat = a.getString(0);
        // Recycling releases the TypedArray, so it must not be read after this line.
        a.recycle();
    }

    public HeightDialogPreference(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HeightDialogPreference(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public HeightDialogPreference(final Context context) {
        this(context, null);
    }

    @Nullable
    public String getHeight() {
        return mHeight;
    }

    public String getHeightFormat() {
        return mHeight + "cm";
    }

    @Nullable
    public String getMinHeight() {
        return mMinHeight;
    }

    @Nullable
    public String getMaxHeight() {
        return mMaxHeight;
    }

    @Nullable
    public String getCustomFormat() {
        return mCustomFormat;
    }

    @Nullable
    public String getSerializedValue() {
        return mHeight;
    }

    public void setSerializedValue(@Nonnull String serializedValue) {
        mHeight = serializedValue;
        Log.d(TAG, "serializedValue = " + serializedValue);

        // The before and after values of shouldDisableDependents around the persist are compared,
        // so a write that leaves the result unchanged sends no dependency notification.
        boolean wasBlocking = shouldDisableDependents();

        persistString(serializedValue);

        boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }

        // getSummary ignores any stored summary and rebuilds it from the height, so passing it
        // back to setSummary refreshes the shown text; for example "172" becomes "172cm".
        setSummary(getSummary());
    }

    @Override
    public void setSummary(CharSequence summary) {
        Logs.d(TAG, "setSummary() --- >");
        super.setSummary(summary);
    }

    @Override
    public CharSequence getSummary() {
        // Always derived from the current height, so the summary cannot drift from the stored
        // value.
        return getHeightFormat();
    }

    @Nullable
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
        // Without a default from XML, the persisted string is used, or "178" when nothing has been
        // stored.
        if (defaultValue == null) {
            setSerializedValue(getPersistedString(DEFAULT_HEIGHT));
        } else {
            // The default from onGetDefaultValue is a String, so this cast holds for defaults
            // declared in XML.
            setSerializedValue((String) defaultValue);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent value comes back from storage through onSetInitialValue, so only the
        // superclass state is returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        } else {
            final SavedState myState = new SavedState(superState);
            if (getSerializedValue() != null) {
                myState.text = getSerializedValue();
            }
            return myState;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exact class match: null or any other state object goes straight to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Null or empty text leaves the current height in place instead of writing an empty value.
        if (!TextUtils.isEmpty(myState.text)) {
            setSerializedValue(myState.text);
        }
    }

    /**
     * The value kept across a configuration change when the preference is not persistent (also
     * WeightDialogPreference's).
     */
    static class SavedState extends BaseSavedState {
        /**
         * The serialized height; it is written after the superclass fields and read back in the
         * same order.
         */
        String text;

        SavedState(Parcel source) {
            super(source);
            text = source.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }

        /**
         * Required by the Parcelable contract to rebuild SavedState from a Parcel during
         * restoration.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
