/*
 * Base for activities that show one sports record. A subclass builds its views in setupContent,
 * which onCreate calls first, and may set lifecycleDelegate there so the activity lifecycle
 * callbacks are forwarded to it. updateFlags turns the record's sport type into a bit mask read
 * through hasFlag, and buildRecordItems turns the same type into a list of RecordItem rows, each
 * formatting one metric from the record. openShareRecord prepares the share content off the main
 * thread from viewModel's record data, then starts ShareSportsRecordActivity.
 */
package com.talletia.sports.home.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.health.ShareSportsRecordActivity;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.operator.data.SportsRecordData;

import com.talletia.sports.home.health.model.RecordViewModel;

import com.talletia.sports.home.health.AppInstallUtils;
import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.home.health.activity.RecordAdapter;

import com.talletia.sports.map.Lifecycles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseRecordActivity extends FragmentActivityZTE {

    /**
     * Null means no lifecycle forwarding and a share that skips the snapshot check.
     */
    protected Lifecycles.LifecycleDelegate lifecycleDelegate;
    protected RecordAdapter adapter;
    protected MenuItem menuItem;
    protected RecordViewModel viewModel;

    /**
     * Set only by the default branch of buildRecordItems; other sport types leave whatever value
     * it already had.
     */
    private RecordItem extraItem;
    /**
     * Bits 0 to 5 are rewritten by updateFlags; higher bits are never touched here and stay zero.
     */
    private int typeMask;

    protected RecordItem getExtraItem() {
        return extraItem;
    }

    protected abstract void setupContent();

    /**
     * NewInstanceFactory builds RecordViewModel through its no-arg constructor; the provider
     * returns the same instance for this activity across configuration changes.
     */
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(RecordViewModel.class);
    }

    /**
     * Creates a fresh RecordAdapter bound to this activity on each call, replacing any earlier one
     * held in adapter.
     */
    protected void setupRecycler(RecyclerView recycler) {
        adapter = new RecordAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
    }

    /**
     * True when any bit of flag is set in typeMask, so a flag of several bits tests for any of
     * them, not all; a flag of 0 is always false.
     */
    protected boolean hasFlag(int flag) {
        return (flag & typeMask) != 0;
    }

    // Prepares the share content in the background and opens ShareSportsRecordActivity once it is ready.
    protected void openShareRecord() {
        // Returns at once, with no message, when sharing is unsupported or the layout has no
        // share_content view.
        if (!ToastUtils.isShareSupported()) {
            return;
        }
        final ViewGroup shareTarget = findViewById(R.id.share_content);
        if(shareTarget == null)
            return;
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // When a delegate exists and its view is visible, sharing also requires
                // hasMapSnapshot. A not-ready result drops the request with no retry and no
                // message.
                boolean ready;
                View delegateView = shareTarget.findViewById(R.id.delegate_view);
                // A missing delegate, a missing delegate_view or a view that is not VISIBLE all
                // take the branch that passes false to prepareShare.
                if (lifecycleDelegate == null || delegateView == null || delegateView.getVisibility() != View.VISIBLE) {
                    ready = AppInstallUtils.prepareShare(shareTarget, false, viewModel.getRecordData());
                } else {
                    if (AppInstallUtils.hasMapSnapshot(lifecycleDelegate)) {
                        ready = AppInstallUtils.prepareShare(shareTarget, true, viewModel.getRecordData());
                    } else ready = false;
                }
                if(ready) {
                    // prepareShare runs on the scheduler's thread, so the activity start is posted
                    // back to the main thread.
                    TaskScheduler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent it = new Intent();
                            // Launched from the application context rather than this activity,
                            // which is why FLAG_ACTIVITY_NEW_TASK is added below; Android requires
                            // that flag when an activity is started from a non-activity context.
                            it.setClassName(SportsApplication.instance.getPackageName(),
                                    ShareSportsRecordActivity.class.getName());
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SportsApplication.instance.startActivity(it);
                        }
                    });
                }
            }
        });
    }

    // Bit 0 is set for most sport types; bits 1-5 mark which optional record sections apply.
    protected void updateFlags(SportsRecordData record) {
        final int recordTypeId = record.getSportType();
        // Bit 0 is set before the switch; only the final group of cases clears it again.
        typeMask |= 1;
        // Clearing bits 1 to 5 first means flags from an earlier record never carry over to this
        // one.
        typeMask &= ~(1 << 1 | 1 << 2 | 1 << 3 | 1 << 4 | 1 << 5);
        // Example: sport type 50 leaves bits 0, 1 and 5 set, giving low six bits of 100011, or 35.
        // Type 76 gives bits 0, 3 and 4, or 25, and a type with no case keeps only bit 0.
        switch (recordTypeId) {
            case 4:
            case 6:
            case 48:
                typeMask |= (1 << 1 | 1 << 3 | 1 << 5);
                break;
            case 50:
                typeMask |= 1 << 1 | 1 << 5;
                break;
            case 76:
                typeMask |= 1 << 3 | 1 << 4;
                break;
            case 49:
            case 53:
                typeMask |= 1 << 3;
                break;
            case 54:
            case 55:
                typeMask |= 1 << 2;
                break;
            case 52:
                typeMask |= (1 << 1 | 1 << 3 | 1 << 5);
                break;
            case 36:
            case 41:
            case 57:
                // This clears bit 0 as well, so these types end with all six low bits zero.
                typeMask &= ~(1 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4 | 1 << 5);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new list of RecordItem rows in display order; every branch puts the duration row
     * first.
     */
    protected List buildRecordItems(SportsRecordData record) {
        List ret = new ArrayList();
        final int recordType = record.getSportType();
        switch (recordType) {
            case 48:
            case 1:
            case 52:
            case 2:
            case 49:
            case 53:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                ret.add(new RecordItem(this, record, R.string.record_calories));
                ret.add(new RecordItem(this, record, R.string.record_heart_rate));
                ret.add(new RecordItem(this, record, R.string.record_step_frequency));
                ret.add(new RecordItem(this, record, R.string.record_stride_length));
                ret.add(new RecordItem(this, record, R.string.record_pace));
                break;
            case 50:
            case 3:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                ret.add(new RecordItem(this, record, R.string.record_calories));
                ret.add(new RecordItem(this, record, R.string.record_heart_rate));
                ret.add(new RecordItem(this, record, R.string.record_speed));
                break;
            case 51:
            case 6:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                ret.add(new RecordItem(this, record, R.string.record_calories));
                ret.add(new RecordItem(this, record, R.string.record_steps));
                ret.add(new RecordItem(this, record, R.string.record_pace));
                break;
            case 36:
            case 41:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                ret.add(new RecordItem(this, record, R.string.record_calories));
                ret.add(new RecordItem(this, record, R.string.record_speed));
                break;
            case 54:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                ret.add(new RecordItem(this, record, R.string.record_calories));
                ret.add(new RecordItem(this, record, R.string.record_pace));
                break;
            case 55:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                ret.add(new RecordItem(this, record, R.string.record_calories));
                break;
            case 56:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                ret.add(new RecordItem(this, record, R.string.record_calories));
                ret.add(new RecordItem(this, record, R.string.record_steps));
                ret.add(new RecordItem(this, record, R.string.record_step_frequency));
                break;
            // Unlisted types get only the duration row in the list; their calories row goes to
            // extraItem instead, read back through getExtraItem.
            default:
                ret.add(new RecordItem(this, record, R.string.record_duration));
                extraItem = new RecordItem(this, record, R.string.record_calories);
                break;
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupContent runs before the delegate check, so a delegate assigned there receives
        // onCreate with the saved state; one assigned later misses it.
        setupContent();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onCreate(savedInstanceState);
        }
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        // In each callback from here down, the delegate is called before the superclass handles
        // the event.
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onStop();
        }
        super.onStop();
    }

    /**
     * One display row: a title from labelRes, an icon, a formatted value and a unit subtitle.
     * value starts as the record_no_value string and subtitle as empty, and a branch replaces them
     * only for the metrics it knows.
     */
    public static class RecordItem {
        public final int labelRes;
        public int iconRes;
        public String title = "";
        public String value = "";
        public String subtitle = "";

        public RecordItem(Activity context, SportsRecordData record, int labelRes) {
            this.labelRes = labelRes;
            this.title = context.getString(this.labelRes);
            // This placeholder is kept by any branch that finds no data, such as a zero duration,
            // and by the record_extra label, which sets only an icon.
            this.value = context.getString(R.string.record_no_value);
            final int recordTypeId = record.getSportType();
            if (labelRes == R.string.record_duration) {
                this.iconRes = R.drawable.ic_record_duration;
                // A zero duration keeps the placeholder instead of a formatted 0.
                if (record.getDuration() != 0) {
                    this.value = DateUtils.formatDuration(record.getDuration());
                }
            } else if (labelRes == R.string.record_calories) {
                this.iconRes = R.drawable.ic_record_calories;
                subtitle = context.getString(R.string.unit_calories);
                // Calories are always printed, so a zero shows as "0" rather than the placeholder.
                this.value = String.format(Locale.getDefault(), "%d", record.getCalories());
            } else if (labelRes == R.string.record_pace) {
                iconRes = R.drawable.ic_record_pace;
                // For sport types 54 and 55 the pace is split by 6 instead of 60 and takes the
                // swim unit; for example, an avgPace of 20 becomes the arguments 3 and 2.
                if (recordTypeId == 54 || recordTypeId == 55) {
                    subtitle = context.getString(R.string.unit_swim_pace);
                    this.value = context.getString(R.string.pace_format, record.getAvgPace() / 6, record.getAvgPace() % 6);
                } else {
                    subtitle = context.getString(R.string.unit_pace);
                    // Integer division and remainder split avgPace into two parts; for example,
                    // 330 becomes 5 and 30 for pace_format.
                    this.value = context.getString(R.string.pace_format, record.getAvgPace() / 60, record.getAvgPace() % 60);
                }
            } else if (labelRes == R.string.record_speed) {
                subtitle = context.getString(R.string.unit_speed);
                iconRes = R.drawable.ic_record_speed;
                // Speed is 3600 divided by avgPace, so 300 gives "12.00"; a zero pace keeps the
                // placeholder and avoids dividing by zero.
                if (record.getAvgPace() != 0) {
                    this.value = String.format("%.2f", (float) 60 * 60 / (float) record.getAvgPace());
                }
            } else if (labelRes == R.string.record_step_frequency) {
                iconRes = R.drawable.ic_record_step_frequency;
                subtitle = context.getString(R.string.unit_step_frequency);
                if (record.getDuration() != 0) {
                    this.value = String.format(Locale.getDefault(), "%d", record.getAvgStepFrequency());
                } else {
                    // Unlike stride length, a zero duration shows "0" here rather than the
                    // placeholder.
                    this.value = String.format(Locale.getDefault(), "%d", 0);
                }
            } else if (labelRes == R.string.record_stride_length) {
                iconRes = R.drawable.ic_record_stride_length;
                subtitle = context.getString(R.string.unit_stride_length);
                if (record.getDuration() != 0) {
                    this.value = String.format(Locale.getDefault(), "%d", record.getAvgStrideLength());
                }
            } else if (labelRes == R.string.record_steps) {
                iconRes = R.drawable.ic_record_steps;
                subtitle = context.getString(R.string.unit_steps);
                this.value = String.format(Locale.getDefault(), "%d", record.getStep());
            } else if (labelRes == R.string.record_heart_rate) {
                iconRes = R.drawable.ic_record_heart_rate;
                subtitle = context.getString(R.string.unit_heart_rate);
                this.value = String.format(Locale.getDefault(), "%d", record.getAvgHeartRate());
            } else if (labelRes == R.string.record_extra) {
                iconRes = R.drawable.ic_record_extra;
            } else if (labelRes == R.string.record_additional) {
                iconRes = R.drawable.ic_record_additional;
                subtitle = context.getString(R.string.unit_additional);
            } else if (labelRes == R.string.record_other) {
                iconRes = R.drawable.ic_record_other;
                subtitle = context.getString(R.string.unit_other);
            } else if (labelRes == R.string.record_supplementary) {
                iconRes = R.drawable.ic_record_supplementary;
                subtitle = context.getString(R.string.unit_supplementary);
            }
        }
    }
}
