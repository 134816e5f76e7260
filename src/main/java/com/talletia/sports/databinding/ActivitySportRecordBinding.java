/*
 * Gathers the views of the sport-record detail screen into one object. Plain views are looked up
 * by id, and the two map areas are wrapped as ViewStubProxy so they inflate only when asked. Each
 * included part (title bar, speed card, swolf card, six heart-rate zone rows) gets a small holder
 * class that searches inside its own include root. Setter methods put record values on the texts,
 * turning ints into strings. All lookups happen once in the constructor, so the included parts and
 * stubs must be in the layout when the binding is built.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.widget.BrokenLineChartView;
import com.talletia.sports.widget.SegmentedGradientRing;
import com.talletia.sports.widget.TouchThroughScrollView;

/**
 * Binding of R.layout.activity_sport_record (the record detail, SportRecordActivity): its views,
 * the included title bar, speed, swolf and heart-rate zone parts, the two map stubs, and the
 * variables set on their texts.
 */
public class ActivitySportRecordBinding extends ViewIdBinding {
    public final TouchThroughScrollView scrollView;
    public final ViewGroup shareContent;
    public final View topContainer;
    public final ImageView headerImage;
    /**
     * The field stays a proxy after inflation. The inflated view is read from mapStub.getRoot() or
     * getBinding(), not from a field here.
     */
    public final ViewStubProxy mapStub;
    public final ViewStubProxy pathMapStub;
    public final View shadowView;
    public final ImageView avatarView;
    public final TextView nickNameText;
    public final View logoView;
    public final TextView sportTypeText;
    public final TextView dateTimeText;
    public final TextView distanceText;
    public final TextView distanceUnitText;
    public final ViewGroup metricContainer;
    public final View heartRateLayout;
    public final TextView minHeartRateText;
    public final TextView avgHeartRateText;
    public final TextView maxHeartRateText;
    public final SegmentedGradientRing heartRateRing;
    /**
     * Six rows come from the same included layout, one per zone. Each holder searches within its
     * own include root, so the child ids the rows share don't resolve to the first row.
     */
    public final HeartZone extremeZone;
    public final HeartZone anaerobicZone;
    public final HeartZone aerobicZone;
    public final HeartZone fatBurningZone;
    public final HeartZone warmUpZone;
    public final HeartZone relaxZone;
    public final BrokenLineChartView heartRateChart;
    /**
     * These are holder objects, not views; getRoot() gives the card view itself.
     */
    public final SpeedCard speedCard;
    public final SwolfCard swolfCard;
    public final RecyclerView paceRecycler;
    public final TitleBar titleBar;

    public ActivitySportRecordBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        scrollView = root.findViewById(R.id.scroll_view);
        shareContent = root.findViewById(R.id.share_content);
        topContainer = root.findViewById(R.id.top_container);
        headerImage = root.findViewById(R.id.header_image);
        // The cast fails unless map_stub is a ViewStub. The proxy inflates the stub later, on
        // demand.
        mapStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.map_stub));
        // Links the proxy to this binding, so a layout inflated from the stub is bound with this
        // binding's component.
        mapStub.setContainingBinding(this);
        pathMapStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.path_map_stub));
        pathMapStub.setContainingBinding(this);
        shadowView = root.findViewById(R.id.shadow_view);
        avatarView = root.findViewById(R.id.avatar_view);
        nickNameText = root.findViewById(R.id.nick_name_text);
        logoView = root.findViewById(R.id.logo_view);
        sportTypeText = root.findViewById(R.id.sport_type_text);
        dateTimeText = root.findViewById(R.id.date_time_text);
        distanceText = root.findViewById(R.id.distance_text);
        distanceUnitText = root.findViewById(R.id.distance_unit_text);
        metricContainer = root.findViewById(R.id.metric_container);
        heartRateLayout = root.findViewById(R.id.heart_rate_layout);
        minHeartRateText = root.findViewById(R.id.min_heart_rate_text);
        avgHeartRateText = root.findViewById(R.id.avg_heart_rate_text);
        maxHeartRateText = root.findViewById(R.id.max_heart_rate_text);
        heartRateRing = root.findViewById(R.id.heart_rate_ring);
        // Each holder calls findViewById on the include root, so a missing include id throws
        // NullPointerException here rather than leaving a null field.
        extremeZone = new HeartZone(root.findViewById(R.id.extreme_zone));
        anaerobicZone = new HeartZone(root.findViewById(R.id.anaerobic_zone));
        aerobicZone = new HeartZone(root.findViewById(R.id.aerobic_zone));
        fatBurningZone = new HeartZone(root.findViewById(R.id.fat_burning_zone));
        warmUpZone = new HeartZone(root.findViewById(R.id.warm_up_zone));
        relaxZone = new HeartZone(root.findViewById(R.id.relax_zone));
        heartRateChart = root.findViewById(R.id.heart_rate_chart);
        speedCard = new SpeedCard(root.findViewById(R.id.speed_card));
        swolfCard = new SwolfCard(root.findViewById(R.id.swolf_card));
        paceRecycler = root.findViewById(R.id.pace_recycler);
        titleBar = new TitleBar(root.findViewById(R.id.title_bar));
    }

    /**
     * Sets only the body text. The title bar keeps its own copy, set through
     * titleBar.setSportType.
     */
    public void setSportType(String sportType) {
        sportTypeText.setText(sportType);
    }

    public void setDistance(String distance) {
        distanceText.setText(distance);
    }

    public void setDateTime(String dateTime) {
        dateTimeText.setText(dateTime);
    }

    /**
     * String.valueOf is needed because TextView.setText(int) would treat the number as a string
     * resource id and throw for values that name no resource. A heart rate of 72 shows as "72".
     */
    public void setMinHeartRate(int heartRate) {
        minHeartRateText.setText(String.valueOf(heartRate));
    }

    /**
     * Converted to text the same way as setMinHeartRate.
     */
    public void setAvgHeartRate(int heartRate) {
        avgHeartRateText.setText(String.valueOf(heartRate));
    }

    public void setMaxHeartRate(int heartRate) {
        maxHeartRateText.setText(String.valueOf(heartRate));
    }

    /** The included record_title_bar: title over a background that fades in, back and share. */
    public static class TitleBar {
        /**
         * The include root, used for padding changes and returned by getRoot().
         */
        private final View root;
        public final View titleBackground;
        public final TextView titleText;
        public final View backButton;
        public final View shareButton;
        public final View shareBadge;

        TitleBar(View root) {
            this.root = root;
            titleBackground = root.findViewById(R.id.title_background);
            titleText = root.findViewById(R.id.title_text);
            backButton = root.findViewById(R.id.back_button);
            shareButton = root.findViewById(R.id.share_button);
            shareBadge = root.findViewById(R.id.share_badge);
        }

        public View getRoot() {
            return root;
        }

        public void setSportType(String sportType) {
            titleText.setText(sportType);
        }

        /** The bar sits under the status bar, which the screen draws over. */
        public void setStatusBarHeight(int height) {
            // Sets the top padding rather than adding to it, so repeated calls don't stack. A
            // height of 63 gives top padding 63 whatever was there before, and left, right and
            // bottom keep their values.
            root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    /** The included record_speed_card: average, slowest and fastest speed over the speed chart. */
    public static class SpeedCard {
        /**
         * The include root, returned by getRoot().
         */
        private final View root;
        public final TextView avgSpeedText;
        public final TextView minSpeedText;
        public final TextView maxSpeedText;
        public final BrokenLineChartView speedChart;

        SpeedCard(View root) {
            this.root = root;
            avgSpeedText = root.findViewById(R.id.avg_speed_text);
            minSpeedText = root.findViewById(R.id.min_speed_text);
            maxSpeedText = root.findViewById(R.id.max_speed_text);
            speedChart = root.findViewById(R.id.speed_chart);
        }

        public View getRoot() {
            return root;
        }

        /**
         * Strings are shown as given; any formatting and units come from the caller.
         */
        public void setAvgSpeed(String speed) {
            avgSpeedText.setText(speed);
        }

        public void setMinSpeed(String speed) {
            minSpeedText.setText(speed);
        }

        public void setMaxSpeed(String speed) {
            maxSpeedText.setText(speed);
        }
    }

    /** The included record_swolf_card: the swimming efficiency chart. */
    public static class SwolfCard {
        private final View root;
        public final BrokenLineChartView swolfChart;

        /**
         * The include root is kept so getRoot() can return the card.
         */
        SwolfCard(View root) {
            this.root = root;
            swolfChart = root.findViewById(R.id.swolf_chart);
        }

        public View getRoot() {
            return root;
        }
    }

    /** One included record_heart_zone row: colour block, zone name and its minutes. */
    public static class HeartZone {
        /**
         * The row's include root, whose layout params setItemMargin changes.
         */
        private final View root;
        public final View colorBlock;
        public final TextView labelText;
        public final TextView minutesText;

        HeartZone(View root) {
            this.root = root;
            colorBlock = root.findViewById(R.id.color_block);
            labelText = root.findViewById(R.id.zone_label);
            minutesText = root.findViewById(R.id.zone_minutes);
        }

        /**
         * Writes only this row's label, since the lookup was confined to its include root.
         */
        public void setLabel(String label) {
            labelText.setText(label);
        }

        public void setMinutes(String minutes) {
            minutesText.setText(minutes);
        }

        /** The space above the row. */
        public void setItemMargin(int margin) {
            ((android.view.ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin = margin;
            // Changing topMargin on the params object doesn't trigger a relayout by itself, so
            // requestLayout applies it. The cast above needs the row's parent to supply
            // MarginLayoutParams, or it throws ClassCastException.
            root.requestLayout();
        }
    }
}
