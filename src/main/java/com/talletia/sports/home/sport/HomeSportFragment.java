/*
 * Home tab showing this month's sport totals, a per-type breakdown and a list of sport types, or
 * an add-device placeholder instead of the device content. onAttach gets the watch manager and the
 * activity-scoped DeviceModel and subscribes to account events. onViewCreated binds the layout,
 * builds both lists and starts observing the repository's sport records. Each change of that
 * LiveData limits the records to the current month for the totals and breakdown, while the full
 * list feeds the sport type list. onResume, onHiddenChanged, refreshView and a successful
 * server-data event all go through updateDeviceView, which asks the view model whether to show the
 * placeholder or the device content.
 */
package com.talletia.sports.home.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talletia.sports.R;
import com.talletia.sports.home.BaseFragment;
import com.talletia.sports.home.MainActivity;
import com.talletia.sports.home.Refreshable;
import com.talletia.sports.home.health.FootballListActivity;
import com.talletia.sports.home.health.step.SportRecordActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.source.data.SportRecordDetail;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.widget.ScorllListview;

import com.talletia.sports.utils.AnalyticsTracker;

import com.talletia.sports.utils.DateUtils;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.AccountManager;

import com.talletia.sports.databinding.FragmentHomeSportBinding;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.talletia.sports.home.sport.RecordAdapter;
import com.talletia.sports.home.sport.RecordSummary;
import com.talletia.sports.home.sport.SportTypeAdapter;

import com.talletia.sports.home.viewmodel.DeviceModel;
import com.talletia.sports.home.viewmodel.MainViewModel;

public class HomeSportFragment extends BaseFragment implements Refreshable
{
    private ScorllListview listView;
    private SportTypeAdapter adapter;
    private FragmentHomeSportBinding binding;
    private WatchManager watchManager;
    private DeviceModel viewModel;

    /**
     * Inflated from the ViewStub on first need and kept, because a ViewStub can be inflated only
     * once; null until then.
     */
    private View addDeviceView;
    private RecordAdapter recordAdapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_home_sport;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        watchManager = AccountManager.getInstance().getWatchManager();
        // Scoped to the hosting activity, so other fragments of that activity asking for
        // DeviceModel get this same instance; NewInstanceFactory builds it with its no-argument
        // constructor.
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(DeviceModel.class);
        // Must follow the view model assignment above, because the registration observes an event
        // held by the view model.
        registerZteAccountDataEvent();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        Logs.debug("HomeSportFragment", "onHiddenChanged ---");
        super.onHiddenChanged(hidden);
        updateDeviceView(hidden);
    }

    private void updateDeviceView(boolean hidden)
    {
        // Only the change to visible does any work; hiding the fragment leaves the device and
        // placeholder views as they are.
        if (!hidden)
        {
            FragmentActivity activity = getActivity();
            // The action bar custom view is shown only when the host is MainActivity; other hosts
            // skip this step.
            if (activity instanceof MainActivity)
            {
                Logs.debug("HomeSportFragment", "showActionbarCustomView(View.VISIBLE)--->");
                ((MainActivity) activity).showActionbarCustomView(View.VISIBLE);
            }
            if (viewModel != null && viewModel.shouldShowAddDevice(watchManager))
            {
                Logs.debug("HomeSportFragment", "showAddDeviceView()");
                viewModel.setDeviceViewVisible(getActivity(), false);

                View view = getView();
                if (view != null)
                {
                    showAddDeviceView(view);
                }
            }
            else
            {
                Logs.debug("HomeSportFragment", "showDeviceView()");
                showDeviceView2();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateDeviceView(false);
    }

    /**
     * Reverse of showAddDeviceView: shows the device content, tells the view model it is visible,
     * hides the placeholder if it was ever inflated, then asks for fresh device info. It uses
     * binding, so it must run after onViewCreated.
     */
    private void showDeviceView2()
    {
        binding.deviceContent.setVisibility(View.VISIBLE);
        viewModel.setDeviceViewVisible(getActivity(), true);
        if (addDeviceView != null)
        {
            addDeviceView.setVisibility(View.GONE);
        }
        viewModel.refreshDeviceInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentHomeSportBinding.bind(view);
        initViews();
        initClickListeners();
        // First decision on which content to show, made as soon as the view exists; onResume then
        // repeats it through updateDeviceView.
        if (viewModel != null && viewModel.shouldShowAddDevice(watchManager))
        {
            showAddDeviceView(view);
        }
    }

    private void showAddDeviceView(View view)
    {
        Logs.debug("HomeSportFragment", "showAddDeviceView()");
        // A null view only restores the device content and skips the placeholder setup.
        if (view != null)
        {
            viewModel.setDeviceViewVisible(getActivity(), false);

            if (addDeviceView == null)
            {
                // After inflation the stub is replaced in the hierarchy by its layout, so this
                // lookup works only on the first call; the cached addDeviceView covers later
                // calls.
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.add_device_stub);
                addDeviceView = viewStub.inflate();
                addDeviceView.findViewById(R.id.add_device_button).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        FragmentActivity context = getActivity();
                        if (context == null)
                        {
                            return;
                        }
                        // On abroad builds a tap shows the guide until the "abroad_guide_setted"
                        // preference is true; only then does a tap go to the view model's
                        // addDevice flow.
                        if (ToastUtils.isAbroad() && !PrefsUtils.getBoolean("abroad_guide_setted", false))
                        {
                            PermissionHelper.showAbroadGuide(context);
                        }
                        else if (viewModel != null)
                        {
                            viewModel.addDevice(HomeSportFragment.this);
                        }
                    }
                });
            }

            if (addDeviceView != null)
            {
                addDeviceView.setVisibility(View.VISIBLE);
                binding.deviceContent.setVisibility(View.GONE);
                // The window background is repainted only when the view model reports this
                // fragment as current, so a placeholder prepared while another tab is shown does
                // not recolor the whole window.
                if (viewModel.getCurrentFragment() instanceof HomeSportFragment)
                {
                    getActivity().getWindow().getDecorView().setBackgroundResource(R.color.add_device_background);
                }
            }
            else
            {
                binding.deviceContent.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            binding.deviceContent.setVisibility(View.VISIBLE);
        }
    }

    //处理卡片点击事件
    private void initClickListeners()
    {
        binding.sportsCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click event is tracked and committed only when analytics is enabled; the
                // record activity opens either way.
                if (ToastUtils.isAnalyticsEnabled())
                {
                    AnalyticsTracker.getInstance().trackEvent("sports_card_clicks", "frequency", "click");
                    AnalyticsTracker.getInstance().commitEvent("sports_card_clicks");
                }
                startActivity(new Intent(getContext(), HomeSportsRecordActivity.class));
            }
        });
    }

    private void initListView()
    {
        listView = binding.sportTypeList;
        adapter = new SportTypeAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SportRecordDetail item = adapter.getItem(position);
                // mType 0 opens the football list, and 1 opens the detail screen for the item's
                // single record wrapped in SportsRecordData; any other type does nothing.
                if (item.mType == 0)
                {
                    //football
                    startActivity(new Intent(getContext(), FootballListActivity.class));
                }
                else if (item.mType == 1)
                {
                    final SportRecord sportRecord = item.mSportRecord;
                    Intent intent = new Intent(getContext(), SportRecordActivity.class);
                    intent.putExtra("sports_record", new SportsRecordData(sportRecord));
                    startActivity(intent);
                }
            }
        });
    }


    private void initRecordList()
    {
        recordAdapter = new RecordAdapter(getContext(), null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recordList.setLayoutManager(manager);
        binding.recordList.setAdapter(recordAdapter);
    }

    private void observeSportRecords()
    {
        // The current time is passed in seconds; the month's short name follows the default
        // locale, so March shows as "Mar" in English.
        final String monthName = DateUtils.toLocalDateTime(System.currentTimeMillis() / 1000)
                .getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault());
        binding.setMonthName(monthName);

        // Updates arrive only while the fragment is at least started, and the observer is removed
        // when the fragment is destroyed.
        AccountManager.getInstance().getDataRepository().getSportRecordLiveData().observe(this, new Observer<List<SportRecord>>()
        {
            @Override
            public void onChanged(List<SportRecord> sportRecords)
            {
                // A null or empty list returns early, so the previous totals and lists stay on
                // screen.
                if (sportRecords == null || sportRecords.isEmpty())
                {
                    return;
                }
                List<SportRecord> records = new ArrayList<>();
                LocalDateTime now = LocalDateTime.now();
                // The window is inclusive at both ends: in March it runs from March 1 00:00:00 to
                // March 31 23:59:59, converted to epoch seconds through DateUtils.
                LocalDateTime currentMonthStart = now.with(TemporalAdjusters.firstDayOfMonth()).withHour(0).withMinute(0).withSecond(0);
                LocalDateTime currentMonthEnd = now.with(TemporalAdjusters.lastDayOfMonth()).withHour(23).withMinute(59).withSecond(59);
                long firstDayOfCurrentMonth = DateUtils.toEpochSecond(currentMonthStart);
                Log.d("HomeSportFragment", "onChanged: first " + firstDayOfCurrentMonth
                        + ",format : " + currentMonthStart.format(DateUtils.DEFAULT_FORMATTER));
                long lastDayOfCurrentMonth = DateUtils.toEpochSecond(currentMonthEnd);
                Log.d("HomeSportFragment", "onChanged: last " + lastDayOfCurrentMonth + ",format : " + currentMonthEnd.format(DateUtils.DEFAULT_FORMATTER));

                for (SportRecord record : sportRecords)
                {
                    Log.d("HomeSportFragment", "onChanged: mEpochSecond" + record.mEpochSecond
                            + ",format : " + DateUtils.formatEpochSecond(record.mEpochSecond));
                    if (record.mEpochSecond >= DateUtils.toEpochSecond(currentMonthStart) &&
                            record.mEpochSecond <= DateUtils.toEpochSecond(currentMonthEnd))
                    {
                        records.add(record);
                    }
                }
                // Totals and the per-type breakdown use only this month's records, while the sport
                // type list receives every record.
                updateStatistics(records);
                splitSportRecords(sportRecords);
            }
        });
    }

    private void initViews()
    {
        initListView();
        initRecordList();
        observeSportRecords();
    }

    /**
     * Partitions the records with SportsRecordData.isFootballType and hands both lists to the
     * sport type adapter.
     */
    private void splitSportRecords(List<SportRecord> list)
    {
        List<SportRecord> footballRecords = new ArrayList<>();
        List<SportRecord> healthRecords = new ArrayList<>();
        for (SportRecord record : list)
        {
            if (SportsRecordData.isFootballType(record.mType))
            {
                footballRecords.add(record);
            }
            else
            {
                healthRecords.add(record);
            }
            Log.d("TAG", "parseSportRecords: " + record.mType);
        }
        // Pushes pending binding values, such as the calories and count just set by
        // updateStatistics, to the views before the adapter update.
        binding.executePendingBindings();
        adapter.setRecords(healthRecords, footballRecords);
    }

    /**
     * Calories are reset to 0 and then accumulated through the binding's own getter, so the
     * binding holds the running total; the count is the number of records passed in.
     */
    private void updateStatistics(List<SportRecord> list)
    {
        List<SportRecord> footballRecords = new ArrayList<>();
        List<SportRecord> healthRecords = new ArrayList<>();
        binding.setCalories(0);
        binding.setSportCount(list.size());
        long totalDuration = 0;
        for (SportRecord record : list)
        {
            binding.setCalories(binding.getCalories() + record.mCalories);
            totalDuration += record.mDuration;
            if (SportsRecordData.isFootballType(record.mType))
            {
                footballRecords.add(record);
            }
            else
            {
                healthRecords.add(record);
            }
            Log.d("TAG", "parseSportRecords: " + record.mType);
        }
        // Durations are in seconds and are shown in whole minutes, so 150 seconds shows "2".
        // MessageFormat formats the number for the default locale, so 75000 seconds shows "1,250"
        // in English. A total of zero shows the empty-duration string instead.
        if (totalDuration > 0)
        { //单位 秒 --> 分
            binding.durationText.setText(MessageFormat.format("{0}", (int) (totalDuration / 60)));
        }
        else
        {
            binding.durationText.setText(getResources().getString(R.string.sport_duration_empty));
        }
        // The month's total duration is passed on so each type's share is computed against it.
        updateSportTypeList(list, totalDuration);
    }

    /**
     * Groups the records by type string and builds one RecordSummary per group for the breakdown
     * list.
     */
    private void updateSportTypeList(List<SportRecord> list, long totalDuration)
    {
        List<RecordSummary> recordSummaries = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        for (SportRecord record : list)
        {
            // The first record seen for each type string fixes the type number stored with it;
            // later records of that type are skipped here.
            if (!map.containsKey(record.getTypeString()))
            {
                map.put(record.getTypeString(), record.mType);
            }
        }
        Log.d("HomeSportFragment", "syncStressHistoryData: map =" + map);
        // HashMap iteration order is unspecified, so the summaries reach the adapter in no set
        // order.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext())
        {
            String next = iterator.next();
            List<SportRecord> temp = new ArrayList<>();
            for (SportRecord record : list)
            {
                Log.d("HomeSportFragment", "syncStressHistoryData: SportRecord =" + record.getTypeString() + ",  key " + next);
                if (next.equalsIgnoreCase(record.getTypeString()))
                {
                    temp.add(record);
                }
            }
            if (!temp.isEmpty())
            {
                parseSportTypeData(temp, totalDuration, recordSummaries);
            }
        }
        recordAdapter.setData(recordSummaries);
    }

    /**
     * Adds one RecordSummary for a non-empty group: the type of its first record, its summed
     * duration formatted by DateUtils, and its integer share of the total.
     */
    private void parseSportTypeData(List<SportRecord> list, long totalDuration, List<RecordSummary> summaries)
    {
        int duration = 0;
        for (SportRecord record : list)
        {
            duration += record.mDuration;
        }

        RecordSummary chartModel = new RecordSummary();
        chartModel.setType(list.get(0).mType);
        chartModel.setDuration(DateUtils.formatDuration(duration));
        // The percent truncates: 90 seconds out of 270 gives 9000 / 270 = 33, so three equal
        // groups show 33 each and add up to 99. A zero total gives 0 instead of dividing by zero.
        long result = totalDuration > 0 ? (duration * 100) / totalDuration : 0;
        int percent = (int) result;
        Log.d("HomeSportFragment", "parseSportTypeData: " + result + " 转" + percent);
        Log.d("HomeSportFragment", "parseSportTypeData: " + percent);
        chartModel.setPercent(percent);
        Log.d("HomeSportFragment", "parseSportTypeData: " + duration + ", " + totalDuration + ",  " + chartModel.toString());
        summaries.add(chartModel);
    }

    private void registerZteAccountDataEvent()
    {
        Logs.debug("HomeSportFragment", "registerZteAccountDataEvent()");
        viewModel.getAccountAuthEvent().observer(HomeSportFragment.this, new Observer<SparseArray<Object>>()
        {
            @Override
            public void onChanged(SparseArray<Object> sparseArray)
            {
                Logs.debug("HomeSportFragment", "zteAccountAuthEvent().onChanged --->");
                // Stays -1 for an empty array. Otherwise it ends on the last key, and because
                // SparseArray keeps its keys in ascending order, that is the largest key.
                int type = -1;
                for (int i = 0; i < sparseArray.size(); i++)
                {
                    type = sparseArray.keyAt(i);
                }
                Logs.debug("HomeSportFragment", " AccountAuthViewModelEvent type : " + type);
                // Only a successful server-data result re-runs the device view decision; other
                // event types are only logged.
                if (type == MainViewModel.GET_SERVER_DATA_SUCCESS)
                {
                    updateDeviceView(false);
                }
            }
        });
    }

    @Override
    public void refreshView()
    {
        updateDeviceView(false);
    }
}
