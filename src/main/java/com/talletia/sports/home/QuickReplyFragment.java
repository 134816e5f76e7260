/*
 * Settings screen for quick replies, with a master switch and five editable reply texts. Each
 * accepted change is stored in PrefsUtils and synced to the watch through
 * WatchManager.syncQuickReply. Turning the switch on needs the SMS permissions. If any is missing,
 * an explanatory dialog comes first, then the system request through smsPermissionLauncher, and
 * the launcher callback finishes enabling the feature. Reply texts are capped at 64 characters, an
 * emptied reply reverts to its default, and each item's layout depends on whether it has a
 * summary.
 */
package com.talletia.sports.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.services.MainService;
import com.talletia.sports.user.NubiaEditTextPreferenceDialogFragment;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.utils.permission.PermissionRequester;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.PrefsUtils;

import java.util.List;
import java.util.Map;

public class QuickReplyFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private SwitchPreference quickReplySwitch;
    private EditTextPreference replyContent1Preference;
    private EditTextPreference replyContent2Preference;
    private EditTextPreference replyContent3Preference;
    private EditTextPreference replyContent4Preference;
    private EditTextPreference replyContent5Preference;
    private ActivityResultLauncher<String[]> smsPermissionLauncher;
    /**
     * Sets the item's title and summary, picks the layout with or without a summary line depending
     * on whether the summary is empty, and routes changes here.
     */
    private void setupReplyPreference(EditTextPreference preference,String title,String summary){
        preference.setTitle(title);
        preference.setSummary(summary);
        if(TextUtils.isEmpty(summary)){
            preference.setLayoutResource(R.layout.preference_without_summary);
        }else {
            preference.setLayoutResource(R.layout.preference_with_summary);
        }
        preference.setOnPreferenceChangeListener(this);
        preference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
            @Override
            public void onBindEditText(EditText editText) {
                // Applied each time the edit dialog binds its EditText, so typed replies stop at
                // 64 characters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.quick_reply_preferences);
        quickReplySwitch = (SwitchPreference) findPreference("preference_quick_reply_switch");
        quickReplySwitch.setOnPreferenceChangeListener(this);
        replyContent1Preference = (EditTextPreference) findPreference("preference_reply_content_1");
        // Each reply shows its stored text as the summary, or the matching default resource when
        // none is stored. The title is the item label plus its number, 1 to 5.
        setupReplyPreference(replyContent1Preference,getString(R.string.quick_reply_item)+" 1",PrefsUtils.readString("preference_reply_content_1", getContext().getString(R.string.quick_reply_default_1)));
        replyContent2Preference = (EditTextPreference) findPreference("preference_reply_content_2");
        setupReplyPreference(replyContent2Preference,getString(R.string.quick_reply_item)+" 2",PrefsUtils.readString("preference_reply_content_2", getContext().getString(R.string.quick_reply_default_2)));
        replyContent3Preference = (EditTextPreference) findPreference("preference_reply_content_3");
        setupReplyPreference(replyContent3Preference,getString(R.string.quick_reply_item)+" 3",PrefsUtils.readString("preference_reply_content_3", getContext().getString(R.string.quick_reply_default_3)));
        replyContent4Preference = (EditTextPreference) findPreference("preference_reply_content_4");
        setupReplyPreference(replyContent4Preference,getString(R.string.quick_reply_item)+" 4",PrefsUtils.readString("preference_reply_content_4", getContext().getString(R.string.quick_reply_default_4)));
        replyContent5Preference = (EditTextPreference) findPreference("preference_reply_content_5");
        setupReplyPreference(replyContent5Preference,getString(R.string.quick_reply_item)+" 5",PrefsUtils.readString("preference_reply_content_5", getContext().getString(R.string.quick_reply_default_5)));
        // Registered during creation, since result launchers must be registered before the
        // fragment starts. The launch itself happens only from the confirm button of the request
        // dialog.
        smsPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (result != null) {
                    boolean haveSmsPermission = true;
                    // A permission counts as denied only when the result maps it to false; a key
                    // missing from the result does not block enabling.
                    for (String key : PermissionHelper.SMS_PERMISSIONS) {
                        if (Boolean.FALSE.equals(result.get(key))) {
                            haveSmsPermission = false;
                            break;
                        }
                    }
                    if (!haveSmsPermission) {
                        Logs.info("QuickReplyFragment", "no sms permission");
                        // On denial the switch stays off, and a dialog lists the SMS permissions.
                        PermissionHelper.showPermissionDeniedDialog(getActivity(), PermissionHelper.SMS_PERMISSIONS);
                        return;
                    }
                    // This finishes the enable that onPreferenceChange deferred: it starts
                    // MainService in the foreground, checks the switch by hand, stores true and
                    // syncs.
                    SportsApplication.instance.startForegroundService(new Intent(SportsApplication.instance, MainService.class));
                    QuickReplyFragment.this.quickReplySwitch.setChecked(true);
                    PrefsUtils.putBoolean("preference_quick_reply_switch", true);
                    WatchManager.getInstance().syncQuickReply();
                }
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String key = preference.getKey();
        Log.i("QuickReplyFragment", "onPreferenceChange key:" + key + " newValue:" + value);
        switch (key) {
            case "preference_quick_reply_switch":
                if ((boolean) value) {
                    // Only switching on is gated; switching off stores false and syncs without any
                    // permission check.
                    List<String> permissions = PermissionHelper.getDeniedPermissions(getActivity(), PermissionHelper.SMS_PERMISSIONS);
                    if (permissions.size() > 0) {
                        PermissionRequester.INSTANCE.showRequestDialog(
                                getActivity(),
                                PermissionHelper.SMS_PERMISSIONS,
                                new com.talletia.sports.utils.permission.PermissionDialogCallback() {
                                    // Cancelling the explanatory dialog leaves the switch off and
                                    // requests nothing.
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        smsPermissionLauncher.launch(PermissionHelper.SMS_PERMISSIONS);
                                    }
                                });
                        Log.i("QuickReplyFragment", "onPreferenceChange key:" + key + " permission deny");
                        // Returning false keeps the switch off while the request runs; only the
                        // launcher callback turns it on.
                        return false;
                    } else {
                        // All permissions are held, so the setting is stored, synced and the
                        // foreground MainService started at once.
                        PrefsUtils.putBoolean("preference_quick_reply_switch", true);
                        WatchManager.getInstance().syncQuickReply();
                        SportsApplication.instance.startForegroundService(new Intent(SportsApplication.instance, MainService.class));
                    }
                } else {
                    PrefsUtils.putBoolean("preference_quick_reply_switch", false);
                    WatchManager.getInstance().syncQuickReply();
                }
                break;
            case "preference_reply_content_1":
            case "preference_reply_content_2":
            case "preference_reply_content_3":
            case "preference_reply_content_4":
            case "preference_reply_content_5":
                // All five reply keys share this path, and the key decides which default applies.
                String stringVal = (String) value;
                // An emptied reply falls back to its default text
                if(TextUtils.isEmpty(stringVal)){
                    if (preference.getKey().equals("preference_reply_content_1")) {
                        stringVal = getContext().getString(R.string.quick_reply_default_1);
                    } else if (preference.getKey().equals("preference_reply_content_2")) {
                        stringVal = getContext().getString(R.string.quick_reply_default_2);
                    } else if (preference.getKey().equals("preference_reply_content_3")) {
                        stringVal = getContext().getString(R.string.quick_reply_default_3);
                    } else if (preference.getKey().equals("preference_reply_content_4")) {
                        stringVal = getContext().getString(R.string.quick_reply_default_4);
                    } else if (preference.getKey().equals("preference_reply_content_5")) {
                        stringVal = getContext().getString(R.string.quick_reply_default_5);
                    }
                }
                // The possibly defaulted text is stored under the preference key and shown as the
                // summary. Returning true below also lets the EditTextPreference take the new
                // value.
                PrefsUtils.putString(preference.getKey(),stringVal);
                preference.setSummary(stringVal);
                // After the fallback, the text is empty only if the default resource is empty, and
                // then the summary-less layout is used.
                if(TextUtils.isEmpty(stringVal)){
                    preference.setLayoutResource(R.layout.preference_without_summary);
                }else {
                    preference.setLayoutResource(R.layout.preference_with_summary);
                }
                // Every reply edit is synced, whether or not the quick-reply switch is on.
                WatchManager.getInstance().syncQuickReply();
                break;
            default:
                break;
        }
        // For the switch, this return is reached only when no permission request is pending.
        return true;
    }

    @Override
    public void onDisplayPreferenceDialog(@NonNull Preference preference) {
        NubiaEditTextPreferenceDialogFragment f = null;
        if (preference instanceof EditTextPreference) {
            ((EditTextPreference)preference).setText(preference.getSummary().toString());
            f =
                    NubiaEditTextPreferenceDialogFragment.newInstance(preference.getKey());
        }
        if (f != null) {
            // The target fragment links the dialog back to this fragment, which owns the
            // preference.
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), "QuickReplyFragment");
        } else {
            // Non-text preferences use the default dialog handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
