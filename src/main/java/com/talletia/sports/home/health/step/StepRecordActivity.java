/*
 * Shows one finished sports record. The step count, calories, duration, average heart rate and
 * sport-type title come from a SportsRecordData passed in the launching intent. The GPS track for
 * the record's time is loaded through SportsRecordViewModel and drawn on a map. A background image
 * stands in for the map until a track with at least two points arrives. The map's resume, pause
 * and destroy calls follow the activity's own lifecycle.
 */
package com.talletia.sports.home.health.step;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.databinding.ActivityStepRecordBinding;
import com.talletia.sports.map.MapProvider;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.GPS;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;

import java.util.ArrayList;
import java.util.List;

/*
 * 运动记录详情页面
 * 按运动类型显示标题，显示步数、心率、时长、消耗和GPS轨迹。
 */
public class StepRecordActivity extends FragmentActivityZTE {

    private ActivityStepRecordBinding mBinding;

    private SportsRecordViewModel mViewModel;

    private MapProvider.AppMap mAppMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        // The action bar is set up before setContentView and gives a back arrow, which
        // onOptionsItemSelected turns into finish.
        initActionBar();
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_step_record);
        initMap();
        // The map starts hidden; only loadSportGps reveals it, once a drawable track has arrived.
        showMap(false);
    }

    private void initMap() {
        mAppMap = MapProvider.createMap(this, R.id.mapview);
        // When no map can be created the field stays null, and every later use of mAppMap checks
        // for that.
        if (mAppMap == null) {
            return;
        }
        mAppMap.initMap(true);
        mAppMap.setViewPadding(30, 0, 30, 20);
    }

    /**
     * The map and the background image are exclusive: one is visible and the other is gone.
     */
    private void showMap(boolean visible) {
        mBinding.mapview.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBinding.recordBg.setVisibility(visible ? View.GONE : View.VISIBLE);
        //手势交给map获取
        mBinding.rootView.setTouchableView(mBinding.mapview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppMap != null) {
            mAppMap.onResume();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initData() {
        mViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(SportsRecordViewModel.class);

        Intent it = getIntent();
        if (it != null) {
            // Without this extra nothing is bound and no GPS load starts, so the screen stays on
            // the background image.
            SportsRecordData data = (SportsRecordData) it.getSerializableExtra("sports_record");
            if (data != null) {
                mBinding.setStep(data.getStep());
                mBinding.setCal(data.getCalories());
                mBinding.setDuration(TimeUtils.secondToMnt(data.getDuration()));
                mBinding.setHeartRate(data.getAvgHeartRate());
                // The record's epoch second is the time passed to the GPS load below.
                long epochTime = data.getEpochSecond();
                // 运动类型
                String title = SportRecord.getTypeString(data.getSportType());
                // An empty type string leaves the activity's default title in place.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                loadSportGps(epochTime);
            }
        }
    }

    private void loadSportGps(long epochTime) {
        // The load starts before the observer is added; LiveData still delivers its latest value
        // to the observer once it is active.
        mViewModel.loadGpsData(epochTime);
        mViewModel.getGpsReplyLiveData().observe(this, new Observer<GpsReplyData>() {
            @Override
            public void onChanged(GpsReplyData gpsReplyData) {
                // A null reply or a null point list leaves the map in its current state.
                if (gpsReplyData != null && gpsReplyData.mGpsList != null) {
                    List<MapProvider.AppLatLng> mlist = new ArrayList<>();
                    for (GPS gps : gpsReplyData.mGpsList) {
                        // Each point goes through convert() before drawing and keeps the order of
                        // the reply's list.
                        mlist.add(new MapProvider.AppLatLng(gps.latitude, gps.longitude).convert());
                    }

                    // A line needs two points, so a single-point track, for example, hides the map
                    // and shows the background; a missing map takes the same path.
                    if(mlist.size() < 2 || mAppMap == null){
                        showMap(false);
                        Log.w("AppSports", "drawPolyLine points count can not less than 2");
                        return;
                    }

                    showMap(true);
                    mAppMap.drawPolyLine(mlist, R.drawable.ic_positioning, "ic_road_arrow.png");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAppMap != null) {
            mAppMap.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAppMap != null) {
            mAppMap.onDestroy();
        }
    }
}
