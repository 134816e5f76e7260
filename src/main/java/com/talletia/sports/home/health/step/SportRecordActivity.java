/*
 * Shows one finished sport record taken from the launching intent: title, distance and date, a
 * grid of metric cards, and, depending on the record's flag bits, heart-rate zones, speed, pace,
 * swimming and map sections. initViewModel drives everything after initView has built the layout.
 * It fills the view model's share bundle, sets section visibility per flag, and asks the view
 * model for lap samples, pace, swimming and GPS data, whose LiveData observers later fill charts,
 * cards and the map. The map code and the scroll-driven title bar share headerAlpha, pendingLayout
 * and the lifecycleDelegate field, which initBaseMap or initPathMap replaces. Sharing uses that
 * bundle, ShareUtils and, above API level O_MR1, ShareHelper.
 */
package com.talletia.sports.home.health.step;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.talletia.sports.R;
import com.talletia.sports.home.health.activity.BaseRecordActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.GPS;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.source.db.entity.daily.SpeedDbData;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.sports.RealTimeDbData;
import com.talletia.sports.watch.source.db.entity.sports.SwimmingDbData;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.device.data.gps.SoccerGpsReplyData;
import com.talletia.sports.widget.BrokenLineChartView;
import com.talletia.sports.widget.SegmentedGradientRing;

import com.talletia.sports.widget.ChartStyles;
import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.home.health.ShareUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.AccountManager;

import com.talletia.sports.databinding.MapContainerBinding;
import com.talletia.sports.databinding.MetricCardBinding;
import com.talletia.sports.databinding.MetricRowBinding;
import com.talletia.sports.databinding.ActivitySportRecordBinding;

import com.talletia.sports.iot.request.data.UserInfoBody.UserInfo;

import com.talletia.sports.home.health.activity.PaceHeaderItem;
import com.talletia.sports.home.health.activity.PaceItem;
import com.talletia.sports.home.health.activity.RecordAdapter;
import com.talletia.sports.map.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SportRecordActivity extends BaseRecordActivity {
    private static final String TAG = "SportRecordActivity";
    private ActivitySportRecordBinding binding;
    /**
     * Binding for the inflated map stub; it stays null until initBaseMap runs, so every user
     * checks it first.
     */
    private MapContainerBinding mapBinding;
    /**
     * Set by resetPathLayout; while it is true, the next layout pass seen by the listener in
     * initView shrinks the top container to the title bar height and removes that listener.
     */
    private boolean pendingLayout;
    /**
     * Last ratio passed to updateScrollAlpha, kept so that showPathMap and setPathVisible can
     * reapply the fade after they change map visibility.
     */
    private float headerAlpha;
    /**
     * Metric cards keyed by their label resource, filled by addMetricCards and looked up by
     * setCardValue; a repeated label replaces the earlier card, so only the later card gets
     * updates.
     */
    private HashMap<Integer, MetricCardBinding> cardViews = new HashMap<>();
    /**
     * Marker image decoded in initMapView and handed to the map delegate by the GPS handlers; null
     * until then.
     */
    private Bitmap mapBitmap;
    /**
     * One-shot scroll listener supplied by ShareHelper through pathCallback and consumed by the
     * scroll listener in initListeners.
     */
    private ShareHelper.PathListener pathListener;

    /**
     * Passed to ShareHelper in openShareRecord so it can arm pathListener for the next scroll
     * event.
     */
    private ShareHelper.PathCallback pathCallback = new ShareHelper.PathCallback() {
        @Override
        public void setNextScrollListener(ShareHelper.PathListener listener) {
            pathListener = listener;
        }
    };

    /**
     * Converts the GPS data to map points, updates the map path and adjusts
     * layout.
     *
     * @param reply GPS data reply object containing list of GpsPoint objects.
     *              If {@code null}, path is cleared and map updated accordingly.
     */
    private void handleGpsData(GpsReplyData reply) {
        // Points are collected even for a null reply, so the delegate always receives a list,
        // possibly empty.
        List points = new ArrayList<>();
        if (reply != null && reply.mGpsList != null) {
            for (GPS point : reply.mGpsList) {
                points.add(new MapUtils.LatLngBuilder(point.latitude, point.longitude)
                        .build());
            }
        }
        // Zero or one fix empties the list and hides the path layout. Two or more show it and
        // enter the loading state, which the bitmap observer in initBaseMap ends by calling
        // updateMenuState(false).
        if (points.size() < 2) {
            points.clear();
            setPathVisible(false);
        } else {
            setPathVisible(true);
            updateMenuState(true);
        }

        // The delegate gets the list and setPathVisible(true) in both branches, so an empty list
        // still reaches it.
        if (lifecycleDelegate != null) {
            lifecycleDelegate.setPathPoints(points);
            lifecycleDelegate.setPathVisible(true);
            lifecycleDelegate.setMarkerBitmap(mapBitmap);
        }
        // Runs on every reply, collapsing the top container towards the title bar height.
        resetPathLayout();
    }

    /**
     * Resolves GPS data and draws a polyline on the map if there are at least 2
     * valid points.
     * If the provided {@link GpsReplyData} is valid and the number of GPS points
     * is sufficient, the polyline is drawn;
     * otherwise, the map path is reset.
     *
     * @param reply The {@link GpsReplyData} containing the list of GPS points.
     */
    private void resolvePathGps(GpsReplyData reply) {
        Logs.debug(TAG, "resolvePathGps");
        // A null reply or list returns early and leaves the path map as initViewModel left it,
        // hidden by showPathMap(false).
        if (reply == null || reply.mGpsList == null) {
            return;
        }

        Log.d(TAG, "resolvePathGps: " + reply.mGpsList.size());
        List list = new ArrayList<>();
        Logs.debug(TAG, "resolvePathGps list size = " + list.size());
        for (GPS point : reply.mGpsList) {
            list.add(new MapUtils.LatLngBuilder(point.latitude, point.longitude)
                    .build());
        }
        // Two or more points are needed for a line; a null delegate (MapUtils.create returned null
        // in initPathMap) hides the map the same way as too few points.
        if (list.size() >= 2 && lifecycleDelegate != null) {
            showPathMap(true);
            lifecycleDelegate.drawPolyline(list, R.drawable.sports_color_FFFFFFCC,
                    R.drawable.ic_path_green, "ic_road_arrow.png");
        } else {
            showPathMap(false);
            resetPathLayout();
            Logs.warn("AppSports", "drawPolyLine points count can not less than 2");
        }
    }

    private void setSportTypeText(SportsRecordData record, Bundle bundle) {
        // The bundle key is written only for a non-empty type string, so otherwise the share view
        // gets no type.
        String typeValue = SportRecord.getTypeString(record.getSportType());
        if (!TextUtils.isEmpty(typeValue)) {
            binding.titleBar.setSportType(typeValue);
            bundle.putString("extra_type", typeValue);
        }
    }

    private void setMapHeight(int height) {
        ViewGroup.LayoutParams params = binding.topContainer.getLayoutParams();
        params.height = height;
        binding.topContainer.setLayoutParams(params);
    }

    /**
     * Replaces all system UI flags: content is laid out behind the status bar and status icons
     * turn dark. setLightStatusBar has to run after this, because this call would overwrite the
     * flag it adds.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);
    }

    private void updateScrollAlpha(float ratio) {
        headerAlpha = ratio;
        binding.titleBar.titleText.setAlpha(ratio);
        // Background and shadow fade with scrolling only while the path map is inflated and
        // visible; otherwise they stay fully opaque while the title text still fades. getRoot is
        // null until the stub is inflated.
        float value = 1;
        if (binding.pathMapStub.getRoot() != null && binding.pathMapStub.getRoot()
                .getVisibility() == View.VISIBLE) {
            value = ratio;
        }
        binding.titleBar.titleBackground.setAlpha(value);
        binding.shadowView.setAlpha(value);
    }

    private void showHeartRateChart(SportsRecordData record, List<RealTimeDbData> data) {
        int duration = record.getDuration();
        List<BrokenLineChartView.ChartPoint> points = new ArrayList<>();
        // Samples are spread evenly over the duration: with 600 s and 5 samples the step is 150,
        // giving x positions 0, 150, 300, 450 and 600, and each point also carries the step.
        float step = duration / (data.size() - 1f);
        float next = 0;
        // -1 marks a value not yet set, so the first sample seeds both extremes.
        int maxValue = -1;
        int minValue = -1;
        for (RealTimeDbData d : data) {
            if (maxValue == -1 || maxValue < d.mHeartRate) {
                maxValue = d.mHeartRate;
            }
            if (minValue == -1 || minValue > d.mHeartRate) {
                minValue = d.mHeartRate;
            }
            points.add(new BrokenLineChartView.ChartPoint(d.mHeartRate, (int) next, (int) step));
            next += step;
        }
        // The chart receives the observed extremes and the record start converted to a local
        // date-time.
        binding.heartRateChart.setData(points, duration, maxValue, minValue,
                DateUtils.toLocalDateTime(record.getEpochSecond()));
    }

    /**
     * true disables the menu item and shows the map loading view; false re-enables the item and
     * hides the view. Each part is skipped while its view is absent.
     */
    private void updateMenuState(boolean loading) {
        if (menuItem != null) {
            menuItem.setEnabled(!loading);
        }
        if (mapBinding != null) {
            mapBinding.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Also switches map interaction on or off, then reapplies the stored header fade.
     */
    private void setPathVisible(boolean visible) {
        if (mapBinding != null) {
            mapBinding.pathLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (lifecycleDelegate != null) {
            lifecycleDelegate.setInteractive(visible);
        }
        updateScrollAlpha(headerAlpha);
    }

    /**
     * Toggles the inflated path map and reapplies the stored fade, because the title background's
     * fade depends on this visibility.
     */
    private void showPathMap(boolean visible) {
        Log.w(TAG, "showPathMap:" + visible);
        if (binding.pathMapStub.getRoot() != null) {
            binding.pathMapStub.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        updateScrollAlpha(headerAlpha);
    }

    private void showSpeedChart(SportsRecordData record, List<RealTimeDbData> data) {
        int duration = record.getDuration();
        List<BrokenLineChartView.ChartPoint> points = new ArrayList<>();
        // Same even spacing as in showHeartRateChart, applied to mSpeed; the raw sample values go
        // to setScaledData.
        float step = duration / (data.size() - 1f);
        float next = 0;
        int maxValue = -1;
        int minValue = -1;
        for (RealTimeDbData d : data) {
            if (maxValue == -1 || maxValue < d.mSpeed) {
                maxValue = d.mSpeed;
            }
            if (minValue == -1 || minValue > d.mSpeed) {
                minValue = d.mSpeed;
            }
            points.add(new BrokenLineChartView.ChartPoint(d.mSpeed, (int) next, (int) step));
            next += step;
        }
        binding.speedCard.speedChart.setScaledData(points, duration, maxValue, minValue,
                DateUtils.toLocalDateTime(record.getEpochSecond()));
    }

    /**
     * Header fields and their bundle entries are filled first, then one card per item.
     */
    private void fillRecordInfo(SportsRecordData record, List<RecordItem> recordItems,
            Bundle bundle) {
        fillBasicInfo(record, bundle);
        addMetricCards(recordItems);
    }

    private void addMetricCards(List<RecordItem> recordItems) {
        // Items are placed two per row. A null rowBinding means a new row is inflated and the item
        // goes left; the next item goes right and closes the row. With 5 items there are 3 rows,
        // and the last row's right card keeps the layout's own visibility.
        MetricRowBinding rowBinding = null;
        for (RecordItem item : recordItems) {
            if (rowBinding == null) {
                // attachToParent true appends each row to metricContainer in item order.
                rowBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.h_item,
                        binding.metricContainer, true);
                rowBinding.leftCard.getRoot().setVisibility(View.VISIBLE);
                rowBinding.leftCard.icon.setImageResource(item.iconRes);
                rowBinding.leftCard.setTitle(item.title);
                rowBinding.leftCard.setValue(item.value);
                rowBinding.leftCard.setSubtitle(item.subtitle);
                cardViews.put(item.labelRes, rowBinding.leftCard);
            } else {
                rowBinding.rightCard.getRoot().setVisibility(View.VISIBLE);
                rowBinding.rightCard.icon.setImageResource(item.iconRes);
                rowBinding.rightCard.setTitle(item.title);
                rowBinding.rightCard.setValue(item.value);
                rowBinding.rightCard.setSubtitle(item.subtitle);
                cardViews.put(item.labelRes, rowBinding.rightCard);
                rowBinding = null;
            }
        }
    }

    private void fillBasicInfo(SportsRecordData record, Bundle bundle) {
        binding.setSportType(SportRecord.getTypeString(record.getSportType()));

        // A non-null extra item overrides the computed distance and its unit text, and in that
        // case no extra_distance is put in the bundle.
        RecordItem item = getExtraItem();
        if (item != null) {
            binding.setDistance(item.value);
            binding.distanceUnitText.setText(item.subtitle);
            binding.distanceText.setVisibility(View.VISIBLE);
            binding.distanceUnitText.setVisibility(View.VISIBLE);
        } else {
            // String.format uses the default locale, so in a locale with a comma decimal separator
            // "%.2f" gives text such as "5,23" and Float.parseFloat throws. The catch still shows
            // that text and stores it in the share bundle. Example: 5234 m gives "5.23".
            String distance = String.format("%.2f", (record.getDistance() / 1000f));
            try {
                float f = Float.parseFloat(distance);
                // Values that round to 0.00 hide the distance: 4 m gives 0.004, formatted as
                // "0.00", which parses to 0 and fails the threshold.
                if (f > 0.0001f) {
                    binding.setDistance(distance);
                    binding.distanceText.setVisibility(View.VISIBLE);
                    binding.distanceUnitText.setVisibility(View.VISIBLE);
                    bundle.putString("extra_distance", distance);
                } else {
                    binding.distanceText.setVisibility(View.GONE);
                    binding.distanceUnitText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logs.error(TAG, "parseFloat Exception = " + e);
                binding.setDistance(distance);
                bundle.putString("extra_distance", distance);
                binding.distanceText.setVisibility(View.VISIBLE);
                binding.distanceUnitText.setVisibility(View.VISIBLE);
            }
        }

        // The date string is shown and also stored for the share view.
        String dateValue = DateUtils.formatDateTime(record.getEpochSecond());
        binding.setDateTime(dateValue);
        bundle.putString("extra_date_time", dateValue);
    }

    private void showSwolfChart(SportsRecordData record, List<RealTimeDbData> data) {
        int duration = record.getDuration();

        List<BrokenLineChartView.ChartPoint> points = new ArrayList<>();
        // Even spacing as in showHeartRateChart, over mSwolf samples.
        float step = duration / (data.size() - 1f);
        float next = 0;
        int maxValue = -1;
        int minValue = -1;
        for (RealTimeDbData d : data) {
            if (maxValue == -1 || maxValue < d.mSwolf) {
                maxValue = d.mSwolf;
            }
            if (minValue == -1 || minValue > d.mSwolf) {
                minValue = d.mSwolf;
            }
            points.add(new BrokenLineChartView.ChartPoint(d.mSwolf, (int) next, (int) step));
            next += step;
        }

        // The chart decides whether it has anything to show, and the card follows the returned
        // flag, which can hide a card that initViewModel made visible.
        boolean isVisible = binding.swolfCard.swolfChart.setDataKeepVisibility(points, duration, maxValue,
                minValue, DateUtils.toLocalDateTime(record.getEpochSecond()));
        binding.swolfCard.getRoot().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only cards registered by addMetricCards under the same label resource are updated; any other
     * label is ignored.
     */
    private void setCardValue(String value, int labelRes) {
        MetricCardBinding binding = cardViews.get(labelRes);
        if (binding != null) {
            binding.setValue(value);
        }
    }

    private void initMapView() {
        // Inflates the map stub and creates the delegate before the marker bitmap is decoded and
        // the square sizing is hooked up.
        initBaseMap();
        if (mapBinding != null) {
            mapBitmap = ToastUtils.decodeBitmap(this, R.drawable.location);
            // Waits for the first layout that gives the snapshot a non-zero height, then makes the
            // map frame a square of that side (480 by 480 for a 480 px tall snapshot) and
            // unregisters, so the sizing happens once.
            mapBinding.mapSnapshot.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mapBinding != null) {
                                int height = mapBinding.mapSnapshot.getMeasuredHeight();
                                if (height > 0) {
                                    Logs.debug(TAG, "set map view size " + height);
                                    ViewGroup.LayoutParams params = mapBinding.mapFrame
                                            .getLayoutParams();
                                    params.height = height;
                                    params.width = height;
                                    mapBinding.mapFrame.setLayoutParams(params);
                                    mapBinding.mapSnapshot.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    });
        }
    }

    private void initListeners() {
        /**
         * If the scrolling position of this container view changes the value of
         * its scrollX/scrollY properties, then the given listener will be called.
         */
        updateScrollAlpha(0f);
        // The title bar pads for the status bar because hideSystemUi lets content draw behind it.
        binding.titleBar.setStatusBarHeight(ChartStyles.getStatusBarHeight());
        binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                    int oldScrollY) {
                // The fade ratio is scroll distance over the top container height: with height
                // 1000 and scrollY 250 the title shows at 0.25. A zero height is skipped, so there
                // is no division by zero, and the ratio is not capped at 1 here.
                int height = binding.topContainer.getMeasuredHeight();
                if (height > 0) {
                    updateScrollAlpha(scrollY / (float) height);
                }
                // The listener from ShareHelper is one-shot: it receives only the next scroll
                // event and is then cleared. A later setNextScrollListener call arms it again.
                if (pathListener != null) {
                    pathListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    pathListener = null;
                }
            }
        });
        binding.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sharing is wired only when ToastUtils.isTablet() is true, the same check openShareRecord
        // makes; otherwise the share button is hidden.
        if (ToastUtils.isTablet()) {
            binding.titleBar.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The badge is hidden first and openShareRecord is posted to the badge's
                    // message queue, so it runs after this click handler returns.
                    binding.titleBar.shareBadge.setVisibility(View.GONE);
                    binding.titleBar.shareBadge.post(new Runnable() {
                        @Override
                        public void run() {
                            SportRecordActivity.this.openShareRecord();
                        }
                    });
                }
            });
        } else {
            binding.titleBar.shareButton.setVisibility(View.GONE);
        }
    }

    private void bindHeartRateCard(SportsRecordData record) {
        // Zone minutes are formatted as plain integers in the default locale.
        binding.setMinHeartRate(record.getMinHeartRate());
        binding.setAvgHeartRate(record.getAvgHeartRate());
        binding.setMaxHeartRate(record.getMaxHeartRate());
        binding.extremeZone.setLabel(getString(R.string.sports_extreme));
        binding.extremeZone.colorBlock.setBackgroundResource(R.drawable.heart_extreme_bg);
        binding.extremeZone.setMinutes(String.format(Locale.getDefault(), "%d", record.getExtremeMin()));

        binding.anaerobicZone.setLabel(getString(R.string.sports_anaerobic));
        binding.anaerobicZone.setItemMargin(ToastUtils.dp2px(10f));
        binding.anaerobicZone.colorBlock.setBackgroundResource(R.drawable.heart_anaerobic_bg);
        binding.anaerobicZone.setMinutes(String.format(Locale.getDefault(), "%d", record.getAnaerobicMin()));

        binding.aerobicZone.setLabel(getString(R.string.sports_aerobic));
        binding.aerobicZone.setItemMargin(ToastUtils.dp2px(10f));
        binding.aerobicZone.colorBlock.setBackgroundResource(R.drawable.heart_aerobic_bg);
        binding.aerobicZone.setMinutes(String.format(Locale.getDefault(), "%d", record.getAerobicMin()));

        binding.fatBurningZone.setLabel(getString(R.string.sports_fatburning));
        binding.fatBurningZone.setItemMargin(ToastUtils.dp2px(10f));
        binding.fatBurningZone.colorBlock.setBackgroundResource(R.drawable.heart_fatburning_bg);
        binding.fatBurningZone.setMinutes(String.format(Locale.getDefault(), "%d", record.getFatBurningMin()));

        binding.warmUpZone.setLabel(getString(R.string.sports_warmup));
        binding.warmUpZone.setItemMargin(ToastUtils.dp2px(10f));
        binding.warmUpZone.colorBlock.setBackgroundResource(R.drawable.heart_warmup_bg);
        binding.warmUpZone.setMinutes(String.format(Locale.getDefault(), "%d", record.getWarmUpMin()));

        binding.relaxZone.setLabel(getString(R.string.sports_rest));
        binding.relaxZone.setItemMargin(ToastUtils.dp2px(10f));
        binding.relaxZone.colorBlock.setBackgroundResource(R.drawable.heart_rest_bg);
        binding.relaxZone.setMinutes(String.format(Locale.getDefault(), "%d", record.getRelaxMin()));

        Log.d("sssssssssss", "=====>" + new Gson().toJson(record));
        // Segments go in a fixed order from extreme to rest, each with the zone's minutes and its
        // end and start colours.
        List<SegmentedGradientRing.Segment> segmentList = new ArrayList<>();
        segmentList.add(new SegmentedGradientRing.Segment(record.getExtremeMin(),
                getColor(R.color.HEART_RATE_EXTREME_COLORS_END),
                getColor(R.color.HEART_RATE_EXTREME_COLORS_START)));
        segmentList.add(new SegmentedGradientRing.Segment(record.getAnaerobicMin(),
                getColor(R.color.HEART_RATE_ANAEROBIC_COLORS_END),
                getColor(R.color.HEART_RATE_ANAEROBIC_COLORS_START)));
        segmentList.add(new SegmentedGradientRing.Segment(record.getAerobicMin(),
                getColor(R.color.HEART_RATE_AEROBIC_COLORS_END),
                getColor(R.color.HEART_RATE_AEROBIC_COLORS_START)));
        segmentList.add(new SegmentedGradientRing.Segment(record.getFatBurningMin(),
                getColor(R.color.HEART_RATE_FATBURNING_COLORS_END),
                getColor(R.color.HEART_RATE_FATBURNING_COLORS_START)));
        segmentList.add(new SegmentedGradientRing.Segment(record.getWarmUpMin(),
                getColor(R.color.HEART_RATE_WARMUP_COLORS_END),
                getColor(R.color.HEART_RATE_WARMUP_COLORS_START)));
        segmentList.add(new SegmentedGradientRing.Segment(record.getRelaxMin(),
                getColor(R.color.HEART_RATE_REST_COLORS_END),
                getColor(R.color.HEART_RATE_REST_COLORS_START)));

        // The ring total is the sum of the same six minute counts used for the segments, for
        // example 5 + 10 + 20 + 15 + 8 + 2 = 60.
        int total = (record.getExtremeMin() + record.getAnaerobicMin() + record.getAerobicMin() +
                record.getFatBurningMin() + record.getWarmUpMin() + record.getRelaxMin());
        binding.heartRateRing.setSegments(total, segmentList);
    }

    private void initBaseMap() {
        // Does nothing once the activity is finishing, for example after initViewModel has called
        // finish.
        if (isFinishing()) {
            return;
        }
        // lifecycleDelegate is replaced here, and again if initPathMap runs afterwards, so the GPS
        // handlers then talk to the path map's delegate.
        mapBinding = (MapContainerBinding) DataBindingUtil.bind(binding.mapStub.getViewStub().inflate());
        lifecycleDelegate = MapUtils.create(this, R.id.map_container);
        // A null delegate leaves mapBinding set but no map, and the later handlers all check the
        // delegate for null.
        if (lifecycleDelegate == null) {
            return;
        }
        lifecycleDelegate.setPathMode(false);
        // Each new snapshot bitmap is shown in the image view and attached to the map, and the
        // loading state started by handleGpsData is ended even when mapBinding is null.
        lifecycleDelegate.getBitmapLiveData().observe(this, new Observer<Bitmap>() {
            public void handleMapBitmap(Bitmap bitmap) {
                if (mapBinding != null) {
                    mapBinding.mapSnapshot.setImageBitmap(bitmap);
                    lifecycleDelegate.attachMap(mapBinding.mapSnapshot);
                }
                updateMenuState(false);
            }

            @Override
            public void onChanged(Bitmap bitmap) {
                handleMapBitmap(bitmap);
            }
        });
    }

    private void initPathMap() {
        if (isFinishing()) {
            return;
        }
        // Inflation makes pathMapStub.getRoot() non-null, which showPathMap and updateScrollAlpha
        // depend on.
        binding.pathMapStub.getViewStub().inflate();
        lifecycleDelegate = MapUtils.create(this, R.id.map_container_path);
        if (lifecycleDelegate == null) {
            return;
        }
        lifecycleDelegate.setPathMode(true);
    }

    private void setLightStatusBar() {
        Window window = getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        // Adds dark navigation bar icons on top of the flags hideSystemUi set, keeping those flags
        // rather than replacing them.
        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private void bindPaceCard(SportsRecordData record) {
        // The header is inserted at position 0; observeSpeedData later keeps only header items
        // when it rebuilds the list.
        PaceHeaderItem headerItem = new PaceHeaderItem(R.layout.speed_item_header);
        headerItem.setAvgPace(record.getAvgPace());
        adapter.addItemAt(0, headerItem);
    }

    private void bindSpeedCard(SportsRecordData record) {
        // A device feature flag hides the speed card outright, overriding the VISIBLE that
        // initViewModel set just before.
        if (WatchManager.getInstance().getFeatureSet().isSpeedHidden()) {
            binding.speedCard.getRoot().setVisibility(View.GONE);
            return;
        }

        if (record.getAvgPace() > 0) {
            // Average speed is 3600 divided by the average pace, so a pace of 300 gives "12.00". A
            // zero or negative pace shows the default text, which also avoids dividing by zero.
            binding.speedCard.setAvgSpeed(String.format("%.2f", 3600f / (float) record.getAvgPace()));
        } else {
            binding.speedCard.setAvgSpeed(getString(R.string.avg_speed_default));
        }

        if (record.getMinSpeed() > 0) {
            // Minimum and maximum speed are stored in hundredths: 1250 shows as "12.50".
            binding.speedCard.setMinSpeed(String.format("%.2f", (float) record.getMinSpeed() / 100f));
        } else {
            binding.speedCard.setMinSpeed(getString(R.string.avg_speed_default));
        }

        if (record.getMaxSpeed() > 0) {
            binding.speedCard.setMaxSpeed(String.format("%.2f", (float) record.getMaxSpeed() / 100f));
        } else {
            binding.speedCard.setMaxSpeed(getString(R.string.avg_speed_default));
        }

        // The card stays only if either extreme is positive; an average speed alone does not keep
        // it.
        if (record.getMinSpeed() > 0 || record.getMaxSpeed() > 0) {
            binding.speedCard.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.speedCard.getRoot().setVisibility(View.GONE);
            Log.w(TAG, "speed is invalid hide speed card MinSpeed:" + record.getMinSpeed()
                    + " MaxSpeed:" + record.getMaxSpeed());
        }
    }

    private void observeProfile() {
        AccountManager.getInstance()
                .getAvatarLiveData()
                .observe(this, new Observer<Drawable>() {
                    public void handleAvatar(Drawable drawable) {
                        // A null avatar leaves the current image in place.
                        if (drawable != null) {
                            binding.avatarView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onChanged(Drawable drawable) {
                        handleAvatar(drawable);
                    }
                });
        AccountManager.getInstance()
                .getNameLiveData()
                .observe(this, new Observer<String>() {
                    public void handleName(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            binding.nickNameText.setText(name);
                        } else {
                            // Without a name, the current user's phone number is shown masked: the
                            // first run of 11 digits keeps its first three and last four, so
                            // 12345678901 becomes 123****8901. With neither a name nor a phone
                            // number the text is left unchanged.
                            UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
                            if (userInfo != null) {
                                String phoneNumber = userInfo.getPhoneNumber();
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    phoneNumber = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                                            "$1****$2");
                                    binding.nickNameText.setText(phoneNumber);
                                }
                            }
                        }
                    }

                    @Override
                    public void onChanged(String name) {
                        handleName(name);
                    }
                });
    }

    private void initView() {
        // setContentView must come first because every later step reads the binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sport_record);
        binding.scrollView.setUnTouchableView(binding.topContainer);
        initListeners();
        if (ToastUtils.isCompact()) {
            binding.logoView.setVisibility(View.INVISIBLE);
        }
        // The top container starts at 58.25 percent of the screen height, for example 1165 px on a
        // 2000 px screen, until resetPathLayout shrinks it.
        setMapHeight((int) ((float) (ChartStyles.getScreenHeight()) * 0.5825f));
        binding.topContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener stays registered through layouts while pendingLayout is
                        // false. Once resetPathLayout sets it, the next layout sizes the container
                        // to the title bar height and removes the listener.
                        if (pendingLayout) {
                            int height = binding.titleBar.getRoot().getMeasuredHeight();
                            setMapHeight(height);
                            binding.topContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        hideSystemUi();
        setLightStatusBar();
    }

    private void observeSoccerGps(long epoch) {
        // The request is issued before the observer is registered, and the reply reaches
        // handleSoccerGps through LiveData.
        viewModel.requestSoccerGps(epoch);
        viewModel.getSoccerGps().observe(this, new Observer<SoccerGpsReplyData>() {
            @Override
            public void onChanged(SoccerGpsReplyData reply) {
                handleSoccerGps(reply);
            }

            private void handleSoccerGps(SoccerGpsReplyData reply) {
                List points = new ArrayList<>();
                // Only the start and end positions are used, and only when both are present;
                // otherwise an empty list is passed and the markers are still switched on.
                if (reply != null && reply.mStartGps != null && reply.mEndGps != null) {
                    points.add(new MapUtils.LatLngBuilder(reply.mStartGps.mLatitude,
                            reply.mStartGps.mLongitude).build());
                    points.add(new MapUtils.LatLngBuilder(reply.mEndGps.mLatitude,
                            reply.mEndGps.mLongitude).build());
                }
                if (lifecycleDelegate != null) {
                    lifecycleDelegate.setPoints(points);
                    lifecycleDelegate.setMarkersVisible(true);
                    lifecycleDelegate.setMarkerBitmap(mapBitmap);
                }
            }
        });
    }

    private void loadSportGps(long epoch) {
        Logs.debug(TAG, "loadSportGps epochSecond = " + epoch);
        viewModel.requestGpsData(epoch);
        viewModel.getGpsData().observe(this, new Observer<GpsReplyData>() {
            @Override
            public void onChanged(GpsReplyData reply) {
                handleGpsReply(reply);
            }

            private void handleGpsReply(GpsReplyData reply) {
                // Records with flag 16 use handleGpsData, which feeds path points to the current
                // delegate; all others use resolvePathGps, which draws a polyline.
                if (hasFlag(16)) {
                    handleGpsData(reply);
                } else {
                    resolvePathGps(reply);
                }
            }

        });
    }

    private void resetPathLayout() {
        // pendingLayout lets the initView listener finish the resize once the title bar has been
        // measured; if the title bar already has a height, the resize also happens now.
        pendingLayout = true;
        binding.titleBar.titleBackground.setBackgroundResource(R.drawable.transition_bg);
        binding.shadowView.setBackgroundResource(R.drawable.share_shadow_card_bg);
        int height = binding.titleBar.getRoot().getMeasuredHeight();
        if (height > 0) {
            ViewGroup.LayoutParams params = binding.topContainer.getLayoutParams();
            params.height = binding.titleBar.getRoot().getMeasuredHeight();
            binding.topContainer.setLayoutParams(params);
        }

    }

    @Override
    protected void setupContent() {
        // View setup must come before initViewModel, which reads the binding throughout.
        initView();
        initViewModel();
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        observeProfile();
        Intent intent = getIntent();
        SportsRecordData record;
        Bundle bundle = viewModel.getBundle();
        // The view model's bundle is cleared so entries from an earlier record cannot reach the
        // share view; later steps put type, distance and date into it.
        bundle.clear();
        if (intent != null) {
            record = (SportsRecordData) intent.getSerializableExtra("sports_record");
            // A null record ends the activity, and no data is requested.
            if (record == null) {
                Logs.warn(TAG, "warning SportsRecordData is null");
                finish();
                return;
            }

            long epochSecond = record.getEpochSecond();
            List<RecordItem> list = buildRecordItems(record);
            setSportTypeText(record, bundle);
            fillRecordInfo(record, list, bundle);
            // The hasFlag checks below and in the observers depend on updateFlags having run for
            // this record.
            updateFlags(record);
            if (hasFlag(1)) {
                binding.heartRateLayout.setVisibility(View.VISIBLE);
                bindHeartRateCard(record);
            }
            if (hasFlag(2)) {
                binding.speedCard.getRoot().setVisibility(View.VISIBLE);
                bindSpeedCard(record);
            }
            if (hasFlag(8)) {
                binding.paceRecycler.setVisibility(View.VISIBLE);
                setupRecycler(binding.paceRecycler);
                bindPaceCard(record);
                observeSpeedData(epochSecond);
            }
            if (hasFlag(4)) {
                binding.swolfCard.getRoot().setVisibility(View.VISIBLE);
                observeSwimmingData(record, epochSecond);
            }
            // Flag 16 loads GPS, sets up the base map with its marker bitmap, and also requests
            // soccer start and end points.
            if (hasFlag(16)) {
                binding.headerImage.setVisibility(View.GONE);
                loadSportGps(epochSecond);
                initMapView();
                observeSoccerGps(epochSecond);
            }
            // Flag 32 also requests GPS but uses the path map, which stays hidden until
            // resolvePathGps has two points. If both 16 and 32 are set, initPathMap runs last, its
            // delegate replaces the base map's one, and two observers handle each GPS reply.
            // Without 32, resetPathLayout collapses the top container to the title bar.
            if (hasFlag(32)) {
                loadSportGps(epochSecond);
                initPathMap();
                showPathMap(false);
            } else {
                resetPathLayout();
            }
            // Lap samples are always requested; flags 1, 2 and 4 decide which charts they fill.
            observeLapRecords(record, epochSecond);
        }
    }

    private void observeLapRecords(SportsRecordData record, long epochSecond) {
        viewModel.requestLapRecords(epochSecond);
        viewModel.getLapRecords().observe(this, new Observer<List<RealTimeDbData>>() {
            @Override
            public void onChanged(List<RealTimeDbData> data) {
                handleLapRecords(data);
            }

            private void handleLapRecords(List<RealTimeDbData> data) {
                // Null or empty data leaves all charts untouched.
                if (data == null || data.isEmpty()) {
                    return;
                }

                if (hasFlag(1)) {
                    showHeartRateChart(record, data);
                }
                if (hasFlag(2)) {
                    showSpeedChart(record, data);
                }
                if (hasFlag(4)) {
                    showSwolfChart(record, data);
                }
            }
        });
    }

    @Override
    protected void openShareRecord() {
        // Only on tablets; on other devices nothing happens.
        if (ToastUtils.isTablet()) {
            // Fills the share layout from the bundle built in initViewModel.
            ShareUtils.bindShareView(binding.shareContent, viewModel.getBundle(), getResources());

            // API levels above O_MR1 use ShareHelper with pathCallback and the current map
            // delegate; older levels fall back to the base implementation.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                new ShareHelper(getWindow(), binding, pathCallback, lifecycleDelegate)
                        .share();
            } else {
                super.openShareRecord();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both map containers are destroyed whether or not they were created, since the record's
        // flags decide which of them exist.
        MapUtils.destroy(this, R.id.map_container);
        MapUtils.destroy(this, R.id.map_container_path);
        super.onDestroy();
    }

    protected void observeSpeedData(long epochSecond) {
        viewModel.requestSpeedData(epochSecond);
        viewModel.getSpeedData().observe(this, new Observer<SpeedDbData>() {
            @Override
            public void onChanged(SpeedDbData data) {
                handleSpeedData(data);
            }

            private void handleSpeedData(SpeedDbData data) {
                // The rebuild runs only for a non-null pace list; the checks at the end hide the
                // recycler for a null or empty list.
                if (data != null && data.mPaceList != null) {
                    /**
                     * 去除非速度的item
                     */
                    List<RecordAdapter.Item> items = adapter.getItems();
                    // The rebuilt list starts with only the header items from the current adapter
                    // contents, dropping any pace rows from an earlier delivery.
                    List<RecordAdapter.Item> resultList = new ArrayList<>();
                    PaceHeaderItem paceHeaderItem = null;
                    for (RecordAdapter.Item item : items) {
                        if (item != null && item instanceof PaceHeaderItem) {
                            paceHeaderItem = (PaceHeaderItem) item;
                            resultList.add(item);
                        }
                    }
                    // paceList is never null here, so the header is hidden only for an empty list.
                    if (paceHeaderItem != null) {
                        List<Long> paceList = data.mPaceList;
                        paceHeaderItem.setVisibility(
                                (paceList != null && paceList.isEmpty()) ? View.GONE
                                        : View.VISIBLE);
                    }

                    // maxPace starts at 0 and minPace uses -1 as not set. For paces 300, 280 and
                    // 320 the rows are numbered 1 to 3, the maximum is 320 and the minimum 280.
                    long maxPace = 0;
                    long minPace = -1;
                    for (int i = 0; i < data.mPaceList.size(); i++) {
                        long pace = data.mPaceList.get(i);
                        if (maxPace < pace) {
                            maxPace = pace;
                        }
                        if (minPace == -1 || minPace > pace) {
                            minPace = pace;
                        }
                        PaceItem item = new PaceItem(R.layout.speed_item_item);
                        item.setIndex(i + 1);
                        item.setPace(pace);
                        resultList.add(item);
                    }
                    // Every row gets the overall maximum, which is known only after the first
                    // loop, hence this second pass.
                    for (RecordAdapter.Item item : resultList) {
                        if (item instanceof PaceItem) {
                            PaceItem paceItem = (PaceItem) item;
                            paceItem.setMaxPace(maxPace);
                        }
                    }
                    // The header gets extremes only with more than one pace; a single pace leaves
                    // its minimum and maximum unset.
                    if (paceHeaderItem != null && data.mPaceList.size() > 1) {
                        paceHeaderItem.setMinPace(minPace);
                        paceHeaderItem.setMaxPace(maxPace);
                    }

                    adapter.setItems(resultList, true);
                }
                if (data == null || data.mPaceList == null) {
                    binding.paceRecycler.setVisibility(View.GONE);
                    Log.w(TAG, "pace is invalid hide pace card");
                } else if (data.mPaceList.size() == 0) {
                    binding.paceRecycler.setVisibility(View.GONE);
                    Log.w(TAG, "pace is invalid hide pace card");
                }
            }

        });
    }

    private void observeSwimmingData(SportsRecordData record, long epochSecond) {
        // Same request-then-observe pattern as the other loaders.
        viewModel.requestSwimmingData(epochSecond);
        viewModel.getSwimmingData().observe(this, new Observer<SwimmingDbData>() {
            @Override
            public void onChanged(SwimmingDbData data) {
                handleSwimmingData(data);
            }

            /**
             * 判断数据是否有效
             */

            private void handleSwimmingData(SwimmingDbData data) {
                // The four swimming values go to the cards registered under these labels, with
                // getMainPosture giving a string resource that is resolved here; a label without a
                // card is ignored by setCardValue. Null data hides the swolf card.
                if (data != null) {
                    setCardValue(getString(data.getMainPosture()), R.string.main_shape);
                    setCardValue("" + data.getAvgArmPull(), R.string.average_arm);
                    setCardValue("" + data.getTotalStrokes(), R.string.total_swolf);
                    setCardValue("" + data.getTrips(), R.string.total_trips);
                } else {
                    binding.swolfCard.getRoot().setVisibility(View.GONE);
                    Log.w(TAG, "swimming data is invalid hide speed swolf card");
                }
            }
        });
    }

}
