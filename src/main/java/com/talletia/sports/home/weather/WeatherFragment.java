/*
 * Settings screen for the watch weather forecast, a switch plus a status line showing the city.
 * Turning the switch on passes checks for connection, busy state, network and, from Android Q,
 * background location; then handleWeatherControlStatus tells the watch, saves the flag and starts
 * MainService. The weather operator's completion callback is turned into a message for mHandler,
 * which shows the city or, on failure, shows a toast and turns forecasting off. Turning off clears
 * the saved city and weather data and stops MainService unless call notification is on.
 */
package com.talletia.sports.home.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.mifavor.androidx.preference.PreferenceZTE;
import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.sports.AppConst;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherControl;
import com.talletia.sports.home.MainActivity;
import com.talletia.sports.services.MainService;
import com.talletia.sports.utils.LoginUtils;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.permission.PermissionUtils;
import com.talletia.sports.watch.WatchManager;

import java.util.List;

public class WeatherFragment extends PreferenceFragmentCompat {
    private static final String TAG = "WeatherFragment";
    /**
     * SharedPreferencesManager keys for the last city and weather data; both are reset to null
     * when forecasting is turned off.
     */
    public static final String KEY_LOCAL_CITY_SAVED = "local_city_saved";
    public static final String KEY_LOCAL_WEATHER_DATA_SAVED = "local_weather_data_saved";

    private static final String KEY_LOCAL_CITY = "preference_local_city";
    /**
     * Used both as the switch's preference key and as the SharedPreferencesManager key written in
     * handleWeatherControlStatus.
     */
    public final static String KEY_WEATHER_FORECAST_SWITCH = "preference_weather_forecast_switch";
    /**
     * Message code for the weather completion callback posted to mHandler.
     */
    private static final int EVENT_COMPLETE = 10001;

    /**
     * Set in onCreatePreferences and dereferenced without checks afterwards, so any code touching
     * them needs the preferences to have been built.
     */
    @Nullable
    private PreferenceZTE mLocalCityPreference;
    @Nullable
    private SwitchPreference mWeatherForcastSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // PreferenceFragmentCompat builds the preferences from its onCreate via
        // onCreatePreferences, so both preference fields are set before initData registers the
        // callback.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registers the completion callback; onDestroy clears it again.
        initData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // Only a MainActivity host gets the weather title and its bottom tabs hidden; other hosts
        // are left as they are.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setActionBarShowHomeAndTitle(context.getString(R.string.weather_forecast));
            mainActivity.setBottomRadioGroupVisibility(View.GONE);
        }
    }

    /**
     * Used after returning from settings: it turns forecasting on only when background location is
     * now granted; otherwise nothing changes and the switch stays off.
     */
    public void setWeatherControlStatus(){//when granted, make the weather change through this
        if(getBackgroundLoactionGranted()){
            handleWeatherControlStatus(true);
        }
    }

    private boolean getBackgroundLoactionGranted(){
        List<String> notGrantedPermissions = PermissionUtils.checkMorePermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});//ACCESS_BACKGROUND_LOCATION is upper to  Q version to be used
        // A null or empty list of missing permissions counts as granted.
        return notGrantedPermissions== null || notGrantedPermissions.size() <= 0;
    }

    private void checkBackgroundLoactionPermission(){
        PermissionUtils.checkMorePermissions(getActivity(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});//ACCESS_BACKGROUND_LOCATION is upper to  Q version to be used
        if(getBackgroundLoactionGranted()){
            handleWeatherControlStatus(true);
        }else{
            // The dialog cannot be cancelled by back or an outside touch. Settings opens this
            // app's details page, and the return reaches onActivityResult under
            // REQUEST_ACCESS_BACKGROUND_LOCATION; Cancel just closes it, leaving the switch off.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.background_location_permission_title)
                    .setMessage(R.string.background_location_permission_message)
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", SportsApplication.sAppContext.getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, AppConst.REQUEST_ACCESS_BACKGROUND_LOCATION);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    private void initData(){
        WeatherOperator  weatherOperator = WatchManager.get().getWeatherOperator();
        weatherOperator.setOnGetWeatherDataListener(new WeatherOperator.OnGetWeatherDataListener() {
            @Override
            public void OnWeatherDataCompletion(String errMsg, String cityName) {
                // The callback is not assumed to run on the UI thread, so it only packs errMsg and
                // cityName into a message for mHandler.
                Message msg = mHandler.obtainMessage(EVENT_COMPLETE);
                Bundle bundle = new Bundle();
                bundle.putString("errMsg", errMsg);
                bundle.putString("cityName", cityName);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and preference updates happen there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case EVENT_COMPLETE : {
                    Bundle bundle = msg.getData();
                    String errMsg = bundle.getString("errMsg");
                    String cityName = bundle.getString("cityName");
                    // An empty city means failure: the status is cleared, errMsg or the default
                    // message is shown, and forecasting is turned off. Any non-empty city counts
                    // as success even if an errMsg came with it, and that errMsg is not shown.
                    if (TextUtils.isEmpty(cityName)) {
                        mLocalCityPreference.setStatus("");
                        if(TextUtils.isEmpty(errMsg)){
                            errMsg = getString(R.string.error_qr_weather_result);
                        }
                        Utils.showToast(SportsApplication.sAppContext, errMsg);
                        handleWeatherControlStatus(false);
                    } else {
                        updatePreferences(cityName);
                    }
                    break;
                }
            }
        }
    };

    private Preference.OnPreferenceChangeListener onWeatherPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            Logs.d(TAG,"onPreferenceChange key = " + key);
            switch (key){
                case WeatherFragment.KEY_WEATHER_FORECAST_SWITCH:{
                    // Refused while the watch is disconnected or busy sending commands; both cases
                    // only show a toast.
                    if (Utils.isCurWatchDisConnected()) {
                        Utils.showBleNotConnectedToast();
                        break;
                    } else if (!CmdTransmissionController.canSendCmd()) {
                        Utils.showWatchBusyToast();
                        break;
                    }
                    boolean switchValue = (boolean) newValue;
                    if (switchValue) {
                        checkWeatherControlStatus();
                    } else {
                        handleWeatherControlStatus(false);
                    }
                    break;
                }
                default:
            }
            // Always false, so the switch never flips by itself; its checked state follows only
            // setChecked in handleWeatherControlStatus. For example, a tap to turn on with no
            // network shows a toast and leaves it off.
            return false;
        }
    };

    private void updatePreferences(String cityName) {
        mLocalCityPreference.setStatus(cityName);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.weather_preference);
        mWeatherForcastSwitch = findPreference(KEY_WEATHER_FORECAST_SWITCH);
        mLocalCityPreference = findPreference(KEY_LOCAL_CITY);
        mWeatherForcastSwitch.setOnPreferenceChangeListener(onWeatherPreferenceChangeListener);
        mLocalCityPreference.showIndicator(false);
        // On opening, a checked switch shows the last saved city; an unchecked one leaves the
        // status empty.
        if(mWeatherForcastSwitch.isChecked()){
            String cityName = SharedPreferencesManager.getString(KEY_LOCAL_CITY_SAVED);
            mLocalCityPreference.setStatus(cityName);
        }
    }

    private void checkWeatherControlStatus(){
        if(LoginUtils.hasNetwork()){
            // Background location is a separate permission only from Android Q, so older versions
            // turn on at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                checkBackgroundLoactionPermission();
            } else {
                handleWeatherControlStatus(true);
            }
        } else {
            Logs.d(TAG, "phone has no network");
            Toast.makeText(this.getContext(), R.string.upgrade_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleWeatherControlStatus(boolean on){
        Logs.d(TAG, "handleWeatherContrlStatus on = " + on);
        // The watch is told first, then the flag is saved, then the status line is updated;
        // setChecked comes last.
        GTDeviceFunProxy.setWeatherControl(new WeatherControl(on));
        SharedPreferencesManager.putBoolean(KEY_WEATHER_FORECAST_SWITCH, on);
        if(on == true){
            mLocalCityPreference.setStatus(SportsApplication.sAppContext.getString(R.string.getting_weather_data));
            // startForegroundService is an API 26 call.
            SportsApplication.sAppContext.startForegroundService(new Intent(SportsApplication.sAppContext, MainService.class));
        } else {
            // MainService keeps running while the call notification preference is on; it is
            // stopped here only when that preference is false.
            if (!SharedPreferencesManager.getBoolean("preference_call_notification", false)) {
                SportsApplication.sAppContext.stopService(new Intent(SportsApplication.sAppContext, MainService.class));
            }
            mLocalCityPreference.setStatus("");
            // Both saved values are reset to null, so a later open shows no old city.
            SharedPreferencesManager.putString(KEY_LOCAL_CITY_SAVED, null);
            SharedPreferencesManager.putString(KEY_LOCAL_WEATHER_DATA_SAVED, null);
        }
        mWeatherForcastSwitch.setChecked(on);
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback and drops pending EVENT_COMPLETE messages before destruction,
        // so a late weather result cannot reach the destroyed preferences.
        WatchManager.get().getWeatherOperator().setOnGetWeatherDataListener(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app details screen opened for background location (7001).
        if (requestCode == AppConst.REQUEST_ACCESS_BACKGROUND_LOCATION) {
            setWeatherControlStatus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        // The action bar home arrow acts as back, and the event is reported as handled.
        if (i == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
