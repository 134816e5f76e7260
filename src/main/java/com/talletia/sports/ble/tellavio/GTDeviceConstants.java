/*
 * Holds the fixed values for talking to one family of Bluetooth LE wearables: the GATT service and
 * characteristic UUIDs, the command and reply codes as hex text, and a table from device
 * sport-type codes to display string resources. The only logic is the static block that fills that
 * table when the class is first loaded.
 */
package com.talletia.sports.ble.tellavio;

import com.talletia.sports.R;

import java.util.HashMap;
import java.util.UUID;

/**
 * Every code is upper-case hex text with two characters per byte, so "0B0100" is the three bytes
 * 0x0B, 0x01, 0x00, and a plain String.equals against these matches only upper-case hex.
 */
public class GTDeviceConstants {

    /**
     * All five UUIDs sit on the standard Bluetooth base UUID, so only the 16-bit 0AFx part
     * differs; by name, writer 0AF6 pairs with reader 0AF7, and writer 0AF1 with reader 0AF2.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("00000AF0-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITER_CHARACTERISTIC_1_UUID = UUID.fromString("00000AF6-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITER_CHARACTERISTIC_2_UUID = UUID.fromString("00000AF1-0000-1000-8000-00805F9B34FB");
    public static final UUID READER_CHARACTERISTIC_1_UUID = UUID.fromString("00000AF7-0000-1000-8000-00805F9B34FB");
    public static final UUID READER_CHARACTERISTIC_2_UUID = UUID.fromString("00000AF2-0000-1000-8000-00805F9B34FB");

    /**
     * Several two-byte long-command values such as 330B and 330E begin with this 33 header. The
     * sync replies are the header followed by a one-byte data kind: 33 plus LCMD_SYNCHRONIZE_GPS
     * 05 gives LCMD_SYNC_GPS_REPLY 3305.
     */
    public static final String LCMD_PROTOCOL_HEADER = "33";
    public static final String LCMD_HEADER = "33";
    public static final String LCMD_CONSTANT = "DAADDAAD";

    /**
     * Bind replies share the 0B01 prefix of CMD_BIND and differ only in the last byte: 00 for
     * success, 01 for failure, 02 for RPL_OTHER_BIND.
     */
    public static final String RPL_BIND_SUCCESS = "0B0100";
    public static final String RPL_BIND_FAIL = "0B0101";
    public static final String RPL_OTHER_BIND = "0B0102";

    public static final String CMD_WATCH_DATA_CHANGED = "0740";
    public static final String CMD_GET_VERSION = "0211";
    public static final String LCMD_VERSION = "01";
    // bind and unbind
    public static final String CMD_BIND = "0B01F2";
    /**
     * Related two-byte commands share their first byte, as 0501, 0502 and 0503 do for the
     * reminders.
     */
    public static final String CMD_UNBIND = "0B02";
    public static final String CMD_GET_BT_MTU = "02F0";
    public static final String CMD_GET_LONG_PACKET_USER_DATA = "02F3";
    public static final String CMD_GET_DEVICE_SN = "0206";
    public static final String CMD_REMINDER_INCOME_CALL = "0501";
    public static final String CMD_REMINDER_CALL_STATUS_CHANGED = "0502";
    public static final String CMD_REMINDER_INCOME_MESSAGE = "0503";
    public static final String LCMD_REMINDER_INCOME_MESSAGE = "330B";
    public static final String LCMD_SET_MUSIC_INFO = "330A";
    public static final String CMD_SET_MUSIC_SWITCH = "032A";
    public static final String CMD_ENTER_EXIT_CAMERA_PAGE_STATUS = "0602";
    public static final String CMD_SET_CAMERA_SWITCH = "032F";
    /**
     * Open and close are the camera switch code 032F followed by an argument byte of 01 or 00.
     */
    public static final String CMD_SET_CAMERA_SWITCH_OPEN = "032F01";
    public static final String CMD_SET_CAMERA_SWITCH_CLOSE = "032F00";
    public static final String CMD_CONTROL_PHONE = "0701";
    public static final String CMD_FIND_PHONE = "0702";
    public static final String CMD_GET_DEVICE_MODEL = "02A1";
    public static final String CMD_GET_DEVICE_INFO = "0201";
    public static final String CMD_GET_SPORT_TIMES = "0907";

    // sync health data
    public static final String CMD_SYNC_HEALTH_DATA_START = "0801";
    public static final String CMD_SYNC_HEALTH_DATA_END = "0802";
    public static final String LCMD_SYNC_SPORT_HEALTH_DATA = "3304";
    public static final String LCMD_SYNC_SPO2_REPLY = "3301";

    public static final String CMD_REPLY_SYNC_TODAY_HEART_RATE_DATA_END = "08EE";
    public static final String CMD_GET_SPORT_HEALTHY_DATA = "02A0";
    public static final String CMD_SYNC_HISTORY_HEART_RATE_DATA = "0808";

    // today step
    public static final String CMD_SYNC_TODAY_STEP_DATA = "0803";
    /**
     * The start and stop variants append 01 or 02 to the base sync code. The history sleep pair
     * uses 0806, which has no base constant of its own.
     */
    public static final String CMD_SYNC_TODAY_STEP_DATA_START = "080301";
    public static final String CMD_SYNC_TODAY_STEP_DATA_STOP = "080302";

    // sleep
    public static final String CMD_SYNC_TODAY_SLEEP_DATA = "0804";
    public static final String CMD_SYNC_TODAY_SLEEP_DATA_START = "080401";
    public static final String CMD_SYNC_TODAY_SLEEP_DATA_STOP = "080402";

    public static final String CMD_SYNC_HISTORY_STEP_DATA = "0805";
    public static final String CMD_SYNC_HISTORY_STEP_DATA_START = "080501";
    public static final String CMD_SYNC_HISTORY_STEP_DATA_STOP = "080502";

    public static final String CMD_SYNC_THISTORY_SLEEP_DATA_START = "080601";
    public static final String CMD_SYNC_THISTORY_SLEEP_DATA_STOP = "080602";

    public static final String CMD_SYNC_SPORT_RECORD = "0904";
    public static final String LCMD_SYNC_SWIMMING_REPLY = "3306";
    /**
     * Every file-transfer step is LCMD_FILE_TRANSFER D1 followed by a step byte from 01 (start) to
     * 07 (total file size).
     */
    public static final String LCMD_GET_TRANSFER_OFFSET = "D106";
    public static final String LCMD_SET_TRANSFER_END = "D103";
    public static final String LCMD_SET_TRANSFER_DATA = "D102";
    public static final String LCMD_SET_TRANSFER_PRN = "D105";
    public static final String LCMD_SET_TRANSFER_TOTAL_FILE_SIZE = "D107";
    public static final String LCMD_SET_TRANSFER_OFFSET = "D104";
    public static final String LCMD_SET_TRANSFER_START = "D101";
    public static final String LCMD_FILE_TRANSFER = "D1";
    public static final String CMD_SYNC_WEATHER_DATA = "0A01";
    public static final String CMD_SYNC_CURRENT_CITY = "0A02";
    public static final String LCMD_SYNC_GPS_REPLY = "3305";
    /**
     * These are one-byte data kinds appended to the 33 header to form the sync replies above: 04
     * gives 3304 and 06 gives 3306. The values 01 to 03 below follow the same scheme, but only 01
     * has a reply constant here, LCMD_SYNC_SPO2_REPLY 3301.
     */
    public static final String LCMD_SYNCHRONIZE_SPORTS_HEALTH = "04";
    public static final String LCMD_SYNCHRONIZE_GPS = "05";
    public static final String LCMD_SYNCHRONIZE_SWIMMING = "06";


    // set data to band
    public static final String CMD_SET_TIME = "0301";
    public static final String CMD_GET_TIME = "0203";

    public static final String CMD_GET_GPS_INFO = "02A3";
    public static final String CMD_GET_GPS_STATUS = "02A5";
    public static final String CMD_GET_EXTENDED_FUNCTION_SET = "0207";
    public static final String CMD_GET_FUNCTION_SET = "0202";

    public static final String CMD_SET_ALARM_CLOCK = "0302";
    public static final String LCMD_SET_ALARM_CLOCK = "330E";
    public static final String CMD_SET_SPORT_GOAL = "0303";
    public static final String CMD_SET_LEFT_RIGHT_HAND_WEAR = "0322";
    public static final String CMD_SET_CLOCK_FACE = "0312";
    public static final String CMD_SET_UNIT = "0311";
    public static final String CMD_SET_PERSONAL_INFO_DATA = "0310";
    public static final String CMD_SET_SEDENTARY_REMINDER = "0320";
    public static final String CMD_SET_FIND_PHONE = "0326";
    public static final String CMD_GET_BT_ADDRESS = "0204";
    public static final String CMD_GET_BATTERY_LEVEL = "0205";
    public static final String CMD_SET_WRIST_LIFT_AND_SCREEN_ON_PARAMETERS = "0328";
    public static final String CMD_SET_DO_NOT_DISTURB_MODE = "0329";
    public static final String CMD_SET_GPS = "0333";
    public static final String CMD_SET_WEATHER_SWITCH = "032D";
    public static final String CMD_SET_DRINK_WATER_REMIND = "0360";

    // set heart rate detection mode
    public static final String CMD_SET_HEART_RATE_DETECTION_MODE = "0325";
    // set heart rate range
    public static final String CMD_SET_HEART_RATE_RANGE = "0325";
    public static final String CMD_SET_BT_CONNECTION_PARAMETERS = "0335";

    public static final String LCMD_SYNCHRONIZE_BLOOD_OXYGEN = "01";
    public static final String LCMD_SYNCHRONIZE_BLOOD_PRESSURE = "02";
    public static final String LCMD_SYNCHRONIZE_HEART_RATE = "03";

    public static final String CMD_SYNC_TODAY_HEART_RATE_DATA = "0807";

    /**
     * Maps a sport-type code reported by the device to the string resource for its name. For
     * example, 0x30 yields R.string.sport_type_running, while HashMap.get returns null for a code
     * that was never put, such as 0x33.
     */
    public static final HashMap<Integer, Integer> SPORT_TYPE = new HashMap<>();

    static {
        // The keys are one-byte codes written in hex, and the range has gaps, for example nothing
        // between 0x15 and 0x30.
        SPORT_TYPE.put(0x04, R.string.sport_type_on_foot);
        SPORT_TYPE.put(0x08, R.string.sport_type_strength_training);
        SPORT_TYPE.put(0x0A, R.string.sport_type_spinning);
        SPORT_TYPE.put(0x12, R.string.sport_type_yoga);
        SPORT_TYPE.put(0x15, R.string.sport_type_basketball);
        SPORT_TYPE.put(0x30, R.string.sport_type_running);
        SPORT_TYPE.put(0x31, R.string.sport_type_indoor_running);
        SPORT_TYPE.put(0x32, R.string.sport_type_outdoor_cycling);
        SPORT_TYPE.put(0x34, R.string.sport_type_walking);
        SPORT_TYPE.put(0x35, R.string.sport_type_indoor_walking);
        SPORT_TYPE.put(0x36, R.string.sport_type_swimming);
        SPORT_TYPE.put(0x38, R.string.sport_type_elliptical_machine);
        SPORT_TYPE.put(0x39, R.string.sport_type_rowing_machine);
        SPORT_TYPE.put(0x3A, R.string.sport_type_custom);
        SPORT_TYPE.put(0x4B, R.string.sport_type_cricket);
        SPORT_TYPE.put(0x4C, R.string.sport_type_soccer);
    }
}
