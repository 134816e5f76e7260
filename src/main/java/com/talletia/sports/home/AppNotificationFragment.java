/*
 * Builds a settings screen with a main app-notification switch, a screen-off-only switch, and one
 * switch per launcher app that the user can include. onCreate loads the saved package set and
 * starts GetAppListTask, which fills mAppList and then posts addAppCallback to add a switch per
 * app to the category. The change listeners always return false and apply each new state
 * themselves, saving it through SharedPreferencesManager. mAppPkgSet is the shared record of
 * chosen packages: every app toggle rewrites it and onDestroy saves it again. Turning the main
 * switch on without listener access opens the access settings, and onResume then syncs the switch.
 */
package com.talletia.sports.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.sports.AppConst;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.widget.preference.CustomSwitchPreference;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class AppNotificationFragment extends PreferenceFragmentCompat {
    private static final String TAG = AppNotificationFragment.class.getSimpleName();

    /**
     * Orders apps by display name using the default-locale Collator, so case is not the main sort
     * key: "apple" sorts before "Banana", while String.compareTo would put "Banana" first.
     */
    public static final Comparator<AppInfo> ALPHA_COMPARATOR = new Comparator<AppInfo>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            // Package names are compared only when at least one display name is null and both
            // package names are set.
            if (o1.appName != null && o2.appName != null) {
                return sCollator.compare(o1.appName, o2.appName);
            } else if (o1.packageName != null && o2.packageName != null){
                return sCollator.compare(o1.packageName, o2.packageName);
            }
            // Any other mix of nulls counts as equal, so those entries keep no defined order
            // relative to each other.
            return 0;
        }
    };
    public static final String KEY_APP_NOTIFICATION = "preference_notify_switch";
    /**
     * This key names the category in the XML and is also the storage key for the saved set of
     * chosen package names.
     */
    public static final String KEY_APP_LIST_CATEGORY = "preference_notify_app_list";
    public static final String KEY_SCREEN_OFF_NOTIFY_ONLY = "preference_off_screen_notify_switch";

    @Nullable
    private SwitchPreference mAppNotifyPreference;
    @Nullable
    private PreferenceCategory mAppListCategory;
    @Nullable
    private SwitchPreference mNotifyOnlyScreenOff;

    /**
     * Shared with GetAppListTask, which appends to it; addAppCallback then sorts it and reads it.
     */
    private List<AppInfo> mAppList = new ArrayList<>();
    /**
     * Package names whose switch is on; read to set each switch's initial state and rewritten on
     * every app toggle.
     */
    private HashSet<String> mAppPkgSet = new HashSet<>();

    /**
     * Set whenever the notification access settings screen is opened, so onResume knows to
     * re-check access once on return.
     */
    private boolean mStartNotificationAccessSetting = false;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_notification_preference);
        mAppNotifyPreference = (SwitchPreference) findPreference(KEY_APP_NOTIFICATION);
        mAppListCategory = (PreferenceCategory) findPreference(KEY_APP_LIST_CATEGORY);
        mNotifyOnlyScreenOff = (SwitchPreference) findPreference(KEY_SCREEN_OFF_NOTIFY_ONLY);
        if (null != mAppNotifyPreference) {
            // A switch that was saved as on is re-checked against listener access each time the
            // screen is created, because access can be withdrawn outside the app.
            if (mAppNotifyPreference.isChecked()) {
                Context context = getContext();
                if (context != null) {
                    if (!Utils.notificationListenersEnabled(context)) {
                        Utils.gotoNotificationAccessSetting(this, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_APP);
                        mStartNotificationAccessSetting = true;
                    } else {
                        Utils.toggleMusicNotificationListenerService(context.getApplicationContext());
                    }
                }
            }
            // Both switches share one listener, which dispatches on the preference key.
            mAppNotifyPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        }
        if (null != mNotifyOnlyScreenOff) {
            mNotifyOnlyScreenOff.setOnPreferenceChangeListener(onPreferenceChangeListener);
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // Only a MainActivity host gets the title and the hidden bottom radio group; any other
        // host is left as it is.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setActionBarShowHomeAndTitle(context.getString(R.string.app_notification));
            mainActivity.setBottomRadioGroupVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is not called, so the action bar home button would
        // do nothing.
        setHasOptionsMenu(true);
        mAppPkgSet.clear();
        // The saved set is loaded before the task starts, so the switches built by addAppCallback
        // show the saved selection.
        Set<String> pkgNameSet = SharedPreferencesManager.getStringSet(KEY_APP_LIST_CATEGORY, null);
        if (null != pkgNameSet) {
            mAppPkgSet.addAll(pkgNameSet);
        }
        Context context = getContext();
        if (context != null) {
            // The PackageManager is taken here because the task holds no Context of its own.
            TaskScheduler.execute(new GetAppListTask(context.getPackageManager(), mAppList, addAppCallback));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button acts as back and the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            // go back
            Activity activity = getActivity();
            if (null != activity) {
                activity.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per trip to the access settings: the switch follows whether access was
        // actually granted and is saved as its press saves it, and the flag is then cleared.
        if (mStartNotificationAccessSetting) {
            Context context = getContext();
            if (context != null) {
                if (null != mAppNotifyPreference) {
                    mAppNotifyPreference.setChecked(Utils.notificationListenersEnabled(context));
                    SharedPreferencesManager.putBoolean(KEY_APP_NOTIFICATION, mAppNotifyPreference.isChecked());
                }
            }
            mStartNotificationAccessSetting = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An empty set is saved as null rather than as an empty set.
        if (mAppPkgSet.size() > 0) {
            SharedPreferencesManager.putStringSet(KEY_APP_LIST_CATEGORY, mAppPkgSet);
        } else {
            SharedPreferencesManager.putStringSet(KEY_APP_LIST_CATEGORY, null);
        }
    }

    /**
     * Returns without building anything if the fragment has no Context by the time the list is
     * ready.
     */
    private Runnable addAppCallback = new Runnable() {
        @Override
        public void run() {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            Collections.sort(mAppList, ALPHA_COMPARATOR);
            mAppList.forEach(new Consumer<AppInfo>() {
                @Override
                public void accept(AppInfo appInfo) {
                    CustomSwitchPreference switchPreference = new CustomSwitchPreference(context);
                    switchPreference.setTitle(appInfo.appName);
                    // The package name is kept in the tag so appSwitchItemChangeListener can add
                    // it to or remove it from mAppPkgSet.
                    switchPreference.setChecked(mAppPkgSet.contains(appInfo.packageName));
                    switchPreference.setTag(appInfo.packageName);
                    switchPreference.setOnPreferenceChangeListener(appSwitchItemChangeListener);
                    if (mAppListCategory != null) {
                        mAppListCategory.addPreference(switchPreference);
                    }
                }
            });
        }
    };

    /**
     * Its fields are private but are read directly by the comparator and the task, which the
     * enclosing class allows.
     */
    private static class AppInfo implements Serializable {
        @Nullable
        private String appName;
        @Nullable
        private String packageName;
        @Nullable
        private Drawable appIcon;

        @Nullable
        public String getAppName() {
            return appName;
        }

        @Nullable
        public String getPackageName() {
            return packageName;
        }

        @Nullable
        public Drawable getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(Drawable appIcon) {
            this.appIcon = appIcon;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Writes into the list it is given, which is the fragment's own mAppList, and runs the
     * callback through TaskScheduler.runOnUIThread only after the whole loop finishes.
     */
    private static class GetAppListTask implements Runnable {
        PackageManager packageManager;
        List<AppInfo> appInfoList;
        Runnable callback;

        public GetAppListTask(PackageManager packageManager, List<AppInfo> appInfoList, Runnable callback) {
            this.packageManager = packageManager;
            this.appInfoList = appInfoList;
            this.callback = callback;
        }


        @Override
        public void run() {
            // get intent for application
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // One ResolveInfo comes back per launcher activity, so a package with several launcher
            // activities appears more than once.
            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 786944);

            try {
                for (ResolveInfo app : apps) {
                    String pkgName = app.activityInfo.packageName;
                    if (Utils.isHideApp(pkgName)) {
                        continue;
                    }
                    // Matching is case-insensitive on the package name, so for example
                    // "com.x.Calendar" is skipped.
                    if (pkgName.toLowerCase().contains("calendar")) {
                        // hide calendar
                        continue;
                    }
                    // Any package whose name contains "alarm" or "clock", such as
                    // "com.x.AlarmClock", is skipped.
                    if (pkgName.toLowerCase().contains("alarm") || pkgName.toLowerCase().contains("clock")) {
                        // hide clock
                        continue;
                    }
                    // This single package is matched by exact name, ignoring case.
                    if ("cn.dradaria.notepad.preset".equalsIgnoreCase(pkgName)) {
                        // hide notes
                        continue;
                    }
                    AppInfo appInfo = new AppInfo();
                    // The label comes from the application rather than the activity, so every
                    // launcher entry of a package gets the same name.
                    appInfo.setAppName(packageManager.getApplicationInfo(app.activityInfo.packageName,
                            0).loadLabel(packageManager).toString());
                    appInfo.setPackageName(pkgName);
                    appInfo.setAppIcon(app.loadIcon(packageManager));
                    // A linear scan that drops repeat packages, compared ignoring case; a second
                    // launcher activity of a package already added is not listed again.
                    boolean find = false;
                    for (AppInfo item : appInfoList) {
                        if (pkgName.equalsIgnoreCase(item.packageName)) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        appInfoList.add(appInfo);
                    }
                }
                TaskScheduler.runOnUIThread(callback);
            } catch (Exception e) {
                Logs.e(TAG, "getAppInfo e = " + e);
            }
        }
    }

    /**
     * Returning false at the end keeps the preference library from changing or saving the value
     * itself, so each case calls setChecked and SharedPreferencesManager explicitly.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            switch (preference.getKey()) {
                case KEY_APP_NOTIFICATION:
                    // While the watch is disconnected the change is refused with a toast and the
                    // switch keeps its old state.
                    if (Utils.isCurWatchDisConnected()) {
                        Utils.showBleNotConnectedToast();
                        return false;
                    }
                    Boolean isOn = (Boolean) newValue;
                    if (isOn) {
                        Context context = getContext();
                        if (null != context) {
                            // Without listener access the switch stays off here and is set by
                            // onResume once the user comes back from the settings screen.
                            if (!Utils.notificationListenersEnabled(context)) {
                                // open to let user to config this app
                                Utils.gotoNotificationAccessSetting(AppNotificationFragment.this, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_APP);
                                mStartNotificationAccessSetting = true;
                            } else {
                                Utils.toggleMusicService(context.getApplicationContext(), true);
                                mAppNotifyPreference.setChecked(isOn);
                                SharedPreferencesManager.putBoolean(KEY_APP_NOTIFICATION, isOn);
                            }
                        }
                    } else {
                        // Turning the switch off needs no access check or watch-side action beyond
                        // saving the new value.
                        mAppNotifyPreference.setChecked(isOn);
                        SharedPreferencesManager.putBoolean(KEY_APP_NOTIFICATION, isOn);
                    }
                    break;
                case KEY_SCREEN_OFF_NOTIFY_ONLY:
                    if (Utils.isCurWatchDisConnected()) {
                        Utils.showBleNotConnectedToast();
                        return false;
                    }
                    // This switch is only shown and saved; nothing else in this class reads it.
                    if (null != mNotifyOnlyScreenOff) {
                        mNotifyOnlyScreenOff.setChecked((Boolean)newValue);
                        SharedPreferencesManager.putBoolean(KEY_SCREEN_OFF_NOTIFY_ONLY, (Boolean)newValue);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Applies the new state to the tapped app switch, updates mAppPkgSet, and saves the whole set
     * right away, so a toggle is kept even if onDestroy is never reached.
     */
    private Preference.OnPreferenceChangeListener appSwitchItemChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (Utils.isCurWatchDisConnected()) {
                Utils.showBleNotConnectedToast();
                return false;
            }
            if (preference instanceof CustomSwitchPreference) {
                CustomSwitchPreference switchPreference = (CustomSwitchPreference)preference;
                Boolean isChecked = (Boolean)newValue;
                switchPreference.setChecked(isChecked);

                // The tag holds the package name set in addAppCallback.
                String pkgName = (String)switchPreference.getTag();
                Logs.d(TAG, "appSwitchItemChangeListener -> onPreferenceChange pkgName = " + pkgName
                        + "  newValue = " + isChecked);

                if (isChecked) {
                    mAppPkgSet.add(pkgName);
                } else {
                    mAppPkgSet.remove(pkgName);
                }
                SharedPreferencesManager.putStringSet(KEY_APP_LIST_CATEGORY, mAppPkgSet);
            }
            // Returns false for the same reason as the other listener: the state has already been
            // applied here by hand.
            return false;
        }
    };
}
