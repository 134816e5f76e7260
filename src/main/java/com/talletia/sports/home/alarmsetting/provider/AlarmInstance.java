/*
 * Holds one alarm row as a serializable value object and converts it both ways.
 * getInstanceByCursor fills a new instance from the current cursor row, and
 * getContentValuesByInstance turns an instance into column values keyed by the AlarmColumns names.
 * Flags stored as integers become booleans on read, the coded day mask is wrapped in DaysOfWeek,
 * and two settings share one packed SNOOZE_ENABLE column. The reader goes by column positions
 * while the writer goes by column names, so both must change together with AlarmColumns.
 */
package com.talletia.sports.home.alarmsetting.provider;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * Default Java serialization needs every non-transient field to be serializable. All fields here
 * are primitives or String except daysOfWeek, so DaysOfWeek must be serializable too or writing an
 * instance fails.
 */
public class AlarmInstance implements Serializable {

    private int idx;
    private boolean enabled;
    private int hour;
    private int minutes;
    private long time;
    private DaysOfWeek daysOfWeek;
    private boolean vibrate;
    private int snooze;
    private int snoozeTime;
    private int flip;
    private int snoozeEnable;
    private int delay;
    /**
     * Has no column of its own; it travels in bit 0 of the SNOOZE_ENABLE column, with snoozeEnable
     * in bit 1.
     */
    private int voiceEnable;
    private boolean vibrateOnly;
    private int disableOnce;
    private int crescendo;
    private boolean silentModeAlarm;
    /**
     * Non-null defaults mean a freshly built instance writes empty strings, not nulls, for these
     * four text columns.
     */
    private String name = "";
    private String message = "";
    private String alert = "";
    private String filepath = "";
    private int alarmType;
    
    @Override
	public String toString() {
		return "id =" + idx + "|enabled=" + enabled + "|"+ hour + " : " + minutes + "|time =" + time + "|daysOfWeek =" + daysOfWeek.getCoded() 
				+ "|vibrate =" + vibrate + "|snooze =" + snooze + "|snoozeTime =" + snoozeTime
				+ "|flip =" + flip + "|snoozeEnable=" + snoozeEnable + "|delay =" + delay + 
				"|voiceEnable =" + voiceEnable + "|vibrateOnly =" + vibrateOnly + "|disableOnce =" + disableOnce +
				"|crescendo =" + crescendo + "|silentModeAlarm =" + silentModeAlarm + "|message =" + message + "|alert =" + alert + "|filepath =" + 
				filepath + "|alarmType =" + alarmType ;
	}

    /**
     * Reads by the AlarmColumns *_INDEX positions, so the cursor must use the ALARM_QUERY_COLUMNS projection in
     * that order and already be positioned on a row. Returns null for a null cursor.
     */
    public static AlarmInstance getInstanceByCursor(Cursor cursor) {
    	AlarmInstance alarm = null;
    	if (cursor != null) {
    		alarm = new AlarmInstance();
    		alarm.setIdx(cursor.getInt(AlarmColumns.ALARM_ID_INDEX));
            alarm.setHour(cursor.getInt(AlarmColumns.ALARM_HOUR_INDEX));
            alarm.setMinutes(cursor.getInt(AlarmColumns.ALARM_MINUTES_INDEX));
            alarm.setTime(cursor.getLong(AlarmColumns.ALARM_TIME_INDEX));
            alarm.setDaysOfWeek(cursor.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX));
            // Only a stored 1 reads as true; 0 and any other value, such as 2, read as false. The
            // same rule applies to vibrate, vibrateOnly and silentModeAlarm.
            alarm.setEnabled(cursor.getInt(AlarmColumns.ALARM_ENABLED_INDEX) == 1);
            alarm.setVibrate(cursor.getInt(AlarmColumns.ALARM_VIBRATE_INDEX) == 1);
            // A NULL column yields null here, replacing the empty-string default; name and
            // filepath behave the same way.
            alarm.setMessage(cursor.getString(AlarmColumns.ALARM_MESSAGE_INDEX));
            alarm.setAlert(cursor.getString(AlarmColumns.ALARM_ALERT_INDEX));

            alarm.setFlip(cursor.getInt(AlarmColumns.ALARM_FLIP_INDEX));
            alarm.setSnooze(cursor.getInt(AlarmColumns.ALARM_SNOOZE_INDEX));
            alarm.setSnoozeTime(cursor.getInt(AlarmColumns.ALARM_SNOOZE_TIME_INDEX));
            // The column packs two flags: bit 1 is snoozeEnable and bit 0 is voiceEnable. A stored
            // 3 gives 1 and 1, a 2 gives 1 and 0, and a 1 gives 0 and 1.
            int flag = cursor.getInt(AlarmColumns.ALARM_SNOOZE_ENABLE_INDEX);
            if ((flag & 0x02) == 0x02) {
            	alarm.setSnoozeEnable(1);
            } else {
            	alarm.setSnoozeEnable(0);
            }
            if ((flag & 0x01) == 0x01) {
            	alarm.setVoiceEnable(1);
            } else {
            	alarm.setVoiceEnable(0);
            }
            alarm.setDelay(cursor.getInt(AlarmColumns.ALARM_DELAY_INDEX));
            alarm.setVibrateOnly(cursor.getInt(AlarmColumns.ALARM_VIBRATE_ONLY_INDEX) == 1);
            alarm.setDisableOnce(cursor.getInt(AlarmColumns.ALARM_DISABLEONCE_INDEX));
            alarm.setCrescendo(cursor.getInt(AlarmColumns.ALARM_CRESCENDO_INDEX));
            alarm.setSilentModeAlarm((cursor.getInt(AlarmColumns.ALARM_SILENT_MODE_INDEX) == 1));
            alarm.setName(cursor.getString(AlarmColumns.ALARM_NAME_INDEX));
            alarm.setFilepath(cursor.getString(AlarmColumns.ALARM_FILEPATH_INDEX));
            alarm.setAlarmType(cursor.getInt(AlarmColumns.ALARM_TYPE_INDEX));
        } 
		return alarm;
    }
    
    public static ContentValues getContentValuesByInstance(AlarmInstance alarm) {
    	// Convert the Alarm to ContentValues 
        ContentValues values = new ContentValues();
        // The values carry no _id entry because idx is left out.
        values.put(AlarmColumns.ENABLED, (alarm.isEnabled() ? 1 : 0));
        values.put(AlarmColumns.HOUR, alarm.getHour());
        values.put(AlarmColumns.MINUTES, alarm.getMinutes());
        values.put(AlarmColumns.ALARM_TIME, alarm.getTime());
        // Requires daysOfWeek to be set. The DaysOfWeek object is stored as its coded int, the
        // same form the reader passes back into the private setDaysOfWeek(int).
        values.put(AlarmColumns.DAYS_OF_WEEK, alarm.getDaysOfWeek().getCoded());
        // Boolean values go in as Boolean objects; the Android database layer binds them as 1 or
        // 0, which the == 1 checks in getInstanceByCursor match.
        values.put(AlarmColumns.VIBRATE, alarm.isVibrate());
        values.put(AlarmColumns.MESSAGE, alarm.getMessage());
        values.put(AlarmColumns.ALERT, alarm.getAlert());
        values.put(AlarmColumns.SNOOZE, alarm.getSnooze());
        values.put(AlarmColumns.SNOOZE_TIME, alarm.getSnoozeTime());
        values.put(AlarmColumns.FLIP, alarm.getFlip());
        // Shift binds tighter than OR, so snoozeEnable 1 and voiceEnable 0 give 2. Both are
        // expected to be 0 or 1: voiceEnable 2 with snoozeEnable 0 would also give 2, which the
        // reader decodes as snooze on, voice off.
        int flag = alarm.getSnoozeEnable() << 1 | alarm.getVoiceEnable();
        values.put(AlarmColumns.SNOOZE_ENABLE, flag);
        // Duration has no field in this class; every write stores 1, and the reader does not load
        // it.
        values.put(AlarmColumns.DURATION, 1);
        values.put(AlarmColumns.DELAY, alarm.getDelay());
        values.put(AlarmColumns.VIBRATE_ONLY, alarm.isVibrateOnly());
        values.put(AlarmColumns.DISABLEONCE, alarm.getDisableOnce());
        values.put(AlarmColumns.CRESCENDO, alarm.getCrescendo());
        values.put(AlarmColumns.SILENT_MODE_ALARM, alarm.isSilentModeAlarm());
        values.put(AlarmColumns.NAME, alarm.getName());
        values.put(AlarmColumns.FILEPATH, alarm.getFilepath());
        values.put(AlarmColumns.ALARM_TYPE, alarm.getAlarmType());
        return values;
    }

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public DaysOfWeek getDaysOfWeek() {
		return daysOfWeek;
	}

	/**
	 * Private overload called only by the cursor reader to wrap the stored coded int; other
	 * callers pass a ready DaysOfWeek.
	 */
	private void setDaysOfWeek(int daysOfWeek) {
		this.daysOfWeek = new DaysOfWeek(daysOfWeek);
	}

	public void setDaysOfWeek(DaysOfWeek daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public int getSnooze() {
		return snooze;
	}

	public void setSnooze(int snooze) {
		this.snooze = snooze;
	}

	public int getSnoozeTime() {
		return snoozeTime;
	}
	
	public void setSnoozeTime(int snoozeTime) {
		this.snoozeTime = snoozeTime;
	}

	public int getFlip() {
		return flip;
	}

	public void setFlip(int flip) {
		this.flip = flip;
	}

	public int getSnoozeEnable() {
		return snoozeEnable;
	}

	public void setSnoozeEnable(int snoozeEnable) {
		this.snoozeEnable = snoozeEnable;
	}

	public int getDelay() {
		return 0;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getVoiceEnable() {
		return voiceEnable;
	}

	public void setVoiceEnable(int voiceEnable) {
		this.voiceEnable = voiceEnable;
	}

	public boolean isVibrateOnly() {
		return vibrateOnly;
	}

	public void setVibrateOnly(boolean vibrateOnly) {
		this.vibrateOnly = vibrateOnly;
	}

	public int getDisableOnce() {
		return disableOnce;
	}

	public void setDisableOnce(int disableOnce) {
		this.disableOnce = disableOnce;
	}

	public int getCrescendo() {
		return crescendo;
	}

	public void setCrescendo(int crescendo) {
		this.crescendo = crescendo;
	}

	public boolean isSilentModeAlarm() {
		return silentModeAlarm;
	}

	public void setSilentModeAlarm(boolean silentModeAlarm) {
		this.silentModeAlarm = silentModeAlarm;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Private, so the message is readable only inside this class, where the writer uses it.
	 */
	private String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	
	public int getAlarmType() {
		return alarmType;
	}
	
	
}
