/*
 * Binds alarm rows from a cursor into list items that show the time, repeat days, name and an
 * on/off switch, and handles switching alarms and selecting them for deletion. newView inflates a
 * row and caches its child views in an ItemHolder stored as the view tag. bindView then reads the
 * cursor columns by fixed index and fills that holder. Turning the switch checks that the watch is
 * connected and not busy, then posts the alarm change and a resend of alarms to the watch to
 * AsyncHandler. Selection for deletion lives in the StateMode singleton. mLongClickItem drives a
 * staggered row animation after a long press.
 */
package com.talletia.sports.home.alarmsetting;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.talletia.mifavor.widget.CheckBoxZTE;
import com.talletia.mifavor.widget.SwitchZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.home.alarmsetting.provider.AlarmColumns;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.AsyncHandler;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.alarmsetting.utils.SetAlarmActivityUtils;
import com.talletia.sports.home.alarmsetting.widget.DigitalClock;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.WatchManager;

import java.util.Calendar;

/**
 * The fragment serves as the Context for inflation, colors and strings, and also receives
 * callbacks such as updateSelectCount and isTimeFormatChanged.
 */
class AlarmTimeAdapter extends CursorAdapter {
    private static final String TAG = "AlarmTimeAdapter";

    private final AlarmClockFragment mActivity;
    /**
     * When true, the next onCheckedChanged call clears it and returns without changing the alarm
     * or contacting the watch.
     */
    private boolean mSwitchCheckedResume = false;
    /**
     * List position of the long-pressed row; while negative (-1 initially), bindView plays no
     * long-press animation.
     */
    private int mLongClickItem = -1;

    AlarmTimeAdapter(AlarmClockFragment context, Cursor cursor) {
        super(context, cursor);
        mActivity = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.alarm_time, parent, false);
        DigitalClock alarmClock = (DigitalClock) view.findViewById(R.id.digitalClock);
        alarmClock.setLive(false);
        setNewHolder(view);
        return view;
    }

    /**
     * Looks up the row's views once and keeps them in an ItemHolder as the view tag, so a recycled
     * view can be rebound without further findViewById calls.
     */
    private void setNewHolder(View view) {
        ItemHolder itemHolder = new ItemHolder();
        int activateBgColor = mActivity.getResources().getColor(R.color.alarm_bg);
        int disabledBgColor = mActivity.getResources().getColor(R.color.alarm_bg);

        int focusedBgColor = mActivity.getResources().getColor(R.color.clock_theme_color);
        int uncheckedBgColor = mActivity.getResources().getColor(R.color.mfv_common_acb_sw_bg_off);

        itemHolder.onButton = (SwitchZTE) view.findViewById(R.id.alarmButton);
        itemHolder.onButton.SetColor(
                activateBgColor, disabledBgColor, focusedBgColor, uncheckedBgColor);

        itemHolder.digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);
        // These text views are children of the DigitalClock view, so they are looked up from it
        // rather than from the row root.
        itemHolder.daysOfWeekView = (TextView) itemHolder.digitalClock.findViewById(
                R.id.daysOfWeek);
        itemHolder.alarmName = (TextView) itemHolder.digitalClock.findViewById(R.id.alarmName);
        itemHolder.timeDisplay = (TextView) itemHolder.digitalClock.findViewById(R.id.timeDisplay);
        itemHolder.timeAmPm = (TextView) itemHolder.digitalClock.findViewById(R.id.am_pm);
        itemHolder.disableOnce = (TextView) itemHolder.digitalClock.findViewById(R.id.disableonce);

        itemHolder.alarmCheckbox = (CheckBoxZTE) view.findViewById(R.id.alarmCheckbox);
        itemHolder.contentLayout = view.findViewById(R.id.content_layout);
        view.setTag(itemHolder);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Column indices follow AlarmColumns.getAlarmQueryColumns()
        cursor.getInt(AlarmColumns.ALARM_ENABLED_INDEX);
        final String alarmName = cursor.getString(AlarmColumns.ALARM_NAME_INDEX);
        final ItemHolder itemHolder = (ItemHolder) view.getTag();
        final int id = cursor.getInt(AlarmColumns.ALARM_ID_INDEX);
        itemHolder.id = id;
        // A recycled view still carries the listener bound for its previous alarm. Clearing it
        // before setChecked below stops that call from toggling the old alarm.
        itemHolder.onButton.setOnCheckedChangeListener(null);
        final boolean enabled = (cursor.getInt(AlarmColumns.ALARM_ENABLED_INDEX) == 1);
        final int repeatType = cursor.getInt(AlarmColumns.ALARM_FLIP_INDEX);
        cursor.getInt(AlarmColumns.ALARM_CRESCENDO_INDEX);

        final DaysOfWeek daysOfWeek = new DaysOfWeek(cursor.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX));
        final int hour = cursor.getInt(AlarmColumns.ALARM_HOUR_INDEX);
        final int minutes = cursor.getInt(AlarmColumns.ALARM_MINUTES_INDEX);
        final int disableCount = cursor.getInt(AlarmColumns.ALARM_DISABLEONCE_INDEX);
        final long alarmTime = cursor.getLong(AlarmColumns.ALARM_TIME_INDEX);

        // Only changes the switch when it differs from the stored enabled column, so a rebind
        // leaves a matching switch untouched.
        if (itemHolder.onButton.isChecked() != enabled) {
            itemHolder.onButton.setChecked(enabled);
        }

        String disableOncetips = getDisableOnceTips(hour, minutes, daysOfWeek, false);

        setDisableOnce(itemHolder, disableCount, disableOncetips, alarmTime);

        // This listener only snaps the switch back to the stored state and shows a toast when the
        // watch is disconnected or a data sync blocks commands. The checked-change listener below
        // makes the same two checks and returns early, so no alarm change is made in those cases.
        itemHolder.onButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logs.d(TAG, "SWITCH BUTTON ONCLICK!");
                if (mActivity.mWatchManager.getCurWatch().isNotConnected()) {
                    Logs.d(TAG, "BleIsDisConnected!");
                    Utils.showBleNotConnectedToast();
                    itemHolder.onButton.setChecked(enabled);
                } else if (!CmdTransmissionController.canSendCmd()) {
                    Logs.d(TAG, "data syncing, can't send Cmd!");
                    Utils.showWatchBusyToast();
                    itemHolder.onButton.setChecked(enabled);
                }
            }
        });

        itemHolder.onButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Logs.d(TAG, "isChecked = " + isChecked);
                if (mActivity.mWatchManager.getCurWatch().isNotConnected()) {
                    return;
                }
                if (!CmdTransmissionController.canSendCmd()) {
                    return;
                }

                Logging.d("SwitchZTE onCheckedChanged: onButton isCheck=" + isChecked);

                // Consumes the one-shot flag so a programmatic setChecked does not count as a user
                // toggle.
                if (mSwitchCheckedResume) {
                    mSwitchCheckedResume = false;
                    Logging.d("SwitchZTE onCheckedChanged: return");
                    return;
                }

                // Only turning an alarm on shows the alarm-set toast; turning it off shows
                // nothing.
                if (isChecked) {
                    SetAlarmActivityUtils.popAlarmSetToast(
                            mActivity, hour, minutes, daysOfWeek, false);
                }

                // The provider update and the watch resend are posted to AsyncHandler instead of
                // running in the listener. The id and isChecked values are the ones captured when
                // this row was bound.
                AsyncHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      Alarms.enableAlarm(context.getApplicationContext(), id, isChecked);
                      WatchManager.get().sendAlarmToWatch(context);
                    }
                });
            }
        });

        setDigitalClock(itemHolder, hour, minutes);
        setWorkingDaysShow(itemHolder, false, daysOfWeek, hour, minutes, repeatType);
        setShowName(itemHolder, alarmName);
        setColor(itemHolder, enabled);
        setActionModeOrNot(itemHolder, id);

        if (mLongClickItem >= 0) {
            // The delay grows with the distance from the pressed row. For example, row 3 with a
            // long press on row 1 gives 68 * 2 = 136 in int arithmetic, then 136 / 3.9 ≈ 34.87,
            // cast to 34 ms. The pressed row itself gets 0 ms.
            long startDelay = (long) (68 * Math.abs(cursor.getPosition() - mLongClickItem) / 3.9);
            AnimatorSet animators = (AnimatorSet) AnimatorInflater
                    .loadAnimator(context, R.anim.list_item_long_click_animation);
            animators.setStartDelay(startDelay);
            animators.setTarget(itemHolder.contentLayout);
            animators.start();

            Animation animation = AnimationUtils
                    .loadAnimation(context, R.anim.checkbox_show_animation);
            // The checkbox fade starts 100 ms after the row animation, so in the example above it
            // starts at 134 ms.
            animation.setStartOffset(startDelay + 100);
            itemHolder.alarmCheckbox.startAnimation(animation);
        }
    }

    /**
     * Shows the disable-once tip only when the column value is 1 and the stored alarm time is
     * still in the future. Once that time has passed, the tip hides on the next bind even though
     * the column is unchanged.
     */
    private void setDisableOnce(ItemHolder itemHolder,
                                int disableCount, String disableOncetips, long alarmTime) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (isDisableOnce(disableCount) && currentTimeMillis < alarmTime) {
            itemHolder.disableOnce.setVisibility(View.VISIBLE);
            itemHolder.disableOnce.setText(disableOncetips);
        } else {
            itemHolder.disableOnce.setVisibility(View.GONE);
        }
    }

    /**
     * Only the hour and minute of the current calendar are replaced; the date and seconds remain
     * those of the moment of binding.
     */
    private void setDigitalClock(ItemHolder itemHolder, int hours, int minutes) {
        Calendar cln = Calendar.getInstance();
        cln.set(Calendar.HOUR_OF_DAY, hours);
        cln.set(Calendar.MINUTE, minutes);
        // The clock's date format is refreshed only when the fragment reports that the time format
        // has changed.
        if (mActivity.isTimeFormatChanged()) {
            itemHolder.digitalClock.setDateFormat();
        }
        itemHolder.digitalClock.updateTime(cln);
    }

    /**
     * DaysOfWeek.toString builds the repeat text from the fragment, the showName flag, whether the
     * time is still ahead today (isDayOrTomorrow) and repeatType.
     */
    private void setWorkingDaysShow(ItemHolder itemHolder,
                                    boolean showName, DaysOfWeek dayOfWeek, int hour, int minutes,
                                    int repeatType) {
        itemHolder.daysOfWeekView.setText(dayOfWeek.toString(mActivity, showName,
                isDayOrTomorrow(hour, minutes), repeatType));
    }

    /**
     * Sets the checkbox to match whether this holder's alarm id is in StateMode's delete list.
     */
    void refreshCheckbox(ItemHolder itemHolder) {
        Logging.d("refreshCheckbox," + itemHolder.id);
        if (StateMode.getInstance().containsDeleteList(itemHolder.id)) {
            itemHolder.alarmCheckbox.setChecked(true);
        } else {
            itemHolder.alarmCheckbox.setChecked(false);
        }
    }

    private void setShowName(ItemHolder itemHolder, String alarmName) {
        if (alarmName != null && !alarmName.isEmpty()) {
            itemHolder.alarmName.setVisibility(View.VISIBLE);
            itemHolder.alarmName.setText(alarmName);
        } else {
            itemHolder.alarmName.setVisibility(View.GONE);
        }
    }

    private void setColor(ItemHolder itemHolder, boolean enabled) {
        if (enabled) {
            itemHolder.timeDisplay.setTextColor(mActivity.getColor(R.color.custom_big_font_color));
            itemHolder.timeAmPm.setTextColor(mActivity.getColor(R.color.custom_big_font_color));
            itemHolder.alarmName.setTextColor(mActivity.getColor(R.color.custom_normal_font_color));
            itemHolder.daysOfWeekView
                    .setTextColor(mActivity.getColor(R.color.custom_normal_font_color));
        } else {
            final int disableColor =
                    mActivity.getColor(R.color.custom_disable_font_color);

            itemHolder.alarmName.setTextColor(disableColor);
            itemHolder.timeAmPm.setTextColor(disableColor);
            itemHolder.timeDisplay.setTextColor(disableColor);
            itemHolder.daysOfWeekView.setTextColor(disableColor);
        }
    }

    /**
     * In action mode, the switch is hidden and a checkbox shows and toggles the alarm's membership
     * in StateMode's delete list. Outside action mode, the switch shows and the checkbox is made
     * invisible and unchecked.
     */
    private void setActionModeOrNot(final ItemHolder itemHolder, final int id) {
        final StateMode stateMode = StateMode.getInstance();
        if (stateMode.isAlarmActionMode()) {
            itemHolder.onButton.setVisibility(View.INVISIBLE);
            itemHolder.alarmCheckbox.setVisibility(View.VISIBLE);
            if (stateMode.containsDeleteList(id)) {
                itemHolder.alarmCheckbox.setChecked(true);
            } else {
                itemHolder.alarmCheckbox.setChecked(false);
            }

            itemHolder.alarmCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stateMode.containsDeleteList(id)) {
                        stateMode.removeDeleteList(id);
                    } else {
                        stateMode.addDeleteList(id);
                    }
                    // Stores the current row count in StateMode before asking the fragment to
                    // refresh its selection count, so both figures come from the same moment.
                    stateMode.setTotalItemCount(getCount());
                    mActivity.updateSelectCount();
                }
            });
        } else {
            itemHolder.onButton.setVisibility(View.VISIBLE);
            itemHolder.alarmCheckbox.setVisibility(View.INVISIBLE);
            itemHolder.alarmCheckbox.setChecked(false);

            if (itemHolder.alarmCheckbox != null && itemHolder.alarmCheckbox.getVisibility() == View.VISIBLE) {
                Animation animation =
                        AnimationUtils.loadAnimation(mActivity, R.anim.checkbox_hide_animation);
                itemHolder.alarmCheckbox.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        itemHolder.alarmCheckbox.setVisibility(View.INVISIBLE);
                        itemHolder.alarmCheckbox.setChecked(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    private String getDisableOnceTips(int hours, int minutes,
                                      DaysOfWeek daysOfWeek, boolean enabled) {

        return "once";
    }

    /**
     * Only the value 1 counts as disabled once. Any other value, including the DEFAULT_DISABLEONCE
     * of 0, does not.
     */
    private boolean isDisableOnce(int disableCount) {
        return disableCount == 1;
    }

    private void showCloseDialog(
            final int id, final int hour, final int minute, final DaysOfWeek daysOfWeek,
            final SwitchZTE button, final boolean turnOn) {
        String disableTips = getDisableOnceTips(hour, minute, daysOfWeek, turnOn);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.close_title));
        builder.setItems(new String[] {disableTips, mActivity.getString(R.string.close_repeat)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (0 == which) {
                            Alarms.disableRepeatAlarmOnce(mActivity, id);
                            mSwitchCheckedResume = true;
                            button.setChecked(true);
                        }
                        dialog.dismiss();
                    }
                });

        builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mSwitchCheckedResume = true;
                    button.setChecked(true);
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }

        });

        builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSwitchCheckedResume = true;
                button.setChecked(true);
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * True only when the picked time is strictly later than the current time today, comparing hour
     * first and then minute; seconds are ignored. For example, at 08:30 a picked 08:31 or 09:00
     * gives true, while 08:30 or 07:59 gives false.
     */
    private boolean isDayOrTomorrow(int hoursPicked, int minutesPicked) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int hoursCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        int minutesCurrent = calendar.get(Calendar.MINUTE);
        return hoursPicked > hoursCurrent
                || (hoursCurrent == hoursPicked && minutesPicked > minutesCurrent);
    }

    /**
     * A redraw is requested only for positions greater than 0. For 0 or -1 the value is stored and
     * takes effect on the next bind.
     */
    public void setLongClickItem(int position) {
        mLongClickItem = position;
        if (mLongClickItem > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the cached child views of one row plus the alarm id last bound to it; refreshCheckbox
     * uses that id to look up the selection state.
     */
    static class ItemHolder {
        int id;
        DigitalClock digitalClock;
        SwitchZTE onButton;
        TextView disableOnce;
        TextView daysOfWeekView;
        TextView timeDisplay;
        TextView timeAmPm;
        TextView alarmName;
        View contentLayout;
        CheckBoxZTE alarmCheckbox;
    }
}
