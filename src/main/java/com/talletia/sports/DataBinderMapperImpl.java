/*
 * Maps Android layout resources to their generated data-binding classes for the data binding
 * runtime. Three static tables share the work: a resource-id to local-number table drives the
 * switch in the single-view getDataBinder, a tag-string to resource-id table answers getLayoutId,
 * and a binding-id to property-name table answers convertBrIdToString. The single-view path looks
 * up the layout, requires the root view to carry a tag, and builds a binding only when that tag
 * equals the exact string expected for that layout. collectDependencies returns one further mapper
 * from the data binding base adapters package.
 */
package com.talletia.sports;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.databinding.ActivityFootballDetailsBindingImpl;
import com.talletia.sports.databinding.ActivityFootballListBindingImpl;
import com.talletia.sports.databinding.ActivitySportsRecordBindingImpl;
import com.talletia.sports.databinding.ActivityStepRecordBindingImpl;
import com.talletia.sports.databinding.BloodOxygenFragBindingImpl;
import com.talletia.sports.databinding.DialPlateActivityBindingImpl;
import com.talletia.sports.databinding.DialPlatePreviewActivityBindingImpl;
import com.talletia.sports.databinding.GalleryDialPlateActivityBindingImpl;
import com.talletia.sports.databinding.HeartRateFragBindingImpl;
import com.talletia.sports.databinding.HomePortsCardBottomBindingImpl;
import com.talletia.sports.databinding.HomeSportsCardBottom2BindingImpl;
import com.talletia.sports.databinding.HomeStatusCardBloodOxygenBindingImpl;
import com.talletia.sports.databinding.HomeStatusCardHabitBindingImpl;
import com.talletia.sports.databinding.HomeStatusCardHeartBindingImpl;
import com.talletia.sports.databinding.HomeStatusCardSleepBindingImpl;
import com.talletia.sports.databinding.HomeStatusCardSportBindingImpl;
import com.talletia.sports.databinding.HomeStatusCardSportsPlanBindingImpl;
import com.talletia.sports.databinding.HomeStatusCardTitleBindingImpl;
import com.talletia.sports.databinding.LayoutFootballDetailsMapBindingImpl;
import com.talletia.sports.databinding.LocalDialPlateBindingImpl;
import com.talletia.sports.databinding.OnlineDialPlateBindingImpl;
import com.talletia.sports.databinding.SimpleFrameLayoutBindingImpl;
import com.talletia.sports.databinding.SleepFragBindingImpl;
import com.talletia.sports.databinding.StepFragBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout here is known by three keys: its resource id, a local number from 1 to 24, and its
 * tag string. The three tables must stay in step, since a layout missing from one of them can't be
 * reached by that key: getDataBinder returns null for it, or getLayoutId returns 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1, not 0, because the lookup reports a missing key as 0 and
     * getDataBinder treats only values above 0 as known layouts.
     */
    private static final int LAYOUT_ACTIVITYFOOTBALLDETAILS = 1;
    private static final int LAYOUT_ACTIVITYFOOTBALLLIST = 2;
    private static final int LAYOUT_ACTIVITYSPORTSRECORD = 3;
    private static final int LAYOUT_ACTIVITYSTEPRECORD = 4;
    private static final int LAYOUT_BLOODOXYGENFRAG = 5;
    private static final int LAYOUT_DIALPLATEACTIVITY = 6;
    private static final int LAYOUT_DIALPLATEPREVIEWACTIVITY = 7;
    private static final int LAYOUT_GALLERYDIALPLATEACTIVITY = 8;
    private static final int LAYOUT_HEARTRATEFRAG = 9;
    private static final int LAYOUT_HOMEPORTSCARDBOTTOM = 10;
    private static final int LAYOUT_HOMESPORTSCARDBOTTOM2 = 11;
    private static final int LAYOUT_HOMESTATUSCARDBLOODOXYGEN = 12;
    private static final int LAYOUT_HOMESTATUSCARDHABIT = 13;
    private static final int LAYOUT_HOMESTATUSCARDHEART = 14;
    private static final int LAYOUT_HOMESTATUSCARDSLEEP = 15;
    private static final int LAYOUT_HOMESTATUSCARDSPORT = 16;
    private static final int LAYOUT_HOMESTATUSCARDSPORTSPLAN = 17;
    private static final int LAYOUT_HOMESTATUSCARDTITLE = 18;
    private static final int LAYOUT_LAYOUTFOOTBALLDETAILSMAP = 19;
    private static final int LAYOUT_LOCALDIALPLATE = 20;
    private static final int LAYOUT_ONLINEDIALPLATE = 21;
    private static final int LAYOUT_SIMPLEFRAMELAYOUT = 22;
    private static final int LAYOUT_SLEEPFRAG = 23;
    private static final int LAYOUT_STEPFRAG = 24;
    /**
     * Resource id to local number, filled in the static block below and sized for the 24 layouts.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(24);
    /**
     * Holder class, so the name table is built on first use of convertBrIdToString rather than
     * when the mapper class loads; Java runs its static block only when sKeys is first touched.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(42);
        static {
            // Index 0 names the whole-object key, and the rest map each numeric binding id to its
            // property name. An id not put here reads back as null.
            sKeys.put(0, "_all");
            sKeys.put(1, "fatBurningMnt");
            sKeys.put(2, "avgStepFrequency");
            sKeys.put(3, "extremeMnt");
            sKeys.put(4, "distance");
            sKeys.put(5, "todayStep");
            sKeys.put(6, "minHr");
            sKeys.put(7, "cal");
            sKeys.put(8, "duration");
            sKeys.put(9, "sportCount");
            sKeys.put(10, "sportsViewModel");
            sKeys.put(11, "anaerobicMnt");
            sKeys.put(12, "warmUpMnt");
            sKeys.put(13, "minSpeed");
            sKeys.put(14, "totalDistance");
            sKeys.put(15, "totalDuration");
            sKeys.put(16, "footballDate");
            sKeys.put(17, "totalCalorie");
            sKeys.put(18, "maxHr");
            sKeys.put(19, "footballCount");
            sKeys.put(20, "viewmodel");
            sKeys.put(21, "aerobicMnt");
            sKeys.put(22, "maxSpeed");
            sKeys.put(23, "heartMax");
            sKeys.put(24, "titleViewModel");
            sKeys.put(25, "avgPace");
            sKeys.put(26, "todayCalorie");
            sKeys.put(27, "durationString");
            sKeys.put(28, "avgSpeed");
            sKeys.put(29, "avgHr");
            sKeys.put(30, "todayDuration");
            sKeys.put(31, "targetCalorie");
            sKeys.put(32, "heartRate");
            sKeys.put(33, "totalDays");
            sKeys.put(34, "handlers");
            sKeys.put(35, "durationSecond");
            sKeys.put(36, "progress");
            sKeys.put(37, "step");
            sKeys.put(38, "targetStep");
            sKeys.put(39, "footballDays");
            sKeys.put(40, "heartMin");
        }
    }

    /**
     * Tag string to resource id, consulted only by getLayoutId and, like the other holder, built
     * lazily on first access. Each key is the same string that getDataBinder compares against the
     * view's tag for that layout.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(24);
        static {
            // Changing a tag string here without changing the matching literal in getDataBinder
            // would make getLayoutId and getDataBinder disagree about that layout.
            sKeys.put("layout/activity_football_details_0", R.layout.activity_football_details);
            sKeys.put("layout/activity_football_list_0", R.layout.activity_football_list);
            sKeys.put("layout/activity_sports_record_0", R.layout.activity_sports_record);
            sKeys.put("layout/activity_step_record_0", R.layout.activity_step_record);
            sKeys.put("layout/blood_oxygen_frag_0", R.layout.blood_oxygen_frag);
            sKeys.put("layout/dial_plate_activity_0", R.layout.dial_plate_activity);
            sKeys.put("layout/dial_plate_preview_activity_0", R.layout.dial_plate_preview_activity);
            sKeys.put("layout/gallery_dial_plate_activity_0", R.layout.gallery_dial_plate_activity);
            sKeys.put("layout/heart_rate_frag_0", R.layout.heart_rate_frag);
            sKeys.put("layout/home_ports_card_bottom_0", R.layout.home_ports_card_bottom);
            sKeys.put("layout/home_sports_card_bottom2_0", R.layout.home_sports_card_bottom2);
            sKeys.put("layout/home_status_card_blood_oxygen_0", R.layout.home_status_card_blood_oxygen);
            sKeys.put("layout/home_status_card_habit_0", R.layout.home_status_card_habit);
            sKeys.put("layout/home_status_card_heart_0", R.layout.home_status_card_heart);
            sKeys.put("layout/home_status_card_sleep_0", R.layout.home_status_card_sleep);
            sKeys.put("layout/home_status_card_sport_0", R.layout.home_status_card_sport);
            sKeys.put("layout/home_status_card_sports_plan_0", R.layout.home_status_card_sports_plan);
            sKeys.put("layout/home_status_card_title_0", R.layout.home_status_card_title);
            sKeys.put("layout/layout_football_details_map_0", R.layout.layout_football_details_map);
            sKeys.put("layout/local_dial_plate_0", R.layout.local_dial_plate);
            sKeys.put("layout/online_dial_plate_0", R.layout.online_dial_plate);
            sKeys.put("layout/simple_frame_layout_0", R.layout.simple_frame_layout);
            sKeys.put("layout/sleep_frag_0", R.layout.sleep_frag);
            sKeys.put("layout/step_frag_0", R.layout.step_frag);
        }
    }

    static {
        // Runs when the mapper class is first loaded, before any getDataBinder call, so the switch
        // never sees an unfilled table. For example, R.layout.sleep_frag maps to 23, which selects
        // the LAYOUT_SLEEPFRAG case.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_football_details, LAYOUT_ACTIVITYFOOTBALLDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_football_list, LAYOUT_ACTIVITYFOOTBALLLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sports_record, LAYOUT_ACTIVITYSPORTSRECORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_step_record, LAYOUT_ACTIVITYSTEPRECORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blood_oxygen_frag, LAYOUT_BLOODOXYGENFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dial_plate_activity, LAYOUT_DIALPLATEACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dial_plate_preview_activity, LAYOUT_DIALPLATEPREVIEWACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_dial_plate_activity, LAYOUT_GALLERYDIALPLATEACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.heart_rate_frag, LAYOUT_HEARTRATEFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_ports_card_bottom, LAYOUT_HOMEPORTSCARDBOTTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_sports_card_bottom2, LAYOUT_HOMESPORTSCARDBOTTOM2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_status_card_blood_oxygen, LAYOUT_HOMESTATUSCARDBLOODOXYGEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_status_card_habit, LAYOUT_HOMESTATUSCARDHABIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_status_card_heart, LAYOUT_HOMESTATUSCARDHEART);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_status_card_sleep, LAYOUT_HOMESTATUSCARDSLEEP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_status_card_sport, LAYOUT_HOMESTATUSCARDSPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_status_card_sports_plan, LAYOUT_HOMESTATUSCARDSPORTSPLAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_status_card_title, LAYOUT_HOMESTATUSCARDTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_football_details_map, LAYOUT_LAYOUTFOOTBALLDETAILSMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.local_dial_plate, LAYOUT_LOCALDIALPLATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.online_dial_plate, LAYOUT_ONLINEDIALPLATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_frame_layout, LAYOUT_SIMPLEFRAMELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sleep_frag, LAYOUT_SLEEPFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.step_frag, LAYOUT_STEPFRAG);
    }

    /**
     * Builds the binding for one inflated root view. Returns null for any layout id this mapper
     * doesn't list. Throws when the layout is listed but the view's tag is missing or isn't the
     * exact tag expected for that layout.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an absent key, so a resource id outside this table comes
        // back as 0 and goes straight to the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // For a listed layout, a root view with no tag is an error rather than a miss: it
            // throws instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case has the same shape: compare the tag, then construct the matching
            // BindingImpl with the component and view, or throw with the received tag in the
            // message.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYFOOTBALLDETAILS: {
                    // The literal is on the left, so a tag that isn't a String simply compares
                    // false and reaches the throw. For instance, a view carrying the sleep_frag
                    // tag under the activity_football_details layout id fails here.
                    if ("layout/activity_football_details_0".equals(tag)) {
                        return new ActivityFootballDetailsBindingImpl(component, view);
                    }
                    // The message includes the received tag, so a mismatch shows both the expected
                    // layout name and the tag the view actually carried.
                    throw new IllegalArgumentException("The tag for activity_football_details is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFOOTBALLLIST: {
                    if ("layout/activity_football_list_0".equals(tag)) {
                        return new ActivityFootballListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_football_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSPORTSRECORD: {
                    if ("layout/activity_sports_record_0".equals(tag)) {
                        return new ActivitySportsRecordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sports_record is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSTEPRECORD: {
                    if ("layout/activity_step_record_0".equals(tag)) {
                        return new ActivityStepRecordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_step_record is invalid. Received: " + tag);
                }
                case  LAYOUT_BLOODOXYGENFRAG: {
                    if ("layout/blood_oxygen_frag_0".equals(tag)) {
                        return new BloodOxygenFragBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for blood_oxygen_frag is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALPLATEACTIVITY: {
                    if ("layout/dial_plate_activity_0".equals(tag)) {
                        return new DialPlateActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dial_plate_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALPLATEPREVIEWACTIVITY: {
                    if ("layout/dial_plate_preview_activity_0".equals(tag)) {
                        return new DialPlatePreviewActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dial_plate_preview_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_GALLERYDIALPLATEACTIVITY: {
                    if ("layout/gallery_dial_plate_activity_0".equals(tag)) {
                        return new GalleryDialPlateActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for gallery_dial_plate_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_HEARTRATEFRAG: {
                    if ("layout/heart_rate_frag_0".equals(tag)) {
                        return new HeartRateFragBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for heart_rate_frag is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMEPORTSCARDBOTTOM: {
                    if ("layout/home_ports_card_bottom_0".equals(tag)) {
                        return new HomePortsCardBottomBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_ports_card_bottom is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESPORTSCARDBOTTOM2: {
                    if ("layout/home_sports_card_bottom2_0".equals(tag)) {
                        return new HomeSportsCardBottom2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_sports_card_bottom2 is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESTATUSCARDBLOODOXYGEN: {
                    if ("layout/home_status_card_blood_oxygen_0".equals(tag)) {
                        return new HomeStatusCardBloodOxygenBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_status_card_blood_oxygen is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESTATUSCARDHABIT: {
                    if ("layout/home_status_card_habit_0".equals(tag)) {
                        return new HomeStatusCardHabitBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_status_card_habit is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESTATUSCARDHEART: {
                    if ("layout/home_status_card_heart_0".equals(tag)) {
                        return new HomeStatusCardHeartBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_status_card_heart is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESTATUSCARDSLEEP: {
                    if ("layout/home_status_card_sleep_0".equals(tag)) {
                        return new HomeStatusCardSleepBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_status_card_sleep is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESTATUSCARDSPORT: {
                    if ("layout/home_status_card_sport_0".equals(tag)) {
                        return new HomeStatusCardSportBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_status_card_sport is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESTATUSCARDSPORTSPLAN: {
                    if ("layout/home_status_card_sports_plan_0".equals(tag)) {
                        return new HomeStatusCardSportsPlanBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_status_card_sports_plan is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMESTATUSCARDTITLE: {
                    if ("layout/home_status_card_title_0".equals(tag)) {
                        return new HomeStatusCardTitleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_status_card_title is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTFOOTBALLDETAILSMAP: {
                    if ("layout/layout_football_details_map_0".equals(tag)) {
                        return new LayoutFootballDetailsMapBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_football_details_map is invalid. Received: " + tag);
                }
                case  LAYOUT_LOCALDIALPLATE: {
                    if ("layout/local_dial_plate_0".equals(tag)) {
                        return new LocalDialPlateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for local_dial_plate is invalid. Received: " + tag);
                }
                case  LAYOUT_ONLINEDIALPLATE: {
                    if ("layout/online_dial_plate_0".equals(tag)) {
                        return new OnlineDialPlateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for online_dial_plate is invalid. Received: " + tag);
                }
                case  LAYOUT_SIMPLEFRAMELAYOUT: {
                    if ("layout/simple_frame_layout_0".equals(tag)) {
                        return new SimpleFrameLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for simple_frame_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_SLEEPFRAG: {
                    if ("layout/sleep_frag_0".equals(tag)) {
                        return new SleepFragBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for sleep_frag is invalid. Received: " + tag);
                }
                case  LAYOUT_STEPFRAG: {
                    if ("layout/step_frag_0".equals(tag)) {
                        return new StepFragBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for step_frag is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the local number is 0, meaning the layout id isn't in
        // INTERNAL_LAYOUT_ID_LOOKUP. Every stored value from 1 to 24 has a case that either
        // returns or throws.
        return null;
    }

    /**
     * Multi-root variant that builds no binding for any layout. It returns null for a null or
     * empty array. For a listed layout it only checks that the first view carries a tag, then also
     * returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is inspected. A missing tag on a listed layout throws the
            // same RuntimeException as the single-view path.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Turns a tag string back into its layout resource id via InnerLayoutIdLookup. For example,
     * "layout/step_frag_0" gives R.layout.step_frag.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag yields 0 without touching the map, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // An unknown tag gives a null Integer, which is turned into 0 here so it is never
        // auto-unboxed into a NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the property name for a numeric binding id; for example, 37 gives "step" and 0 gives
     * "_all". An id with no entry returns null, since SparseArray.get yields null for absent keys.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Returns a one-element list holding a new base adapters mapper. A fresh list and a fresh
     * mapper are made on each call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The class is written with its full package because its simple name is the same as this
        // class's.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
