/*
 * Shows the world clocks stored on a connected watch and lets the user add cities picked in
 * TimeZoneListActivity or delete selected ones, sending each change back to the watch. The data is
 * held twice: worldClocks is the WorldClockInfo list sent to the watch, and the adapter holds the
 * TimezoneData rows shown. loadWorldClocks rebuilds both from the watch on every resume and
 * whenever the connection state turns true. Adding and deleting rewrite worldClocks first, then
 * call setWorldClocks in the background. The adapter rows change only when the returned code is
 * 100000. Long-press switches mode to edit/delete, and leaving the action mode switches it back.
 */
package com.talletia.sports.home.worldclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.WorldClockInfo;
import com.talletia.mifavor.widget.MiDialog;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.net.entity.TimezoneData;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.ConnectionUtil;

import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.utils.Downloader;

import com.talletia.sports.databinding.WorldClockBinding;

import com.talletia.sports.watch.source.BloodOxygenRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WorldClockActivity extends BaseWorldClockActivity {
  private static final String TAG = "WorldClockActivity";
  private WorldClockBinding binding;
  private TimeZoneAdapter adapter;
  private List<WorldClockInfo> worldClocks = new ArrayList<>();
  private int mode = 1;//1 normal模式，2 编辑删除模式
  /**
   * Stays 0 until the first load completes, so onAddClicked refuses every add before then. After a
   * load it is at most 5.
   */
  private int maxCount = 0;

  /**
   * Registered as a field initialiser because the activity result API requires registration before
   * the activity is started. On RESULT_OK it reads "tz_info" with the typed getSerializableExtra
   * on API 33 and later, and with a cast on older releases. It then passes the entry to addCity.
   */
  private final ActivityResultLauncher<Intent> activityLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
              if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                  TimezoneData timezoneData = null;
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    timezoneData = data.getSerializableExtra("tz_info", TimezoneData.class);
                  } else {
                    timezoneData = (TimezoneData) data.getSerializableExtra("tz_info");
                  }
                  addCity(timezoneData);
                }
              } else {
                Logs.info(TAG, "no change for world clock");
              }
            }
          }
      );


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on each resume so the list matches the watch whenever the screen returns to the
    // foreground.
    loadWorldClocks();
  }


  private void initViews() {
    binding = DataBindingUtil.setContentView(this, R.layout.activity_world_clock);
    super.initActionMode(binding.actionModeBar);
    setupStatusBar();
    setActionBar(binding.toolbar);
    binding.toolbar.setNavigationIcon(R.drawable.ic_back);
    binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    binding.addButton.setOnClickListener(this::onAddClicked);
    adapter = new com.talletia.sports.home.worldclock.TimeZoneAdapter();
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
        false);
    binding.worldClockList.setLayoutManager(layoutManager);
    binding.worldClockList.addItemDecoration(new ListItemDecoration(this, 8));
    binding.worldClockList.setNestedScrollingEnabled(false);
    binding.worldClockList.setAdapter(adapter);
    adapter.setOnLongClickListener(this::onTimezoneLongClick);
    adapter.setOnClickListener(this::onTimezoneClick);

    WatchManager.getInstance()
        .getConnectionState()
        .observe(this, new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean aBoolean) {
            // Only a change to connected triggers a reload; disconnection is ignored.
            if (aBoolean) {
              loadWorldClocks();
            }
          }
        });
  }

  private void onBackClicked(View view) {
    finish();
  }

  private void onAddClicked(View view) {
    // For example, with maxCount 5 and five clocks, a toast is shown and the picker is not opened.
    if (worldClocks.size() >= maxCount) {
      ToastUtils.showToast(this, R.string.world_clock_limit_reached);
      return;
    }
    Intent intent = new Intent(this, TimeZoneListActivity.class);
    activityLauncher.launch(intent);
  }

  /**
   * Switches to edit mode: hides the add button, shows the edit menu's action mode, hides the
   * toolbar and redraws rows for selection. The pressed row is not checked by this.
   */
  private void onTimezoneLongClick(TimezoneData timezoneData) {
    Logs.info(TAG, "onLongClick ....");
    mode = 2;
    updateAddButton();
    onSelectionModeChanged(R.menu.world_clock_edit);
    enterEditMode();
    if (adapter != null) {
      adapter.setMode(mode);
      adapter.notifyDataSetChanged();
    }
  }

  private void onTimezoneClick(TimezoneData timezoneData) {
    // In normal mode a tap does nothing; in edit mode it toggles the row's check and refreshes the
    // selection count.
    if (mode == 2) {
      timezoneData.setChecked(!timezoneData.isChecked());
      adapter.notifyDataSetChanged();
      updateSelectionCount();
    }
  }

  private void updateAddButton() {
    if (mode == 1) {
      binding.addButton.setVisibility(View.VISIBLE);
    } else {
      binding.addButton.setVisibility(View.GONE);
    }
  }


  /**
   * In night mode it clears translucent navigation, makes the status bar transparent and sets a
   * night navigation colour. Otherwise it requests dark status and navigation icons on light bars.
   */
  private void setupStatusBar() {
    Window window = getWindow();
    View decorView = window.getDecorView();
    Configuration configuration = getResources().getConfiguration();
    int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    Logs.debug(TAG, "uiMode :" + uiMode);
    if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.setStatusBarColor(Color.TRANSPARENT);
      window.setNavigationBarColor(getColor(R.color.navigation_bar_night));
    } else {
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
      );
    }
  }

  @Override
  public int getSelectedCount() {
    if (mode == 1) {
      return 0;
    } else {
      int count = 0;
      for (TimezoneData timezoneData : adapter.getData()) {
        if (timezoneData.isChecked()) {
          count++;
        }
      }
      return count;
    }
  }

  @Override
  public void onButtonAction(String title) {
    stopActionMode();
  }

  @Override
  public void onCancelAction() {
    showDeleteDialog();
  }

  public void enterEditMode() {
    super.startActionMode();
    binding.toolbar.setVisibility(View.GONE);
  }

  /**
   * Returns to normal mode and shows the add button again. Each row's checked flag is left as it
   * is.
   */
  public void exitEditMode() {
    mode = 1;
    if (adapter != null) {
      adapter.setMode(mode);
      adapter.notifyDataSetChanged();
    }
    updateAddButton();
  }

  @Override
  public void setAllSelected(boolean isSelected) {
    for (TimezoneData timezoneData : adapter.getData()) {
      timezoneData.setChecked(isSelected);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public boolean isAllSelected() {
    if (mode == 1) {
      return false;
    } else {
      return getSelectedCount() == adapter.getData().size();
    }
  }

  public void stopActionMode() {
    // Restores the toolbar and normal mode only when the base class reports it actually hid the
    // action mode, so a call with nothing shown does nothing here.
    if (super.hideActionMode()) {
      Logs.debug(TAG, "stopActionMode.");
      binding.toolbar.setVisibility(View.VISIBLE);
      exitEditMode();
    }
  }

  @Override
  public void handleBackImg(View img) {
    stopActionMode();
  }

  @Override
  public void onBackPressed() {
    // In edit mode, back leaves edit mode instead of closing the screen.
    if (mode == 1) {
      Logs.debug(TAG, "normalMode-->onBackPressed");
      super.onBackPressed();
    } else {
      Logs.debug(TAG, "-->onBackPressed");
      stopActionMode();
    }
  }

  private void showDeleteDialog() {
    String message = getSelectionTitle();
    new MiDialog.MiDialogBuilder(this)
        .setTitle(R.string.delete_world_clock)
        .setMessage(message)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // When disconnected it only shows a toast, so nothing is removed and the selection and
            // edit mode stay.
            if (!ConnectionUtil.isConnected()) {
              ToastUtils.showDisconnectedToast();
              return;
            }
            removeSelectedCities();
            stopActionMode();
          }
        })
        .create()
        .show();
  }

  private void showErrorToast() {
    ToastUtils.showToast(this, R.string.sync_failed);
  }

  /**
   * Rejects a city whose name equals one already in worldClocks. Otherwise it appends to
   * worldClocks before the sync, sends the whole list to the watch, and appends the row only after
   * the watch answers 100000.
   */
  private void addCity(TimezoneData tz) {
    if (worldClocks != null) {
      for (WorldClockInfo clockInfo : worldClocks) {
        if (tz.getCity().equals(clockInfo.getCityName())) {
          ToastUtils.showToast(this, R.string.city_already_added);
          return;
        }
      }
    } else {
      worldClocks = new ArrayList<>();
    }

    //更新手表数据
    WorldClockInfo info = new WorldClockInfo();
    info.setCityName(tz.getCity());
    info.setTimeZone(tz.getTzValue());
    worldClocks.add(info);

    //更新app列表数据
    new Downloader().execute(new Callable<Integer>() {
      @Override
      public Integer call() {
        //把最新的世界时钟更新手表的数据
        Response<?> response = BloodOxygenRepository.INSTANCE.setWorldClocks(worldClocks);
        return response.getErrorCode();
      }
    }, new Downloader.DownloadListener<Integer>() {
      @Override
      public void onError(Exception e) {
        Logs.error(TAG, "syncToWatch fail:" + e.getMessage());
        showErrorToast();
      }

      @Override
      public void onSuccess(Integer rsp) {
        // Any code other than 100000 counts as failure: a toast is shown and the displayed rows
        // stay unchanged.
        if (rsp != 100000) {
          showErrorToast();
          return;
        }
        adapter.getData().add(tz);
        adapter.notifyDataSetChanged();
        refreshEmptyView();
      }
    });
  }

  /**
   * Keeps the unchecked rows and rebuilds worldClocks from them before syncing. For example, rows
   * A (checked), B and C send [B, C], and on success the rows become [B, C].
   */
  private void removeSelectedCities() {
    List<TimezoneData> displayList = new ArrayList<>();
    for (TimezoneData timezoneData : adapter.getData()) {
      if (!timezoneData.isChecked()) {
        displayList.add(timezoneData);
      }
    }

    //更新数据
    worldClocks.clear();
    for (TimezoneData tz : displayList) {
      WorldClockInfo info = new WorldClockInfo();
      info.setCityName(tz.getCity());
      info.setTimeZone(tz.getTzValue());
      worldClocks.add(info);
    }

    new Downloader().execute(new Callable<Integer>() {
      @Override
      public Integer call() {
        //把最新的世界时钟更新手表的数据
        Response<?> response = BloodOxygenRepository.INSTANCE.setWorldClocks(worldClocks);
        return response.getErrorCode();
      }
    }, new Downloader.DownloadListener<Integer>() {
      @Override
      public void onError(Exception e) {
        Logs.error(TAG, "syncToWatch fail:" + e.getMessage());
        showErrorToast();
      }

      @Override
      public void onSuccess(Integer rsp) {
        if (rsp != 100000) {
          showErrorToast();
          return;
        }
        adapter.setData(displayList);
        adapter.notifyDataSetChanged();
        refreshEmptyView();
      }
    });

  }

  /**
   * Both repository calls run inside the background callable. maxCount is the watch's limit capped
   * at 5, so a watch reporting 8 gives 5 and one reporting 3 gives 3. Each row is built with the
   * city name as both its first and second constructor arguments. A null result keeps the previous
   * lists.
   */
  private void loadWorldClocks() {
    new Downloader().execute(new Callable<List<WorldClockInfo>>() {
      @Override
      public List<WorldClockInfo> call() {
        Response<Integer> response = BloodOxygenRepository.INSTANCE.getWorldClockMaxCount(); //支持的最大城市数
        maxCount = Math.min(response.getData(), 5);
        Response<List<WorldClockInfo>> response2 = BloodOxygenRepository.INSTANCE.getWorldClocks(); //需要同步最新的世界时钟数据
        return response2.getData();
      }
    }, new Downloader.DownloadListener<List<WorldClockInfo>>() {
      @Override
      public void onError(Exception e) {
        Logs.error(TAG, "initData fail:" + e.getMessage());
      }

      @Override
      public void onSuccess(List<WorldClockInfo> result) {
        if (result != null) {
          worldClocks = result;
          List<TimezoneData> timeZoneInfos = new ArrayList<>();
          for (WorldClockInfo clockInfo : worldClocks) {
            timeZoneInfos.add(new TimezoneData(clockInfo.getCityName(), clockInfo.getCityName(),
                clockInfo.getTimeZone()));
          }
          adapter.setData(timeZoneInfos);
          adapter.notifyDataSetChanged();
          Logs.debug(TAG, "timezone list size:" + result.size());
        } else {
          Logs.info(TAG, "timezone list is empty");
        }
        refreshEmptyView();
      }
    });
  }

  /**
   * Decides visibility from worldClocks, not from the adapter rows.
   */
  private void refreshEmptyView() {
    if (worldClocks.isEmpty()) {
      binding.emptyView.setVisibility(View.VISIBLE);
    } else {
      binding.emptyView.setVisibility(View.GONE);
    }
  }
}
