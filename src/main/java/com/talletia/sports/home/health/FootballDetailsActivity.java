/*
 * Shows the detail screen for one sports record that arrives as a serialized SportsRecordData
 * extra. onCreate builds the view and map first, then initData fills the data-binding fields from
 * the record. For football types only, it also asks SportsRecordViewModel for the field's start
 * and end GPS points and for the movement path GPS. Each of the two LiveData observers hands its
 * points to the AppMap, marks its load done and calls tryDraw with the field frame bitmap. The
 * map's bitmap LiveData then puts the image into heatMapView and hides the loading indicator, and
 * lifecycle callbacks are forwarded to the map.
 */
package com.talletia.sports.home.health;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.databinding.ActivityFootballDetailsBinding;
import com.talletia.sports.home.health.step.SportsRecordViewModel;
import com.talletia.sports.map.MapProvider;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.GPS;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.device.data.gps.SoccerGpsReplyData;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class FootballDetailsActivity extends FragmentActivityZTE {

    private static final String TAG = "FootballDetailsActivity";
    private ActivityFootballDetailsBinding mBinding;
    /**
     * Null when MapProvider cannot create a map, so every use checks it first.
     */
    private MapProvider.AppMap mAppMap;
    /**
     * Decoded once from football_bg in initData and passed to every tryDraw call from both GPS
     * observers.
     */
    private Bitmap mFootballFieldFrameBmp;
    private SportsRecordViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * initView must run before initData, because the data observers write to mBinding and mAppMap,
     * which initView creates.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        initActionBar();
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_football_details);

        // heatMapView's size is known only after layout, so this listener waits for a pass with a
        // positive measured height. It then gives mapview that height as both minimum width and
        // minimum height, so 600 px gives 600 by 600. It removes itself so this runs once, while
        // passes that still measure 0 leave it in place.
        mBinding.footballMapGroup.heatMapView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int heatMapViewHeight = mBinding.footballMapGroup.heatMapView.getMeasuredHeight();
                        if (heatMapViewHeight > 0) {
                            Log.d(TAG, "set map view size " + heatMapViewHeight);
                            mBinding.footballMapGroup.mapview.setMinimumHeight(heatMapViewHeight);
                            mBinding.footballMapGroup.mapview.setMinimumWidth(heatMapViewHeight);

                            mBinding.footballMapGroup.heatMapView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        initMap();
    }

    private  void initMap() {
        // MapProvider may return null; the method then stops, and no bitmap observer is
        // registered, so heatMapView gets no image.
        mAppMap = MapProvider.createMap(this, R.id.mapview);
        if (mAppMap == null) {
            return;
        }
        mAppMap.initMap(false);
        // Fires with the bitmap the map produces; showing it ends the loading state that
        // loadSportGps turned on for paths of two or more points.
        mAppMap.getHeartBmpLiveData().observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                mBinding.footballMapGroup.heatMapView.setImageBitmap(bitmap);
                showLoading(false);
            }
        });
    }

    private void showMap(boolean showMap) {
        mBinding.footballMapGroup.mapContainer.setVisibility(showMap ? View.VISIBLE : View.GONE);
        // When shown, mapview is INVISIBLE rather than VISIBLE: it keeps its laid-out space but is
        // not drawn, and the picture appears through heatMapView instead.
        mBinding.footballMapGroup.mapview.setVisibility(showMap ? View.INVISIBLE : View.GONE);
    }

    /**
     * Each lifecycle callback here and in onPause and onDestroy reaches the map only when it was
     * created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAppMap != null) {
            mAppMap.onResume();
        }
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

    private void initData() {
        mFootballFieldFrameBmp = BitmapFactory.decodeResource(getResources(), R.drawable.football_bg);
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // provider keeps it for this activity across configuration changes.
        mViewModel = new
            ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(SportsRecordViewModel.class);

        Intent intent = getIntent();
        // Without an intent or a record extra the method returns early: the bound fields stay
        // unset and no GPS load starts.
        if (intent == null) {
            return;
        }
        SportsRecordData sportsRecordData =
            (SportsRecordData) intent.getSerializableExtra(FootballListActivity.KEY_FOOTBALL_RECORD);
        if (sportsRecordData == null) {
            return;
        }

        mBinding.setDistance(String.valueOf(sportsRecordData.getDistance()));
        // The epoch second is read as UTC, not the device zone, before formatting with
        // DATE_FORMAT2.
        mBinding.setFootballDate(LocalDateTime.ofEpochSecond(sportsRecordData.getEpochSecond(),
            0, ZoneOffset.UTC).format(TimeUtils.DATE_FORMAT2));
        mBinding.setCal(sportsRecordData.getCalories());
        // 3600 is divided by the stored value, so 300 gives "12.00"; a zero would divide by zero,
        // so the placeholder is shown instead.
        if (sportsRecordData.getAvgSpeed() != 0) {
            mBinding.setAvgSpeed(String.format("%.2f", 3600f / sportsRecordData.getAvgSpeed()));
        } else {
            mBinding.setAvgSpeed(getString(R.string.value_placeholder));
        }

        // Min and max values are divided by 100 for display, so 250 formats as "2.50"; zero shows
        // the placeholder.
        if (sportsRecordData.getMinSpeed() != 0) {
            mBinding.setMinSpeed(String.format("%.2f", sportsRecordData.getMinSpeed() / 100f));
        } else {
            mBinding.setMinSpeed(getString(R.string.value_placeholder));
        }

        if (sportsRecordData.getMaxSpeed() != 0) {
            mBinding.setMaxSpeed(String.format("%.2f", sportsRecordData.getMaxSpeed() / 100f));
        } else {
            mBinding.setMaxSpeed(getString(R.string.value_placeholder));
        }

        // Integer division and remainder by 60 split the same value, so 330 becomes 5 and 30 for
        // the avg_pace format string.
        mBinding.setAvgPace(
                getString(R.string.avg_pace, sportsRecordData.getAvgSpeed() / 60,
                        sportsRecordData.getAvgSpeed() % 60));
        mBinding.setStep(sportsRecordData.getStep());
        // The zero check guards the steps-per-minute division: 3000 steps over 1800 seconds gives
        // 3000*60/1800 = 100, truncated by integer division. ofSecondOfDay accepts only 0 to
        // 86399, so durations must stay below one day.
        if (sportsRecordData.getDuration() != 0) {
            mBinding.setAvgStepFrequency(
                    sportsRecordData.getStep() * 60 / sportsRecordData.getDuration());
            mBinding.setDurationString(LocalTime
                    .ofSecondOfDay(sportsRecordData.getDuration()).format(TimeUtils.HMS_FMT));
        } else {
            mBinding.setAvgStepFrequency(0);
            mBinding.setDurationString(getString(R.string.value_placeholder));
        }
        mBinding.setAvgHr(sportsRecordData.getAvgHeartRate());
        mBinding.setMaxHr(sportsRecordData.getMaxHeartRate());

        mBinding.setDurationSecond(sportsRecordData.getDuration());
        mBinding.setExtremeMnt(sportsRecordData.getExtremeMin());
        mBinding.setAnaerobicMnt(sportsRecordData.getAnaerobicMin());
        mBinding.setAerobicMnt(sportsRecordData.getAerobicMin());
        mBinding.setFatBurningMnt(sportsRecordData.getFatBurningMin());
        mBinding.setWarmUpMnt(sportsRecordData.getWarmUpMin());

        long timeStamp = sportsRecordData.getEpochSecond();

        // The title is replaced only when the type maps to a non-empty string; otherwise the
        // activity keeps its default title.
        String typeString = SportRecord.getTypeString(sportsRecordData.getSportType());
        if (!TextUtils.isEmpty(typeString)) {
            setTitle(typeString);
        }

        // Both loads are keyed by the record's epoch second. Both return early unless the type is
        // football, so other records get no map data.
        loadFootballFieldGps(timeStamp, sportsRecordData.getSportType());
        loadSportGps(timeStamp, sportsRecordData.getSportType());
    }

    private void loadFootballFieldGps(long timeStamp, int sportType) {
        if (!SportsRecordData.isFootballType(sportType)) {
            return;
        }

        // The load starts before the observer is attached; LiveData still delivers its latest
        // value once this activity is active, so an early result is not lost.
        mViewModel.loadFootballFieldGps(timeStamp);
        mViewModel.getFootballFieldGpsLiveData().observe(this, new Observer<SoccerGpsReplyData>() {
            @Override
            public void onChanged(SoccerGpsReplyData soccerGpsReplyData) {
                List<MapProvider.AppLatLng> gpsList = new ArrayList<>();
                // Both start and end points are required. If either is missing, an empty list is
                // still handed over and the load is still marked done.
                if (soccerGpsReplyData != null
                        && soccerGpsReplyData.mStartGps != null
                        && soccerGpsReplyData.mEndGps != null) {
                    gpsList.add(new MapProvider.AppLatLng(soccerGpsReplyData.mStartGps.mLatitude,
                            soccerGpsReplyData.mStartGps.mLongitude).convert());
                    gpsList.add(new MapProvider.AppLatLng(soccerGpsReplyData.mEndGps.mLatitude,
                            soccerGpsReplyData.mEndGps.mLongitude).convert());
                }
                if (mAppMap != null) {
                    mAppMap.setFootballFieldData(gpsList);
                    mAppMap.setLoadFootballFieldGpsDone(true);
                    mAppMap.tryDraw(mFootballFieldFrameBmp);
                }
            }
        });
    }

    private void loadSportGps(long timeStamp, int sportType) {
        if (!SportsRecordData.isFootballType(sportType)) {
            return;
        }
        mViewModel.loadGpsData(timeStamp);
        mViewModel.getGpsReplyLiveData().observe(this, new Observer<GpsReplyData>() {
            @Override
            public void onChanged(GpsReplyData gpsReplyData) {
                List<MapProvider.AppLatLng> gpsList = new ArrayList<>();
                if (gpsReplyData != null && gpsReplyData.mGpsList != null) {
                    for (GPS gps : gpsReplyData.mGpsList) {
                        gpsList.add(new MapProvider.AppLatLng(gps.latitude, gps.longitude).convert());
                    }
                }
                // A path needs at least two points. A single point is dropped and the map area
                // hidden, while two or more show the map and the loading indicator until the
                // bitmap arrives.
                if (gpsList.size() < 2) {
                    gpsList.clear();
                    showMap(false);
                } else {
                    showMap(true);
                    showLoading(true);
                }
                // Data and the done flag are set before tryDraw, and the field observer does the
                // same, so tryDraw can be reached from either observer in either order.
                if (mAppMap != null) {
                    mAppMap.setHeatMapData(gpsList);
                    mAppMap.setLoadPathGpsDone(true);
                    mAppMap.tryDraw(mFootballFieldFrameBmp);
                }
            }
        });
    }

    private void showLoading(boolean showLoading) {
        mBinding.footballMapGroup.loading.setVisibility(showLoading ? View.VISIBLE : View.GONE);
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
