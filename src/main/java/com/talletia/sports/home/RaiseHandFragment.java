/*
 * Provides the settings screen for the watch's raise-hand screen light, with an on/off switch and
 * a start and end time. Each change passes through one shared listener, which checks the
 * connection or busy state, updates the summary, and stores the value through
 * SharedPreferencesManager. When the light is on, the listener then builds a RaiseHandLightScreen
 * from the stored values and sends it through GTDeviceFunProxy. The time preferences open
 * DialogPrefFragCompat, which reads the stored time into a picker and hands the chosen time back
 * to the preference as "H:MM". The stored settings are sent once more when the fragment is
 * destroyed.
 */
package com.talletia.sports.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.common.base.Splitter;
import com.talletia.mifavor.widget.TimePickerZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.shortConmand.RaiseHandLightScreen;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.widget.preference.TimePickerDialogPreference;

import java.util.List;
import java.util.Locale;

/**
 * Settings - raise hand light
 */
public class RaiseHandFragment extends PreferenceFragmentCompat {
	public static final String KEY_RAISE_LIGHT_SWITCH = "preference_raise_hand_switch";
	public static final String KEY_START_TIME = "preference_raise_start";
	public static final String KEY_END_TIME = "preference_raise_end";
	private static final String TAG = "RaiseHandFragment";
	private static final String TIME_24_HOURS = "24";

	@Nullable
	SwitchPreference mRaiseSwitch;
	@Nullable
	TimePickerDialogPreference mPreferenceTimeStart;
	@Nullable
	TimePickerDialogPreference mPreferenceTimeEnd;

	/**
	 * Every branch returns false, so the preference framework never stores newValue itself and
	 * SharedPreferencesManager stays the only store; for this reason the switch is checked by hand
	 * here.
	 */
	Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String key = preference.getKey();
			switch (key) {
				case KEY_RAISE_LIGHT_SWITCH:
					// Only the switch requires a connected watch; the time branches check only
					// whether a command can be sent.
					if (Utils.isCurWatchDisConnected()) {
						Utils.showBleNotConnectedToast();
						return false;
					}
					if (!CmdTransmissionController.canSendCmd()) {
						Utils.showWatchBusyToast();
						return false;
					}
					if (mRaiseSwitch != null) {
						mRaiseSwitch.setChecked((Boolean) newValue);
					}
					SharedPreferencesManager.putBoolean(KEY_RAISE_LIGHT_SWITCH, (Boolean) newValue);
					updateRaiseHandSettingToDevice();
					break;
				case KEY_START_TIME:
					if (!CmdTransmissionController.canSendCmd()) {
						Utils.showWatchBusyToast();
						return false;
					}
					if (mPreferenceTimeStart != null) {
						setPreferenceSummary(mPreferenceTimeStart, (String) newValue);
					}
					SharedPreferencesManager.putString(KEY_START_TIME, (String) newValue);
					// With the light off, a new time is stored but not sent; it goes out later,
					// when the switch is turned on or the fragment is destroyed.
					if (mRaiseSwitch != null && mRaiseSwitch.isChecked()) {
						updateRaiseHandSettingToDevice();
					}
					break;
				case KEY_END_TIME:
					if (!CmdTransmissionController.canSendCmd()) {
						Utils.showWatchBusyToast();
						return false;
					}
					if (mPreferenceTimeEnd != null) {
						setPreferenceSummary(mPreferenceTimeEnd, (String) newValue);
					}
					SharedPreferencesManager.putString(KEY_END_TIME, (String) newValue);
					if (mRaiseSwitch != null && mRaiseSwitch.isChecked()) {
						updateRaiseHandSettingToDevice();
					}
					break;
			}
			return false;
		}
	};

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.raise_hand_preference);
		mRaiseSwitch = findPreference(KEY_RAISE_LIGHT_SWITCH);
		mPreferenceTimeStart = findPreference(KEY_START_TIME);
		mPreferenceTimeEnd = findPreference(KEY_END_TIME);

		if (mRaiseSwitch != null) {
			mRaiseSwitch.setOnPreferenceChangeListener(preferenceChangeListener);
		}

		if (mPreferenceTimeStart != null) {
			// The summary shows the stored time, or the resource default when none is stored, in
			// the phone's 12- or 24-hour style.
			setPreferenceSummary(mPreferenceTimeStart, SharedPreferencesManager.getString(KEY_START_TIME, getString(R.string.raise_light_default_start)));
			mPreferenceTimeStart.setOnPreferenceChangeListener(preferenceChangeListener);
		}

		if (mPreferenceTimeEnd != null) {
			setPreferenceSummary(mPreferenceTimeEnd, SharedPreferencesManager.getString(KEY_END_TIME, getString(R.string.raise_light_default_end)));
			mPreferenceTimeEnd.setOnPreferenceChangeListener(preferenceChangeListener);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends the stored settings without the connection or busy checks the listener makes.
		updateRaiseHandSettingToDevice();
	}

	private void updateRaiseHandSettingToDevice() {
		// The light defaults to off and the times default to string resources, matching the
		// defaults the summaries and dialog use.
		boolean on = SharedPreferencesManager.getBoolean(KEY_RAISE_LIGHT_SWITCH, false);
		String start = SharedPreferencesManager.getString(KEY_START_TIME, getString(R.string.raise_light_default_start));
		String end = SharedPreferencesManager.getString(KEY_END_TIME, getString(R.string.raise_light_default_end));

		SimpleTime startTime = SimpleTime.parseSimpleTime(start, null);
		SimpleTime endTime = SimpleTime.parseSimpleTime(end, null);

		// The flag is 1 when end is not before start, for example 8:00 to 22:00 or equal times;
		// 22:00 to 7:00 gives 0, as does any time that fails to parse.
		boolean schedWithinDay = startTime != null && endTime != null && !endTime.before(startTime);

		// An unparsable start time is sent as 0:00 and an unparsable end time as 23:59.
		RaiseHandLightScreen screenStruct = new RaiseHandLightScreen(
				on ? 0b10101010 : 0b01010101,
				30,
				schedWithinDay ? 1 : 0,
				startTime == null ? 0 : startTime.hour,
				startTime == null ? 0 : startTime.minute,
				endTime == null ? 23 : endTime.hour,
				endTime == null ? 59 : endTime.minute
		);

		GTDeviceFunProxy.setRaiseHandLight(screenStruct);
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// Time preferences get the custom picker dialog; the target fragment is set so the dialog
		// can look up its preference through this fragment.
		if (preference instanceof TimePickerDialogPreference) {
			DialogFragment f = DialogPrefFragCompat.newInstance(preference.getKey());
			f.setTargetFragment(this, 0);
			f.show(getParentFragmentManager(), null);
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		FragmentActivity activity = getActivity();
		// Sets the title and hides the bottom radio group only when the host is MainActivity.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).setActionBarShowHomeAndTitle(context.getString(R.string.raise_hand_light));
			((MainActivity) activity).setBottomRadioGroupVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The action-bar home button acts as Back and reports the item as handled.
		if (item.getItemId() == android.R.id.home) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.onBackPressed();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setPreferenceSummary(Preference preference, String value) {
		String summary;
		boolean is24Hours;
		Context context = getContext();
		if (context != null) {
			is24Hours = isTime24HourFormat(context.getContentResolver());
		} else {
			// With no context, such as after detach, the summary falls back to 24-hour style.
			is24Hours = true;
		}

		SimpleTime sValue = SimpleTime.parseSimpleTime(value, null);
		if (sValue != null) {
			if (is24Hours) {
				summary = String.format(Locale.getDefault(), "%02d:%02d", sValue.hour, sValue.minute);
			} else {
				// In 12-hour style, hour 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM; minutes
				// always get two digits.
				summary = String.format(Locale.getDefault(), "%d:%02d %s", (sValue.hour % 12 == 0) ? 12 : sValue.hour % 12, sValue.minute, getAmPm(sValue));
			}
			preference.setSummary(summary);
		}
	}

	private String getAmPm(SimpleTime time) {
		if (time.hour < 12)
			return getString(R.string.time_am);
		return getString(R.string.time_pm);
	}

	static boolean isTime24HourFormat(ContentResolver contentResolver) {
		// Only the system value "24" counts as 24-hour; "12" or an unset (null) value gives false.
		String timeFormat = Settings.System.getString(contentResolver, Settings.System.TIME_12_24);
		return TIME_24_HOURS.equalsIgnoreCase(timeFormat);
	}

	/**
	 * Holds an hour and minute with no range check, so values such as 25 or 99 pass through
	 * unchanged.
	 */
	public static class SimpleTime {
		public static final String DEFAULT_DIVIDER = ":";
		private static final int VALIDATE_LEN = 2;
		private int hour;
		private int minute;

		@Nullable
		public static SimpleTime parseSimpleTime(String value, @Nullable String divider) {
			if (divider == null) divider = DEFAULT_DIVIDER;

			// The divider is compiled as a regular expression, and the input must split into
			// exactly two parts, so "8:05" is accepted and "8:05:00" gives null.
			List<String> parts = Splitter.onPattern(divider).splitToList(value);
			if (parts.size() == VALIDATE_LEN) {
				try {
					SimpleTime t = new SimpleTime();
					// Each part keeps only its digits, so "7:30 PM" gives 7 and 30; a part with no
					// digits makes parseInt throw, and the method returns null.
					String hh = parts.get(0).replaceAll("[^\\d]+", "");
					String mm = parts.get(1).replaceAll("[^\\d]+", "");
					t.hour = Integer.parseInt(hh);
					t.minute = Integer.parseInt(mm);
					return t;
				} catch (Exception e) {
					Logs.e(TAG, "parseSimpleTime exception e = " + e);
				}
			}
			return null;
		}

		/**
		 * @param other other SimpleTime to compare
		 * @return this is before other
		 */
		public boolean before(SimpleTime other) {
			// The comparison is strict, so two equal times return false.
			return (this.hour < other.hour || (this.hour == other.hour && this.minute < other.minute));
		}

		public int getHour() {
			return hour;
		}

		public int getMinute() {
			return minute;
		}
	}

	/**
	 * A {@link androidx.preference.PreferenceDialogFragmentCompat} that edits a
	 * {@link TimePickerDialogPreference} with a time picker.
	 */
	public static class DialogPrefFragCompat extends PreferenceDialogFragmentCompat {
		@Nullable
		TimePickerZTE timePicker;

		/**
		 * Returns a new instance of {@link DialogPrefFragCompat} for the
		 * preference with key {@code key}.
		 *
		 * @param key The key of the preference, must be a {@link TimePickerDialogPreference}
		 * @return A new instance of {@link androidx.preference.PreferenceDialogFragmentCompat}.
		 */
		public static DialogPrefFragCompat newInstance(String key) {
			// The key is stored under "key", the argument name PreferenceDialogFragmentCompat
			// reads to find its preference.
			DialogPrefFragCompat f = new DialogPrefFragCompat();
			Bundle b = new Bundle(1);
			b.putString("key", key);
			f.setArguments(b);

			return f;
		}

		@Override
		protected void onBindDialogView(View view) {
			super.onBindDialogView(view);

			timePicker = view.findViewById(R.id.time_picker);
			Context context = getContext();
			if (timePicker != null && context != null) {
				ContentResolver contentResolver = context.getContentResolver();
				// getPreference finds the preference through the target fragment set in
				// onDisplayPreferenceDialog.
				String key = getPreference().getKey();

				timePicker.setIs24Hour(isTime24HourFormat(contentResolver));

				SimpleTime value = null;

				switch (key) {
					case KEY_START_TIME:
						String startDefStr = SharedPreferencesManager.getString(key, getString(R.string.raise_light_default_start));
						value = SimpleTime.parseSimpleTime(startDefStr, null);
						break;
					case KEY_END_TIME:
						String endDefTime = SharedPreferencesManager.getString(key, getString(R.string.raise_light_default_end));
						value = SimpleTime.parseSimpleTime(endDefTime, null);
						break;
				}

				// If the stored time does not parse, the picker keeps its own starting time.
				if (value != null) {
					timePicker.setHourMFV(value.hour);
					timePicker.setMinuteMFV(value.minute);
				}
			}
		}

		@Override
		public void onDialogClosed(boolean positiveResult) {
			// when the user selects "OK", persist the new value
			if (positiveResult && timePicker != null) {
				DialogPreference preference = getPreference();
				if (preference instanceof TimePickerDialogPreference) {
					// Locale.ROOT keeps the digits ASCII, so the stored "H:MM" text, such as
					// "7:05", parses again with SimpleTime in any locale.
					String value = String.format(Locale.ROOT, "%d:%02d",
							timePicker.getHour(), timePicker.getMinute());

					((TimePickerDialogPreference) preference).setValue(value);
				}
			}
		}
	}
}
