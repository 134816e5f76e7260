/*
 * A settings row with a check mark icon that shows while the row is checked. setChecked stores the
 * flag and asks the framework to rebind the row, and the bind step applies the icon visibility.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class CheckUpdateItemPreference extends Preference {

    LinearLayout container;
    ImageView checkIcon;

    private Boolean checked = false;

    public CheckUpdateItemPreference(Context context, AttributeSet attrs, int preferenceStyle) {
        super(context, attrs, preferenceStyle);
    }

    public CheckUpdateItemPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * notifyChanged leads to a new onBindViewHolder, which applies the new visibility.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
        container = (LinearLayout) view.findViewById(R.id.itemContainer);

        checkIcon = (ImageView) view.findViewById(R.id.updateIcon);
        // INVISIBLE keeps the icon's space, unlike GONE, so the row does not shift when the state
        // changes. The icon is used without a null check, so the layout must contain updateIcon.
        if(checked) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }
}
