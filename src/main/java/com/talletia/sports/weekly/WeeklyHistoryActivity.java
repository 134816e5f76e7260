/*
 * Shows a list of past weeks with activity, grouped under month headers, and opens a week report
 * when a week row is tapped. onCreate must build the adapter and list in initViews before
 * loadWeeklyStats subscribes, because the observer writes into both. Each LiveData update rebuilds
 * the whole row list from the weekly map. A tap looks up the previous week by start day and passes
 * both weeks to the report screen.
 */
package com.talletia.sports.weekly;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.utils.AccountManager;

import com.talletia.sports.databinding.ActivityWeeklyHistoryBinding;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class WeeklyHistoryActivity extends FragmentActivity {
    private static final String TAG = "WeeklyHistoryActivity";
    private Context context;
    private ActivityWeeklyHistoryBinding binding;

    private ListView listView;
    private WeeklyHistoryAdapter adapter;

    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }


    private void loadWeeklyStats() {
        long time = System.currentTimeMillis();
        // The observer is tied to this activity's lifecycle, so updates arrive only while it is
        // active and stop once it is destroyed.
        AccountManager.getInstance().getSportsDataManager().getWeeklyLiveData().observe(this, new Observer<Map<Long, WeeklyData>>() {
            @Override
            public void onChanged(Map<Long, WeeklyData> longWeeklyDataMap) {
                onStatsLoaded(longWeeklyDataMap);
            }

            private void onStatsLoaded(Map<Long, WeeklyData> weeklyMap) {
                Logs.log(TAG, "start stats data");
                List<String> monthTypes = new ArrayList<>();
                List<WeeklyDetail> details = new ArrayList<>();
                // Rows follow the map's key iteration order; month grouping assumes weeks of one
                // month come out together.
                for (long key : weeklyMap.keySet()) {
                    WeeklyData wkData = weeklyMap.get(key);
                    int totalSteps = 0;
                    int totalSportDur = 0;
                    for (int i = 0; i < WeeklyData.WEEK_DAYS; i++) {
                        totalSteps += wkData.steps[i];
                        totalSportDur += wkData.sportDurations[i];
                    }
                    // This runs before the empty-week skip, so weeks dropped below are still
                    // passed to updateWeekly.
                    if (totalSportDur == 0) {
                        AccountManager.getInstance().getSportsDataManager().updateWeekly(wkData);
                    }
                    // Weeks with no steps and no sport time get no row at all.
                    if (totalSteps == 0 && totalSportDur == 0) {
                        continue;
                    }
                    // A header is added only the first time a month label is seen; for weeks A and
                    // B in month X then C in Y, rows are header X, A, B, header Y, C.
                    if (!monthTypes.contains(wkData.monthType)) {
                        details.add(new WeeklyDetail(WeeklyDetail.MONTH_TYPE, wkData));
                        details.add(new WeeklyDetail(WeeklyDetail.WEEKLY_TYPE, wkData));
                        monthTypes.add(wkData.monthType);
                    } else {
                        details.add(new WeeklyDetail(WeeklyDetail.WEEKLY_TYPE, wkData));
                    }
                }
                adapter.setData(details);
                // An empty result swaps the list for the empty view.
                if (details.size() == 0) {
                    binding.emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    binding.emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // The start time was captured once at subscription, so later updates log the time
                // since subscribing, not per update.
                Logs.log(TAG, "after stats data, consume:" + (System.currentTimeMillis() - time));
            }
        });
    }

    private void initViews() {
        listView = findViewById(R.id.weekly_list);
        adapter = new WeeklyHistoryAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onWeekItemClick(parent, view, position, id));
    }


    private void onWeekItemClick(AdapterView<?> parent, View view, int position, long id) {
        WeeklyDetail detail = adapter.getItem(position);
        // Taps on month header rows do nothing.
        if (detail.mType == WeeklyDetail.WEEKLY_TYPE) {
            Intent intent = new Intent(context, WeeklyReportActivity.class);
            intent.putExtra("CURRENT_WEEKLY_DATA", detail.mData);
            // startTime is treated as an epoch day; for 19000 the previous week is looked up under
            // key 18993.
            LocalDate lastWeekDate = LocalDate.ofEpochDay(detail.mData.startTime).minusDays(7);
            WeeklyData lastWeek = AccountManager.getInstance().getSportsDataManager().getWeekly(lastWeekDate.toEpochDay());
            // The previous-week extra is left out when no data exists, so the report screen must
            // cope with its absence.
            if (null != lastWeek) {
                intent.putExtra("LAST_WEEKLY_DATA", lastWeek);
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_weekly_history);
        initActionBar();
        initViews();
        loadWeeklyStats();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in initActionBar simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
