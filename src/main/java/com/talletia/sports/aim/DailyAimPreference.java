/*
 * A preference row that applies its own layout in every constructor and shows an extra text in the
 * layout's summary2 view. setValue only stores that text, which is written into the row when it is
 * bound.
 */
package com.talletia.sports.aim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class DailyAimPreference extends Preference {
    private String value = "";

    public DailyAimPreference(Context context) {
        super(context);
        init();
    }

    public DailyAimPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DailyAimPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DailyAimPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        setLayoutResource(R.layout.preference_daily_aim);
    }

    public void setValue(String value){
        this.value = value;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The stored text is written into summary2 before the base class binds the title and
        // summary; after a later setValue it shows on the next bind.
        TextView view = (TextView) holder.findViewById(R.id.summary2);
        view.setText(value);
        super.onBindViewHolder(holder);
    }
}
