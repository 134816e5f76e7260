/*
 * Turns an inflated root view and its layout id into the matching binding object, and turns a root
 * tag back into a layout id. getDataBinder walks one if-else chain and returns the first branch
 * whose layout id matches. The dial, watch-setting and avatar branches also need the root's tag to
 * be "layout/NAME_0", while the health, sport and weekly branches test the layout id alone.
 * getLayoutId is the reverse table for tagged layouts. convertBrIdToString and the View[] overload
 * return null, because these bindings define no variables and no layout bound from several roots.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * The mapper of the binding classes written here in place of the data-binding processor's (the newer
 * dial, health, sport, weekly and watch-setting screens and the avatar screen), as the processor would
 * make it: it maps their layouts (root tag "layout/NAME_0"; the health ones by layout id alone) to
 * their binding classes.
 */
public class ScreensDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once. A null or non-String tag fails every equals test below.
        Object tag = view.getTag();
        // Example: a view inflated from activity_category_dial_plate with tag
        // "layout/activity_category_dial_plate_0" yields ActivityCategoryDialPlateBinding. The
        // same layout id with any other tag matches no later branch and ends at null.
        if (layoutId == R.layout.activity_category_dial_plate && "layout/activity_category_dial_plate_0".equals(tag)) {
            return new ActivityCategoryDialPlateBinding(component, view);
        } else if (layoutId == R.layout.activity_grid_dial_plate && "layout/activity_grid_dial_plate_0".equals(tag)) {
            return new ActivityGridDialPlateBinding(component, view);
        } else if (layoutId == R.layout.fragment_recommend_dial_plate
                && "layout/fragment_recommend_dial_plate_0".equals(tag)) {
            return new FragmentRecommendDialPlateBinding(component, view);
        } else if (layoutId == R.layout.activity_gallery_dial_plate && "layout/activity_gallery_dial_plate_0".equals(tag)) {
            return new GalleryDialPlateBinding(component, view);
        } else if (layoutId == R.layout.stress_view || layoutId == R.layout.histogram_header) {
            return new StressViewBinding(component, view);
        } else if (layoutId == R.layout.activity_weekly_report) {
            return new ActivityWeeklyReportBinding(component, view);
        } else if (layoutId == R.layout.activity_share_sports_record) {
            return new ActivityShareSportsRecordBinding(component, view);
        } else if (layoutId == R.layout.activity_home_sports_record) {
            return new ActivityHomeSportsRecordBinding(component, view);
        } else if (layoutId == R.layout.activity_set_sport_value) {
            return new SetSportValueBinding(component, view);
        } else if (layoutId == R.layout.activity_sport_record) {
            return new ActivitySportRecordBinding(component, view);
        } else if (layoutId == R.layout.h_item) {
            // h_item maps to MetricRowBinding, which in turn builds one MetricCardBinding per
            // included card.
            return new MetricRowBinding(component, view);
        } else if (layoutId == R.layout.map_container) {
            return new MapContainerBinding(component, view);
        } else if (layoutId == R.layout.activity_weekly_history) {
            return new ActivityWeeklyHistoryBinding(component, view);
        } else if (layoutId == R.layout.activity_watch_setting && "layout/activity_watch_setting_0".equals(tag)) {
            return new WatchSettingBinding(component, view);
        } else if (layoutId == R.layout.activity_dnd_model && "layout/activity_dnd_model_0".equals(tag)) {
            return new ActivityDndModelBinding(component, view);
        } else if (layoutId == R.layout.activity_find_phone && "layout/activity_find_phone_0".equals(tag)) {
            return new ActivityFindPhoneBinding(component, view);
        } else if (layoutId == R.layout.find_watch && "layout/find_watch_0".equals(tag)) {
            return new FindWatchBinding(component, view);
        } else if (layoutId == R.layout.sos && "layout/sos_0".equals(tag)) {
            return new SosBinding(component, view);
        } else if (layoutId == R.layout.activity_contact && "layout/activity_contact_0".equals(tag)) {
            return new ActivityContactBinding(component, view);
        } else if (layoutId == R.layout.activity_stress_setting && "layout/activity_stress_setting_0".equals(tag)) {
            return new ActivityStressSettingBinding(component, view);
        } else if (layoutId == R.layout.activity_app_setting && "layout/activity_app_setting_0".equals(tag)) {
            return new AppSettingBinding(component, view);
        } else if (layoutId == R.layout.activity_blood_oxygen && "layout/activity_blood_oxygen_0".equals(tag)) {
            return new BloodOxygenBinding(component, view);
        } else if (layoutId == R.layout.activity_world_clock && "layout/activity_world_clock_0".equals(tag)) {
            return new WorldClockBinding(component, view);
        } else if (layoutId == R.layout.activity_time_zone_list && "layout/activity_time_zone_list_0".equals(tag)) {
            return new TimeZoneListBinding(component, view);
        } else if (layoutId == R.layout.activity_user_avatar && "layout/activity_user_avatar_0".equals(tag)) {
            return new ActivityUserAvatarBinding(component, view);
        }
        // Reached when no branch matched: either the layout id is not listed, or a tagged layout's
        // root carries a different tag.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here is bound from several root views, so this overload never builds a
        // binding.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value returned for any tag not listed.
        if (tag == null) {
            return 0;
        }
        // Lists the sixteen tagged layouts of getDataBinder plus map_container; for example,
        // "layout/sos_0" gives R.layout.sos. Layouts bound by id alone, such as h_item or
        // stress_view, are absent and give 0.
        switch (tag) {
            case "layout/activity_category_dial_plate_0": return R.layout.activity_category_dial_plate;
            case "layout/activity_grid_dial_plate_0": return R.layout.activity_grid_dial_plate;
            case "layout/fragment_recommend_dial_plate_0": return R.layout.fragment_recommend_dial_plate;
            case "layout/activity_gallery_dial_plate_0": return R.layout.activity_gallery_dial_plate;
            case "layout/activity_watch_setting_0": return R.layout.activity_watch_setting;
            case "layout/activity_dnd_model_0": return R.layout.activity_dnd_model;
            case "layout/activity_find_phone_0": return R.layout.activity_find_phone;
            case "layout/find_watch_0": return R.layout.find_watch;
            case "layout/sos_0": return R.layout.sos;
            case "layout/activity_contact_0": return R.layout.activity_contact;
            case "layout/activity_stress_setting_0": return R.layout.activity_stress_setting;
            case "layout/activity_app_setting_0": return R.layout.activity_app_setting;
            case "layout/activity_blood_oxygen_0": return R.layout.activity_blood_oxygen;
            case "layout/activity_world_clock_0": return R.layout.activity_world_clock;
            case "layout/activity_time_zone_list_0": return R.layout.activity_time_zone_list;
            case "layout/activity_user_avatar_0": return R.layout.activity_user_avatar;
            // map_container has a tag entry here, even though getDataBinder matches that layout by
            // id only.
            case "layout/map_container_0": return R.layout.map_container;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // These bindings have no variables, so no BR id has a name to return.
        return null;
    }
}
