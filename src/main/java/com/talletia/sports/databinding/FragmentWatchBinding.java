/*
 * Collects the device tab's views by id when the binding is built and exposes them as public
 * fields, with nothing bound later. One pass under the same root finds the state views of the
 * function rows, the home and device-info containers, the dial-plate list with its "more" views,
 * the device count text and the update marker.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;

/** Binding of R.layout.fragment_watch (the newer device tab): its views with ids, no variables. */
public class FragmentWatchBinding extends ViewIdBinding {
    /**
     * One state view per function row. Each is typed as plain View, so a caller must cast it
     * before using TextView methods.
     */
    public final View tvStateBattery;
    public final View tvStateFrequentContacts;
    public final View tvStateBloodOxygen;
    public final View tvStateSedentary;
    public final View tvStateStress;
    public final View tvStateCaller;
    public final View tvStateAlarmClock;
    public final View tvStateWorldClock;
    public final View tvStateHeartBeat;
    public final View tvStateCamera;
    public final View tvStateAppNotice;
    public final View tvStateFindWatch;
    public final View tvStateQuickReply;
    public final View tvStateSos;
    public final View tvStateWatchSetting;
    public final View tvStateAboutWatch;
    public final View tvStateWatchUpgrade;
    public final View tvStateDrinkingClock;
    public final View tvStateSportType;
    public final View tvStateCalendar;
    public final View tvStateMusicControl;
    public final View tvStateWeather;
    /**
     * Containers of the tab: the home layout and the device-info and function-list sections.
     */
    public final View llHome;
    public final View llMDeviceInfo;
    public final View llMFunctionList;
    public final View ivDialPlateMore;
    public final View rlDialMore;
    /**
     * Only the device count and the dial-plate list carry concrete types; the rest stay View.
     */
    public final TextView tvDeviceCount;
    public final RecyclerView rvDialPlate;
    public final View vNeedUpdate;

    public FragmentWatchBinding(@Nullable DataBindingComponent component, View root) {
        // ViewIdBinding passes no observable fields to the base class, so the binding itself never
        // refreshes these views.
        super(component, root);
        // Each lookup searches the whole tree under root and takes the first view with that id. An
        // id the inflated layout lacks leaves its field null.
        tvStateBattery = root.findViewById(R.id.tv_state_battery);
        tvStateFrequentContacts = root.findViewById(R.id.tv_state_frequent_contacts);
        tvStateBloodOxygen = root.findViewById(R.id.tv_state_blood_oxygen);
        tvStateSedentary = root.findViewById(R.id.tv_state_sedentary);
        tvStateStress = root.findViewById(R.id.tv_state_stress);
        tvStateCaller = root.findViewById(R.id.tv_state_caller);
        tvStateAlarmClock = root.findViewById(R.id.tv_state_alarm_clock);
        tvStateWorldClock = root.findViewById(R.id.tv_state_world_clock);
        tvStateHeartBeat = root.findViewById(R.id.tv_state_heart_beat);
        tvStateCamera = root.findViewById(R.id.tv_state_camera);
        tvStateAppNotice = root.findViewById(R.id.tv_state_app_notice);
        tvStateFindWatch = root.findViewById(R.id.tv_state_find_watch);
        tvStateQuickReply = root.findViewById(R.id.tv_state_quick_reply);
        tvStateSos = root.findViewById(R.id.tv_state_sos);
        tvStateWatchSetting = root.findViewById(R.id.tv_state_watch_setting);
        tvStateAboutWatch = root.findViewById(R.id.tv_state_about_watch);
        tvStateWatchUpgrade = root.findViewById(R.id.tv_state_watch_upgrade);
        tvStateDrinkingClock = root.findViewById(R.id.tv_state_drinking_clock);
        tvStateSportType = root.findViewById(R.id.tv_state_sport_type);
        tvStateCalendar = root.findViewById(R.id.tv_state_calendar);
        tvStateMusicControl = root.findViewById(R.id.tv_state_music_control);
        tvStateWeather = root.findViewById(R.id.tv_state_weather);
        llHome = root.findViewById(R.id.ll_home);
        llMDeviceInfo = root.findViewById(R.id.ll_m_device_info);
        llMFunctionList = root.findViewById(R.id.ll_m_function_list);
        ivDialPlateMore = root.findViewById(R.id.iv_dial_plate_more);
        rlDialMore = root.findViewById(R.id.rl_dial_more);
        tvDeviceCount = root.findViewById(R.id.tv_device_count);
        rvDialPlate = root.findViewById(R.id.rv_dial_plate);
        vNeedUpdate = root.findViewById(R.id.v_need_update);
    }

    @NonNull
    public static FragmentWatchBinding bind(@NonNull View view) {
        // Builds the binding directly, without a DataBindingComponent or mapper. Each call finds
        // the views again and returns a new object.
        return new FragmentWatchBinding(null, view);
    }
}
