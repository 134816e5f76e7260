/*
 * Lists football-type sport records with their totals. initData observes the repository's record
 * LiveData, keeps only football types and passes them to parseSportRecords. That method refills
 * the summary bindings and the adapter on every change. Tapping a row wraps that record in a
 * SportsRecordData and opens FootballDetailsActivity.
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
import com.talletia.sports.databinding.ActivityFootballListBinding;
import com.talletia.sports.devices.adapter.FootballRecordAdapter;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class FootballListActivity extends FragmentActivityZTE {

    /**
     * FootballDetailsActivity reads its extra through this same constant, so the writing and
     * reading sides always agree on the key.
     */
    public static final String KEY_FOOTBALL_RECORD = "SportsFootballActivity";
    private ActivityFootballListBinding mBinding;
    private FootballRecordAdapter mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_football_list);
        initActionBar();

        // initView must run first, because parseSportRecords writes into mAdapter, which initView
        // creates.
        initView();
        initData();
    }

    private void initData() {
        WatchDataRepository repository = UserCenterMgr.get().getWatchDataRepository();
        repository.getSportRecordLiveData().observe(this, new Observer<List<SportRecord>>() {
            @Override
            public void onChanged(List<SportRecord> sportRecords) {
                // A null or empty update is ignored, so the screen keeps its previous totals and
                // rows. A non-empty list with no football records still goes through and shows
                // zero totals and no rows.
                if (sportRecords == null || sportRecords.size() <= 0) {
                    return;
                }

                List<SportRecord> list = new ArrayList<>();
                for (SportRecord record : sportRecords) {
                    if (SportsRecordData.isFootballType(record.mType)) {
                        list.add(record);
                    }
                }

                parseSportRecords(list);
            }
        });
    }

    private void parseSportRecords(List<SportRecord> sportRecords) {
        // Totals are reset before summing because the observer can fire again with a fresh list;
        // the running sums live in the binding and are read back through its getters.
        mBinding.setTotalCalorie(0);
        mBinding.setTotalDistance(0);

        int totalDuration = 0;
        for (SportRecord record: sportRecords) {
            // Durations are summed as seconds and converted to minutes once after the loop, so
            // 2700 and 1800 seconds become a single secondToMnt(4500) call.
            totalDuration += record.mDuration;

            mBinding.setTotalDistance(mBinding.getTotalDistance() + record.mDistance);
            mBinding.setTotalCalorie(mBinding.getTotalCalorie() + record.mCalories);
        }
        mBinding.setTotalDuration(TimeUtils.secondToMnt(totalDuration));

        // The day count runs from the repository's first day up to today and is narrowed from long
        // to int.
        int totalDays = (int) WatchDataRepository.getInstance()
                .getDaysFromFirstDay(LocalDate.now());
        mBinding.setTotalDays(totalDays);
        mBinding.setFootballCount(sportRecords.size());
        // Applies the changed binding values to the views now rather than on the next frame.
        mBinding.executePendingBindings();

        mAdapter.setData(sportRecords);
    }

    private void initView() {
        mListView = findViewById(R.id.sport_record_list);
        mAdapter = new FootballRecordAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SportRecord sportRecord = mAdapter.getItem(position);
                Intent intent = new Intent(FootballListActivity.this, FootballDetailsActivity.class);
                // The adapter row is wrapped in a SportsRecordData so it can travel as a
                // serializable extra.
                intent.putExtra(KEY_FOOTBALL_RECORD, new SportsRecordData(sportRecord));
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
