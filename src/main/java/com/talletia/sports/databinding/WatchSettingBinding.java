/*
 * Binds the watch settings screen: six setting rows and five status texts, found once by id under
 * the root. bind goes through DataBindingUtil, so ScreensDataBinderMapper chooses the class from
 * the layout id and the "layout/activity_watch_setting_0" tag. The overrides report no variables
 * and nothing to rebind.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_watch_setting, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 * Each setting row carries the id that WatchSettingActivity.onClick dispatches on; the fields name the
 * rows by the watch models that show them.
 */
public class WatchSettingBinding extends ViewDataBinding {
    @NonNull
    public final View mainItem;
    @NonNull
    public final View fullModelFirstItem;
    @NonNull
    public final View fullModelSecondItem;
    @NonNull
    public final View fullModelThirdItem;
    @NonNull
    public final View commonItem;
    @NonNull
    public final View basicModelItem;
    @NonNull
    public final TextView raiseHandStatus;
    @NonNull
    public final TextView dndStatus;
    @NonNull
    public final TextView lightScreenTime;
    @NonNull
    public final TextView findWatchTip;
    @NonNull
    public final TextView wearHandStatus;

    public WatchSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The field names differ from the ids. mainItem is the raise-hand row; the three fullModel
        // fields are the do-not-disturb, light-screen-time and find-phone rows; commonItem is the
        // find-watch row; and basicModelItem is the wear-hand row.
        mainItem = root.findViewById(R.id.item_raise_hand);
        fullModelFirstItem = root.findViewById(R.id.item_dnd_model);
        fullModelSecondItem = root.findViewById(R.id.item_light_screen_time);
        fullModelThirdItem = root.findViewById(R.id.item_find_phone);
        commonItem = root.findViewById(R.id.item_find_watch);
        basicModelItem = root.findViewById(R.id.item_wear_hand);
        // By id name, the five status texts match the raise-hand, do-not-disturb,
        // light-screen-time, find-watch and wear-hand rows. No status text is looked up for the
        // find-phone row.
        raiseHandStatus = root.findViewById(R.id.raise_hand_status);
        dndStatus = root.findViewById(R.id.dnd_status);
        lightScreenTime = root.findViewById(R.id.light_screen_time);
        findWatchTip = root.findViewById(R.id.find_watch_tip);
        wearHandStatus = root.findViewById(R.id.wear_hand_status);
        // Clears the layout tag the mapper matched on. setRootTag then records this binding on the
        // root.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static WatchSettingBinding bind(@NonNull View view) {
        return (WatchSettingBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_watch_setting);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is refused, so no variable can be set on this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
