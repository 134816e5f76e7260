/*
 * Summarises all sport records from the repository and lists them, with football records gathered
 * into their own group. Each non-empty LiveData update goes through parseSportRecords. That method
 * recomputes the calorie, duration and count totals and gives the adapter the non-football and
 * football lists separately. A tap on the football entry opens FootballListActivity, and any other
 * row opens StepRecordActivity with its record as a SportsRecordData extra under
 * KEY_SPORTS_RECORD.
 */
package com.talletia.sports.home.health;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.databinding.ActivitySportsRecordBinding;
import com.talletia.sports.devices.adapter.SportsRecordAdapter;
import com.talletia.sports.home.health.step.StepRecordActivity;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.util.ArrayList;
import java.util.List;

public class SportsRecordActivity extends FragmentActivityZTE {

    public static final String KEY_SPORTS_RECORD = "sports_record";
    private ActivitySportsRecordBinding mBinding;
    private SportsRecordAdapter mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_sports_record);
        initActionBar();

        // initView must run before initData, because parseSportRecords fills mAdapter, which
        // initView creates.
        initView();
        initData();
    }

    private void initData() {
        WatchDataRepository repository = UserCenterMgr.get().getWatchDataRepository();
        repository.getSportRecordLiveData().observe(this, new Observer<List<SportRecord>>() {
            @Override
            public void onChanged(List<SportRecord> sportRecords) {
                // Null or empty updates are skipped, leaving whatever the screen showed before.
                if (sportRecords != null && sportRecords.size() > 0) {
                    parseSportRecords(sportRecords);
                }
            }
        });
    }

    private void parseSportRecords(List<SportRecord> sportRecords) {
        List<SportRecord> footballList = new ArrayList<>();
        List<SportRecord> otherList = new ArrayList<>();

        // Totals are zeroed first because each update recomputes them from the whole list;
        // sportCount includes football records too.
        mBinding.setTotalCalorie(0);
        mBinding.setTotalDuration(0);
        mBinding.setSportCount(sportRecords.size());
        int footballDuration = 0;
        for (SportRecord record: sportRecords) {
            // Calories add up over every record, football or not.
            mBinding.setTotalCalorie(mBinding.getTotalCalorie() + record.mCalories);
            if (SportsRecordData.isFootballType(record.mType)) {
                footballList.add(record);
                // Football durations are summed as raw seconds and skip the per-record conversion;
                // continue keeps them out of otherList.
                footballDuration += record.mDuration;
                continue;
            }

            // Other records are converted to minutes one by one. Two football records of 90 and 30
            // seconds become one secondToMnt(120) call, while two other records of the same
            // lengths are converted separately and then added.
            mBinding.setTotalDuration(mBinding.getTotalDuration() + TimeUtils.secondToMnt(record.mDuration));
            otherList.add(record);
        }
        // Skipped when there is no football time, so no conversion runs on zero.
        if (footballDuration != 0) {
            mBinding.setTotalDuration(mBinding.getTotalDuration() + TimeUtils.secondToMnt(footballDuration));
        }
        mBinding.executePendingBindings();

        mAdapter.setData(otherList, footballList);
    }

    private void initView() {
        mListView = findViewById(R.id.sport_record_list);
        mAdapter = new SportsRecordAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported as the football layout open the football list instead, so
                // getItem is not called for them.
                if (mAdapter.isFootballLayoutType(position)) {
                    startActivity(new Intent(SportsRecordActivity.this, FootballListActivity.class));
                    return;
                }

                SportRecord sportRecord = mAdapter.getItem(position);
                Intent intent = new Intent(SportsRecordActivity.this,
                        StepRecordActivity.class);
                // The plain record is wrapped in a SportsRecordData so it can travel as a
                // serializable extra.
                intent.putExtra(KEY_SPORTS_RECORD, new SportsRecordData(sportRecord));
                startActivity(intent);
            }
        });
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
