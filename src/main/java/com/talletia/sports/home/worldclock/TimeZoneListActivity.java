/*
 * Shows a searchable list of time zones read from a bundled JSON asset and hands the one the user
 * taps back to the caller. onCreate builds the list first, then loads the asset in the background
 * through Downloader, then installs a search field in the action bar. A successful load stores the
 * full list in allTimeZones and shows it. Each search-text change reruns filterTimeZones over that
 * full list. Tapping a row puts it into the result Intent under "tz_info" with RESULT_OK and
 * closes the screen.
 */
package com.talletia.sports.home.worldclock;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talletia.sports.home.device.BaseActivity;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.net.entity.TimeZoneInfoPlist;
import com.talletia.sports.utils.net.entity.TimezoneData;

import com.talletia.sports.utils.Downloader;
import com.talletia.sports.utils.LogUtils2;

import com.talletia.sports.databinding.TimeZoneListBinding;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TimeZoneListActivity extends BaseActivity {
  private static final String TAG = "TimeZoneListActivity";
  private TimeZoneListBinding binding;
  private com.talletia.sports.home.worldclock.TimeZoneAdapter adapter;
  /**
   * Starts as "", so an initial empty-text callback takes the unchanged-text early return.
   */
  private String searchText = "";
  /**
   * The unfiltered source for every search. It stays empty, and filtering does nothing, until a
   * load returns a non-empty list.
   */
  private List<TimezoneData> allTimeZones = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initViews must run before loadTimeZones, because the load's success callback uses adapter.
    initViews();
    loadTimeZones();
    setupActionBar();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Replaces the action bar content with the custom search layout. The clear button starts hidden
   * and is shown only while the field holds text.
   */
  private void setupActionBar() {
    ActionBar actionBar = getActionBar();
    actionBar.setCustomView(R.layout.actionbar_search);
    ImageButton clearButton = actionBar.getCustomView().findViewById(R.id.search_clear);
    EditText searchEdit = actionBar.getCustomView().findViewById(R.id.search_edit);
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils2.verbose(TAG, "onTextChanged = CharSequence=" + s);
        String text = s.toString();
        // An unchanged text returns here and keeps the previous searchText, so the filter is not
        // rerun.
        if (searchText != null && searchText.equals(text)) return;
        searchText = text;
        // Reads the field itself rather than s; both hold the same text at this point.
        if (TextUtils.isEmpty(searchEdit.getText())) {
          clearButton.setVisibility(View.GONE);
        } else {
          clearButton.setVisibility(View.VISIBLE);
        }
        filterTimeZones();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogUtils2.debug(TAG, "onEditorAction,actionId=" + actionId);
        return false;
      }
    });
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearButton.setVisibility(View.GONE);
        searchEdit.setText("");
        searchText = "";
        filterTimeZones();
      }
    });
    clearButton.setVisibility(View.GONE);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
  }

  /**
   * Runs the asset parse in a Downloader callable. On error the list stays as it was and the
   * failure is only logged. An empty or null result also leaves the previous allTimeZones
   * untouched.
   */
  private void loadTimeZones() {
    new Downloader().execute(new Callable<List<TimezoneData>>() {
      @Override
      public List<TimezoneData> call() {
        return loadTimeZonesFromAssets(getApplicationContext(), "WorldClocks.json");
      }
    }, new Downloader.DownloadListener<List<TimezoneData>>() {
      @Override
      public void onError(Exception e) {
        Logs.error(TAG, "initData fail:" + e.getMessage());
      }

      @Override
      public void onSuccess(List<TimezoneData> result) {
        if (result == null || result.isEmpty()) {
          Logs.info(TAG, "timezone list is empty");
        } else {
          allTimeZones = result;
          adapter.setData(result);
          adapter.notifyDataSetChanged();
          Logs.debug(TAG, "timezone list size:" + result.size());
        }
      }
    });
  }

  private void initViews() {
    binding = DataBindingUtil.setContentView(this, R.layout.activity_time_zone_list);
    adapter = new com.talletia.sports.home.worldclock.TimeZoneAdapter();
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    binding.timeZoneList.setLayoutManager(layoutManager);
    // Adds an item decoration built with 8 between rows. A click on any row goes to
    // finishWithResult.
    binding.timeZoneList.addItemDecoration(new ListItemDecoration(this, 8));
    binding.timeZoneList.setNestedScrollingEnabled(false);
    binding.timeZoneList.setAdapter(adapter);
    adapter.setOnClickListener(this::finishWithResult);
  }

  private static boolean isNullOrEmpty(List<?> list) {
    return list == null || list.isEmpty();
  }

  /**
   * Opens the asset as UTF-8 and parses it with Gson into a list of TimeZoneInfoPlist groups. It
   * then flattens each group's per-letter lists into one list, in group order and then getter
   * order. For example, a group with aList [A1] and bList [B1, B2] gives [A1, B1, B2]. Any
   * exception, such as a missing asset or malformed JSON, is logged, and the entries gathered so
   * far are returned. The result is never null.
   */
  public static List<TimezoneData> loadTimeZonesFromAssets(Context context, String fileName) {
    Reader reader = null;
    InputStream is = null;
    List<TimezoneData> timezoneDataList = new ArrayList<>();
    try {
      is = context.getAssets().open(fileName);
      reader = new InputStreamReader(is, "utf-8");
      Type type = new TypeToken<ArrayList<TimeZoneInfoPlist>>() {
      }.getType();
      Gson gson = new Gson();
      List<TimeZoneInfoPlist> readList = gson.fromJson(reader, type); //解析json
      // Gson returns null for an empty document, so this guard skips the loop instead of throwing.
      if (readList != null && !readList.isEmpty()) {
        for (TimeZoneInfoPlist module : readList) {
          if (!isNullOrEmpty(module.getaList())) {
            timezoneDataList.addAll(module.getaList());
          }
          if (!isNullOrEmpty(module.getbList())) {
            timezoneDataList.addAll(module.getbList());
          }
          if (!isNullOrEmpty(module.getcList())) {
            timezoneDataList.addAll(module.getcList());
          }
          if (!isNullOrEmpty(module.getdList())) {
            timezoneDataList.addAll(module.getdList());
          }
          if (!isNullOrEmpty(module.geteList())) {
            timezoneDataList.addAll(module.geteList());
          }
          if (!isNullOrEmpty(module.getfList())) {
            timezoneDataList.addAll(module.getfList());
          }
          if (!isNullOrEmpty(module.getgList())) {
            timezoneDataList.addAll(module.getgList());
          }
          if (!isNullOrEmpty(module.gethList())) {
            timezoneDataList.addAll(module.gethList());
          }
          if (!isNullOrEmpty(module.getiList())) {
            timezoneDataList.addAll(module.getiList());
          }
          if (!isNullOrEmpty(module.getlList())) {
            timezoneDataList.addAll(module.getlList());
          }
          if (!isNullOrEmpty(module.getmList())) {
            timezoneDataList.addAll(module.getmList());
          }
          if (!isNullOrEmpty(module.getnList())) {
            timezoneDataList.addAll(module.getnList());
          }
          if (!isNullOrEmpty(module.getoList())) {
            timezoneDataList.addAll(module.getoList());
          }
          if (!isNullOrEmpty(module.getpList())) {
            timezoneDataList.addAll(module.getpList());
          }
          if (!isNullOrEmpty(module.getqList())) {
            timezoneDataList.addAll(module.getqList());
          }
          if (!isNullOrEmpty(module.getrList())) {
            timezoneDataList.addAll(module.getrList());
          }
          if (!isNullOrEmpty(module.getsList())) {
            timezoneDataList.addAll(module.getsList());
          }
          if (!isNullOrEmpty(module.gettList())) {
            timezoneDataList.addAll(module.gettList());
          }
          if (!isNullOrEmpty(module.getuList())) {
            timezoneDataList.addAll(module.getuList());
          }
          if (!isNullOrEmpty(module.getvList())) {
            timezoneDataList.addAll(module.getvList());
          }
          if (!isNullOrEmpty(module.getwList())) {
            timezoneDataList.addAll(module.getwList());
          }
          if (!isNullOrEmpty(module.getxList())) {
            timezoneDataList.addAll(module.getxList());
          }
          if (!isNullOrEmpty(module.getyList())) {
            timezoneDataList.addAll(module.getyList());
          }
          if (!isNullOrEmpty(module.getzList())) {
            timezoneDataList.addAll(module.getzList());
          }

        }
      }
    } catch (Exception e) {
      Logs.error(TAG, "loadAssetsData error! " + e.getMessage() + " " + Logs.getStackTraceString(e));
    } finally {
      // Each stream is closed in its own try, so a failure closing one does not stop the other
      // from closing.
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          Logs.error(TAG, "loadAssetsData finally input close error " + e.getMessage());
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {
          Logs.error(TAG, "loadAssetsData finally reader close error " + e.getMessage());
        }
      }
    }
    return timezoneDataList;
  }

  /**
   * Restores the full list when the search text is empty. Otherwise it keeps cities whose name
   * contains the trimmed text, matching case-sensitively. For example, " Par" is trimmed to "Par"
   * and matches "Paris" but not "paris". Text of only spaces is not empty, trims to "", and so
   * matches every city.
   */
  private void filterTimeZones() {
    if (isNullOrEmpty(allTimeZones)) {
      return;
    }

    if (TextUtils.isEmpty(searchText)) {
      adapter.setData(allTimeZones);
      adapter.notifyDataSetChanged();
      return;
    }

    List<TimezoneData> filteredList = new ArrayList<>();
    for (TimezoneData timezone : allTimeZones) {
      // 搜索逻辑：如果城市名包含搜索文本，就命中
      if (timezone.getCity().contains(searchText.trim())) {
        filteredList.add(timezone);
      }
    }

    adapter.setData(filteredList);
    adapter.notifyDataSetChanged();
  }

  /**
   * The entry travels as an Intent extra, and WorldClockActivity reads it back with
   * getSerializableExtra.
   */
  private void finishWithResult(TimezoneData timezoneData) {
    Intent result = new Intent();
    result.putExtra("tz_info", timezoneData);
    setResult(RESULT_OK, result);
    finish();
  }
}
