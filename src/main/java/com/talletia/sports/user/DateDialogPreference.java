/*
 * Keeps one date string as the preference value. setSerializedValue stores and persists it.
 * getSummary shows the prompt text, or the raw string, or the date parsed with ChronoUtil's
 * formatter and printed in the customFormat pattern. The min date, max date and format come from
 * XML attributes or setters, and the dialog reads them through the getters.
 */
package com.talletia.sports.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.talletia.sports.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Holds a date as text in ChronoUtil's format ("1990-01-01"), persisted as is, and picked in a
 * DatePreferenceDialogFragment. The summary shows the date in the custom format when one is set.
 */
public class DateDialogPreference extends DialogPreference {
    private static final String DEFAULT_DATE = "1990-01-01";

    private String mDate = DEFAULT_DATE;
    @Nullable
    private String mMinDate;
    @Nullable
    private String mMaxDate;
    @Nullable
    private String mCustomFormat;
    @Nullable
    private String mDateText;

    public DateDialogPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Reads customFormat, dateMax and dateMin from the Dialog_Preference_DatePicker
        // attributes; any that is absent stays null. The TypedArray is recycled once it has been
        // read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Dialog_Preference_DatePicker, defStyleAttr, defStyleRes);
        mCustomFormat = a.getString(R.styleable.Dialog_Preference_DatePicker_customFormat);
        mMaxDate = a.getString(R.styleable.Dialog_Preference_DatePicker_dateMax);
        mMinDate = a.getString(R.styleable.Dialog_Preference_DatePicker_dateMin);
        a.recycle();
    }

    public DateDialogPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflation from XML calls this constructor, which passes the standard dialog preference style
     * and no style resource.
     */
    public DateDialogPreference(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public DateDialogPreference(Context context) {
        this(context, null);
    }

    @Nullable
    public String getMinDate() {
        return mMinDate;
    }

    @Nullable
    public String getMaxDate() {
        return mMaxDate;
    }

    @Nullable
    public String getCustomFormat() {
        return mCustomFormat;
    }

    public void setMinDate(String minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(String maxDate) {
        mMaxDate = maxDate;
    }

    /** The date that the picker opens on, until one is chosen. */
    public void setSelectedDate(String date) {
        mDate = date;
    }

    /** Shown in place of the date until one is chosen, such as a prompt to choose it. */
    public void setDateText(String text) {
        mDateText = text;
        // Passes the computed text to setSummary, so the shown summary follows the new prompt.
        setSummary(getSummary());
    }

    public String getSerializedValue() {
        return mDate;
    }

    public void setSerializedValue(String serializedValue) {
        mDate = serializedValue;
        // Clears the prompt, so from now on the summary shows the date.
        mDateText = null;
        persistString(serializedValue);
        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        if (mDateText != null) {
            return mDateText;
        }
        if (TextUtils.isEmpty(mCustomFormat)) {
            return mDate;
        }
        // For example, mDate "1990-01-01" with customFormat "dd/MM/yyyy" gives "01/01/1990".
        return LocalDate.parse(mDate, ChronoUtil.getFormatter()).format(DateTimeFormatter.ofPattern(mCustomFormat));
    }

    @Nullable
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
        // A null default means the stored value is read, falling back to DEFAULT_DATE. Either way
        // the value is persisted again and the prompt is cleared.
        setSerializedValue(defaultValue == null ? getPersistedString(DEFAULT_DATE) : (String) defaultValue);
    }
}
