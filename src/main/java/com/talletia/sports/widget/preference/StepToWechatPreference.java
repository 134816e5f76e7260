/*
 * A settings row showing a step text. setStepText stores the text on the preference and calls
 * notifyChanged, and each bind writes that text into the stepToWechatText view when the layout has
 * one.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class StepToWechatPreference extends Preference {
    public StepToWechatPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public StepToWechatPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StepToWechatPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StepToWechatPreference(@NonNull Context context) {
        super(context);
    }

    /**
     * It starts empty, so a row bound before setStepText shows no text.
     */
    private CharSequence stepText = "";

    /**
     * Only the stepToWechatText id updates the stored text. For any other id the row is still
     * rebound, and it keeps its old text.
     */
    public void setStepText(int id, CharSequence text) {
        if (id == R.id.stepToWechatText) {
            this.stepText = text;
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        TextView stepView = (TextView)view.findViewById(R.id.stepToWechatText);
        if (stepView != null) {
            stepView.setText(stepText);
        }
    }
}
