/*
 * Decodes the band's replies into Java values. Each reply is a hex string: a two-byte command code
 * (four characters) followed by a payload, so byte n of the reply sits at characters 2n to 2n+2.
 * The is* predicates match a reply's leading command code, or in a few cases its first payload
 * byte, so a caller can pick the matching parse* method. Most parsers read fixed byte offsets
 * through getIntegerValeOfPosition and put the results into a fresh HashMap under the KEY_*
 * constants; a few slice the string directly with substring. Text labels for flags and battery
 * states come from the static SportsApplication.sAppContext, which must be set before
 * parseDeviceInfo runs.
 */
package com.talletia.sports.ble.tellavio;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.shortConmand.DialPlateSetting;

import java.util.HashMap;

/**
 * The format of the data replied by the band:[CMD(2BYTES)PAYLOAD(nBYTES)]
 */
public class ReplyDataParser {
    /**
     * Map keys shared by the parsers and their callers. Each parser fills only its own group of
     * keys, so a map from one parser never holds another group's keys; changing a string here
     * changes the key callers must look up.
     */
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_ENEGE = "enege";
    public static final String KEY_SUPPORT_FUN_MAIN_FUNC = "support_fun_main_func";
    public static final String KEY_SUPPORT_FUN_ALARM_NUM = "support_fun_alarm_num";
    public static final String KEY_SUPPORT_FUN_ALARM_TYPE = "support_fun_alarm_type";
    public static final String KEY_SUPPORT_FUN_CONTROL = "support_fun_control";
    public static final String KEY_SUPPORT_FUN_CALL = "support_fun_call";
    public static final String KEY_SUPPORT_FUN_MSG = "support_fun_msg";
    public static final String KEY_SUPPORT_FUN_OTHER = "support_fun_other";
    public static final String KEY_SUPPORT_FUN_MSG_CONFIG = "support_fun_msg_config";
    public static final String KEY_SUPPORT_FUN_MSG2 = "support_fun_msg2";
    public static final String KEY_SUPPORT_FUN_OTHER2 = "support_fun_other2";
    public static final String KEY_SUPPORT_FUN_SPORT_TYPE1 = "support_fun_sport_type1";
    public static final String KEY_SUPPORT_FUN_SPORT_TYPE2 = "support_fun_sport_type2";
    public static final String KEY_SUPPORT_FUN_SPORT_TYPE3 = "support_fun_sport_type3";
    public static final String KEY_SUPPORT_FUN_SPORT_TYPE4 = "support_fun_sport_type4";
    public static final String KEY_SUPPORT_FUN_MAIN_FUN2 = "support_fun_main_fun2";
    public static final String KEY_SUPPORT_FUN_MSG3 = "support_fun_msg3";
    public static final String KEY_SUPPORT_FUN_SPORT_SHOW_NUM = "support_fun_sport_show_num";
    public static final String KEY_SUPPORT_FUN_LANG_SUPPORT = "support_fun_lang_support";
    public static final String KEY_EXTENDED_FUN_LANGUAGE_SUPPORT2 = "extended_fun_language_support2";
    public static final String KEY_EXTENDED_FUN_MAIN_FUN3 = "extended_fun_main_fun3";
    public static final String KEY_EXTENDED_FUN_LANGUAGE_SUPPORT3 = "extended_fun_language_support3";
    public static final String KEY_EXTENDED_FUN_MAIN_FUN4 = "extended_fun_main_fun4";
    public static final String KEY_EXTENDED_FUN_MSG4 = "extended_fun_msg4";
    public static final String KEY_EXTENDED_FUN_MAIN_FUN5 = "extended_fun_main_fun5";
    public static final String KEY_EXTENDED_FUN_MAIN_FUN6 = "extended_fun_main_fun6";
    public static final String KEY_EXTENDED_FUN_SPORT_TYPE5 = "extended_fun_sport_type5";
    public static final String KEY_EXTENDED_FUN_SPORT_TYPE6 = "extended_fun_sport_type6";
    public static final String KEY_EXTENDED_FUN_MAIN_FUN7 = "extended_fun_main_fun7";
    public static final String KEY_EXTENDED_FUN_LANGUAGE_SUPPORT4 = "extended_fun_language_support4";
    public static final String KEY_EXTENDED_FUN_MAIN_FUN8 = "extended_fun_main_fun8";
    public static final String KEY_EXTENDED_FUN_MAIN_FUN9 = "extended_fun_main_fun9";
    public static final String KEY_RUN_MODE = "run_mode";
    public static final String KEY_DEVICE_INFO_VERSION = "device_info_version";
    public static final String KEY_DEVICE_INFO_RUN_MODE = "device_info_run_mode";
    public static final String KEY_DEVICE_INFO_BATT_STATUS = "device_info_batt_status";
    public static final String KEY_DEVICE_INFO_REBOOT_FLAG = "device_info_reboot_flag";
    public static final String KEY_DEVICE_INFO_RES_FLAG = "device_info_res_flag";
    public static final String KEY_DEVICE_INFO_PAIR_FLAG = "device_info_pair_flag";
    public static final String KEY_DEVICE_INFO_HAS_DETAIL_VERSION = "device_info_has_detail_info";
    public static final String KEY_DEVICE_INFO_BIND_CONFIRM_METHOD = "device_info_bind_confirm_method";
    public static final String KEY_BATTERY_TYPE = "battery_type";
    public static final String KEY_BATTERY_VOLTAGE = "battery_voltage";
    public static final String KEY_BATTERY_STATUS = "battery_status";
    public static final String KEY_BATTERY_LEVEL = "battery_level";
    public static final String KEY_BATTERY_LAST_CHARGING_YEAR = "battery_last_charging_year";
    public static final String KEY_BATTERY_LAST_CHARGING_MONTH = "battery_last_charging_month";
    public static final String KEY_BATTERY_LAST_CHARGING_DAY = "battery_last_charging_day";
    public static final String KEY_BATTERY_LAST_CHARGING_HOUR = "battery_last_charging_hour";
    public static final String KEY_BATTERY_LAST_CHARGING_MINUTE = "battery_last_charging_minute";
    public static final String KEY_BATTERY_LAST_CHARGING_SECOND = "battery_last_charging_second";
    public static final String KEY_VERSION_SDK = "version_sdk";
    public static final String KEY_VERSION_HR_ALGORITHM = "version_hr_algorithm";
    public static final String KEY_VERSION_SLEEP_ALGORITHM = "version_sleep_algorithm";
    public static final String KEY_VERSION_STEP_ALGORITHM = "version_step_algorithm";
    public static final String KEY_VERSION_GESTURE_RECOGNITION = "version_gesture_recognition";
    public static final String KEY_VERSION_PCB = "version_pcb";
    public static final String KEY_VERSION_DETAIL = "version_detail";
    public static final String KEY_TIME_YEAR = "time_year";
    public static final String KEY_TIME_MONTH = "time_month";
    public static final String KEY_TIME_DAY = "time_day";
    public static final String KEY_TIME_HOUR = "time_hour";
    public static final String KEY_TIME_MINUTE = "time_minute";
    public static final String KEY_TIME_SECOND = "time_second";
    public static final String KEY_TIME_WEEK_DAY = "time_week_day";
    public static final String KEY_RTA_TOTAL_STEP = "rta_total_step";
    public static final String KEY_RTA_TOTAL_CALORIES = "rta_total_calories";
    public static final String KEY_RTA_TOTAL_DISTANCES = "rta_total_distances";
    public static final String KEY_RTA_TOTAL_ACTIVE_TIME = "rta_total_active_time";
    public static final String KEY_RTA_HEART_RATE = "rta_heart_rate";
    public static final String KEY_MTU_TX_MTU = "mtu_tx_mtu";
    public static final String KEY_MTU_RX_MTU = "mtu_rx_mtu";
    public static final String KEY_MTU_PHY_SPEED = "mtu_phy_speed";
    public static final String KEY_MTU_DLE_LENGTH = "mtu_dle_length";
    public static final String KEY_LONG_PACKET__TOTAL_SIZE = "long_packet_total_size";
    public static final String KEY_LONG_PACKET_ACTIVITY_COUNT = "long_packet_activity_count";
    public static final String KEY_LONG_PACKET_GPS_COUNT = "long_packet_gps_count";
    public static final String KEY_LONG_PACKET_SPO2_COUNT = "long_packet_spo2_count";
    public static final String KEY_LONG_PACKET_SWIM_COUNT = "long_packet_swim_count";
    public static final String KEY_LONG_PACKET_PRESS_COUNT = "long_packet_press_count";
    public static final String KEY_LONG_PACKET_HEART_RATE_COUNT = "long_packet_heart_rate_count";
    public static final String KEY_GPS_INFO_ERR_CODE = "gps_info_err_code";
    public static final String KEY_GPS_INFO_FW_VERSION = "gps_info_fw_version";
    public static final String KEY_GPS_INFO_AGPS_INFO = "gps_info_agps_info";
    public static final String KEY_GPS_INFO_AGPS_ERR_CODE = "gps_info_agps_err_code";
    public static final String KEY_GPS_INFO_UTC_YEAR = "gps_info_utc_year";
    public static final String KEY_GPS_INFO_UTC_MONTH = "gps_info_utc_month";
    public static final String KEY_GPS_INFO_UTC_DAY = "gps_info_utc_day";
    public static final String KEY_GPS_INFO_UTC_HOUR = "gps_info_utc_hour";
    public static final String KEY_GPS_INFO_UTC_MINUTE = "gps_info_utc_minute";
    public static final String KEY_GPS_INFO_START_MODE = "gps_info_start_mode";
    public static final String KEY_GPS_INFO_GNS = "gps_info_gns";
    public static final String KEY_GPS_INFO_RESERVED = "gps_info_reserved";
    public static final String KEY_GPS_STATUS_ERR_CODE = "gps_status_err_code";
    public static final String KEY_GPS_STATUS_FW_VERSION = "gps_status_fw_version";
    public static final String KEY_GPS_STATUS_AGPS_INFO = "gps_status_agps_info";
    public static final String KEY_GPS_STATUS_AGPS_ERR_CODE = "gps_status_agps_err_code";
    public static final String KEY_GPS_STATUS_UTC_YEAR = "gps_status_utc_year";
    public static final String KEY_GPS_STATUS_UTC_MONTH = "gps_status_utc_month";
    public static final String KEY_GPS_STATUS_UTC_DAY = "gps_status_utc_day";
    public static final String KEY_GPS_STATUS_UTC_HOUR = "gps_status_utc_hour";
    public static final String KEY_GPS_STATUS_UTC_MINUTE = "gps_status_utc_minute";
    public static final String KEY_GPS_STATUS_START_MODE = "gps_status_start_mode";
    public static final String KEY_GPS_STATUS_GNS = "gps_status_gns";
    public static final String KEY_GPS_STATUS_RESERVED = "gps_status_reserved";

    /**
     * Returned by getIntegerValeOfPosition when the reply is null or too short to hold the
     * requested bytes, so any Integer field in the parsed maps can be -1 instead of a real value.
     */
    public static final int SUPPORT_FUN_VALUE_INVALIDATE = -1;

    /**
     * Like every other is* method here, this tests only the leading command characters with
     * String.startsWith, so it is case-sensitive and throws NullPointerException on a null reply.
     */
    public static boolean isGetDeviceInfoCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_DEVICE_INFO);
    }

    public static boolean isGetSupportFunCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_FUNCTION_SET);
    }

    public static boolean isGetExtendedFunCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_EXTENDED_FUNCTION_SET);
    }

    public static boolean isGetDeviceAddressCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_BT_ADDRESS);
    }

    public static boolean isGetBatteryInfoCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_BATTERY_LEVEL);
    }

    public static boolean isGetVersionDetailCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_VERSION);
    }

    public static boolean isGetDeviceSNCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_DEVICE_SN);
    }

    public static boolean isGetDeviceModelCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_DEVICE_MODEL);
    }

    /**
     * Unlike its neighbours, this matches a prefix defined in DialPlateSetting rather than in
     * GTDeviceConstants.
     */
    public static boolean isSetDialSuccess(String replyInfo) {
        return replyInfo.startsWith(DialPlateSetting.DIAL_SET_SUCCESS);
    }

    public static boolean isGetDateTimeCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_TIME);
    }

    public static boolean isGetDeviceRTADataCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_SPORT_HEALTHY_DATA);
    }

    public static boolean isGetGPSInfoCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_GPS_INFO);
    }

    public static boolean isGetGPSStatusCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_GPS_STATUS);
    }

    public static boolean isGetBtMTUCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_BT_MTU);
    }

    /**
     * Checks the same prefix as isGetDeviceSNCmd, so the two always give the same answer for any
     * reply.
     */
    public static boolean isGetDeviceSnCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_DEVICE_SN);
    }

    public static boolean isLongPacketUserDataCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_GET_LONG_PACKET_USER_DATA);
    }

    public static boolean isControlPhoneCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_CONTROL_PHONE);
    }

    public static boolean isFindPhoneCmd(String replyInfo) {
        // Find-phone and stop-find-phone replies share one command code and differ only in payload
        // byte 2 (characters 4..6): 0 here, 1 in isStopFindPhoneCmd. A reply shorter than six
        // characters yields -1, so it matches neither.
        return replyInfo.startsWith(GTDeviceConstants.CMD_FIND_PHONE)
                && (0 == getIntegerValeOfPosition(2, 1, replyInfo));
    }

    public static boolean isStopFindPhoneCmd(String replyInfo) {
        // Example: a reply that starts with CMD_FIND_PHONE and carries 01 in characters 4..6 reads
        // as 1 and is a stop request.
        return replyInfo.startsWith(GTDeviceConstants.CMD_FIND_PHONE)
                && (1 == (getIntegerValeOfPosition(2, 1, replyInfo)));
    }

    public static boolean isWatchDataChangedCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_WATCH_DATA_CHANGED);
    }

    public static boolean isWeatherRequestCmd(String replyInfo) {
        // Any reply this accepts also passes isWatchDataChangedCmd, because both use the same
        // command code; a caller that wants to handle weather requests on their own must test this
        // narrower check first.
        return replyInfo.startsWith(GTDeviceConstants.CMD_WATCH_DATA_CHANGED)
                && (8
                == (getIntegerValeOfPosition(2, 1, replyInfo)));
    }

    public static boolean isSetFindPhoneCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_SET_FIND_PHONE);
    }

    public static boolean isSedentaryReminderCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_SET_SEDENTARY_REMINDER);
    }

    public static boolean isSportsGoalCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_SET_SPORT_GOAL);
    }

    public static boolean isSetTimeCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_SET_TIME);
    }

    public static boolean isWeatherCityCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_SYNC_CURRENT_CITY);
    }

    public static boolean isWeatherDataCmd(String replyInfo) {
        return replyInfo.startsWith(GTDeviceConstants.CMD_SYNC_WEATHER_DATA);
    }

    /**
     * [0201DEVICE_ID(2BYTES)VERSION(1BYTE)RUN_MODE(1BYTE)
     * BATT_STATUS(1BYTE)ENEGE(1BYTE)PAIR_FLAG(1BYTE)REBOOT_FLAG(1BYTE)
     * HAS_DETAIL_INFO(1BYTE)BIND_CONFIRM_METHOD(1BYTE)RES_FLAG(2BYTE)]
     *
     * @param replyInfo
     *          The device info.
     */
    public static HashMap<String, String> parseDeviceInfo(String replyInfo) {

        // The fields are cut out with fixed substring ranges rather than getIntegerValeOfPosition,
        // so there is no -1 fallback. A reply shorter than 28 characters makes substring throw
        // StringIndexOutOfBoundsException.
        HashMap<String, String> deviceInfo = new HashMap<>(16);
        // Bytes 2..3 (characters 4..8) hold the device id, which is passed to Util.hex2Float with
        // 2 and stored as the String that call returns.
        deviceInfo.put(KEY_DEVICE_ID, Util.hex2Float(replyInfo.substring(4, 8), 2));
        // ENEGE is byte 7 (characters 14..16), after VERSION, RUN_MODE and BATT_STATUS at bytes 4,
        // 5 and 6. The put order does not matter because the map keeps no order.
        deviceInfo.put(KEY_ENEGE, String.valueOf(Util.hexString2Decimal(replyInfo.substring(14, 16))));
        deviceInfo.put(KEY_DEVICE_INFO_VERSION, String.valueOf(Util.hexString2Decimal(replyInfo.substring(8, 10))));
        deviceInfo.put(KEY_DEVICE_INFO_RUN_MODE, String.valueOf(Util.hexString2Decimal(replyInfo.substring(10, 12))));
        // Byte 6 is turned into a localized label, not kept as a number; see
        // getBattStatusByStatusCode for how each code maps.
        deviceInfo.put(
                KEY_DEVICE_INFO_BATT_STATUS, getBattStatusByStatusCode(Util.hexString2Decimal(replyInfo.substring(12, 14))));

        // Only a byte value of exactly 1 gives the bound label; 0 and every other value give
        // unbound.
        deviceInfo.put(KEY_DEVICE_INFO_PAIR_FLAG, Util.hexString2Decimal(replyInfo.substring(16, 18)) == 1 ?
                SportsApplication.sAppContext.getString(R.string.bound)
                :SportsApplication.sAppContext.getString(R.string.unbound));
        // Same rule as the pair flag: 1 means the band reports a reboot and any other value means
        // none.
        deviceInfo.put(KEY_DEVICE_INFO_REBOOT_FLAG,
                Util.hexString2Decimal(replyInfo.substring(18, 20)) == 1 ?
                        SportsApplication.sAppContext.getString(R.string.has_rebooted_yes)
                        : SportsApplication.sAppContext.getString(R.string.has_rebooted_no));

        deviceInfo.put(KEY_DEVICE_INFO_HAS_DETAIL_VERSION,
                String.valueOf(Util.hexString2Decimal(replyInfo.substring(20, 22))));
        deviceInfo.put(KEY_DEVICE_INFO_BIND_CONFIRM_METHOD,
                String.valueOf(Util.hexString2Decimal(replyInfo.substring(22, 24))));
        // Reads characters 26..28, the single byte after BIND_CONFIRM_METHOD's byte 11 and one
        // further byte, and stores it as a decimal string.
        deviceInfo.put(KEY_DEVICE_INFO_RES_FLAG, String.valueOf(Util.hexString2Decimal(replyInfo.substring(26, 28))));
        return deviceInfo;
    }

    /**
     * [0202MAIN_FUNC(1BYTE)ALARM_NUM(1BYTE)ALARM_TYPE(1BYTE)
     * CONTROL(1BYTE)CALL(1BYTE)MSG(1BYTE)OTHER(1BYTE)
     * MSG_CONFIG(1BYTE)MSG2(1BYTE)OTHER2(1BYTE)SPORT_TYPE1(1BYTE)
     * SPORT_TYPE2(1BYTE)SPORT_TYPE3(1BYTE)SPORT_TYPE4(1BYTE)MAIN_FUN2(1BYTE)MSG3(1BYTE)SPORT_SHOW_NUM(1BYTE)
     * LANG_SUPPORT(1BYTE)]
     *
     * @param replyInfo
     *          The device info.
     * @return
     *          HashMap The support info
     */
    public static HashMap<String, Integer> parseSupportFun(String replyInfo) {

        HashMap<String, Integer> supportFun = new HashMap<>(18);

        // Payload bytes 2 through 19 are read one byte each, in the order of the layout above.
        // Each value is -1 when the reply ends before that byte, so an older band that sends a
        // shorter reply still yields a full map.
        supportFun.put(KEY_SUPPORT_FUN_MAIN_FUNC, getIntegerValeOfPosition(2, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_ALARM_NUM, getIntegerValeOfPosition(3, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_ALARM_TYPE, getIntegerValeOfPosition(4, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_CONTROL, getIntegerValeOfPosition(5, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_CALL, getIntegerValeOfPosition(6, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_MSG, getIntegerValeOfPosition(7, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_OTHER, getIntegerValeOfPosition(8, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_MSG_CONFIG, getIntegerValeOfPosition(9, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_MSG2, getIntegerValeOfPosition(10, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_OTHER2, getIntegerValeOfPosition(11, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_SPORT_TYPE1, getIntegerValeOfPosition(12, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_SPORT_TYPE2, getIntegerValeOfPosition(13, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_SPORT_TYPE3, getIntegerValeOfPosition(14, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_SPORT_TYPE4, getIntegerValeOfPosition(15, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_MAIN_FUN2, getIntegerValeOfPosition(16, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_MSG3, getIntegerValeOfPosition(17, 1, replyInfo));

        supportFun.put(KEY_SUPPORT_FUN_SPORT_SHOW_NUM, getIntegerValeOfPosition(18, 1, replyInfo));

        // The last field, byte 19, needs at least 40 characters (2 * 19 + 2); with 38 characters
        // every other key is filled but this one is -1.
        supportFun.put(KEY_SUPPORT_FUN_LANG_SUPPORT, getIntegerValeOfPosition(19, 1, replyInfo));
        return supportFun;
    }

    /**
     * [0207LANG_SUPPORT2(1BYTE)MAIN_FUN3(1BYTE)LANG_SUPPORT3(1BYTE)MAIN_FUN4
     * (1BYTE)MSG4(1BYTE)MAIN_FUN5(1BYTE)MAIN_FUN6(1BYTE)SPORT_TYPE5(1BYTE)SPORT_TYPE6(1BYTE)
     * MAIN_FUN7(1BYTE)LANG_SUPPORT4(1BYTE)MAIN_FUN8(1BYTE)MAIN_FUN9(1BYTE)]
     *
     * @param replyInfo
     *          The device info.
     * @return
     *          HashMap The extended support info
     */
    public static HashMap<String, Integer> parseExtendedFun(String replyInfo) {

        HashMap<String, Integer> extendedFun = new HashMap<>(13);

        // Thirteen single-byte fields at bytes 2..14, with the same -1 fallback for any byte past
        // the end of the reply.
        extendedFun.put(KEY_EXTENDED_FUN_LANGUAGE_SUPPORT2, getIntegerValeOfPosition(2, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_MAIN_FUN3, getIntegerValeOfPosition(3, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_LANGUAGE_SUPPORT3, getIntegerValeOfPosition(4, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_MAIN_FUN4, getIntegerValeOfPosition(5, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_MSG4, getIntegerValeOfPosition(6, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_MAIN_FUN5, getIntegerValeOfPosition(7, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_MAIN_FUN6, getIntegerValeOfPosition(8, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_SPORT_TYPE5, getIntegerValeOfPosition(9, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_SPORT_TYPE6, getIntegerValeOfPosition(10, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_MAIN_FUN7, getIntegerValeOfPosition(11, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_LANGUAGE_SUPPORT4, getIntegerValeOfPosition(12, 1, replyInfo));

        extendedFun.put(KEY_EXTENDED_FUN_MAIN_FUN8, getIntegerValeOfPosition(13, 1, replyInfo));

        // Byte 14 needs a reply of at least 30 characters; the earlier fields need correspondingly
        // fewer.
        extendedFun.put(KEY_EXTENDED_FUN_MAIN_FUN9, getIntegerValeOfPosition(14, 1, replyInfo));

        return extendedFun;
    }

    /**
     * [0205BATTERY_TYPE(1BYTE)VOLTAGE(2BYTE)BATT_STATUS(1BYTE)BATT_LEVEL(1BYTE)
     * LAST_CHARGE_YEAR(2BYTE)LAST_CHARGE_MONTH(1BYTE)LAST_CHARGE_DAY(1BYTE)LAST_CHARGE_HOUR
     * (1BYTE)LAST_CHARGE_MINUTE(1BYTE)LAST_CHARGE_SECOND(1BYTE)SPARE(3BYTE)]
     *
     * @param replyInfo
     *          The device info.
     * @return
     *          HashMap The battery info
     */
    public static HashMap<String, Integer> parseBatteryInfo(String replyInfo) {

        HashMap<String, Integer> batteryInfo = new HashMap<>(10);
        // Field widths come from the layout comment: one-byte fields use length 1, and voltage and
        // year use length 2, so positions skip ahead by the width of the field before them.
        batteryInfo.put(KEY_BATTERY_TYPE, getIntegerValeOfPosition(2, 1, replyInfo));
        // Voltage spans bytes 3..4, which is why status starts at byte 5:
        // getIntegerValeOfPosition(3, 2) reads characters 6..10 as one number.
        batteryInfo.put(KEY_BATTERY_VOLTAGE, getIntegerValeOfPosition(3, 2, replyInfo));
        batteryInfo.put(KEY_BATTERY_STATUS, getIntegerValeOfPosition(5, 1, replyInfo));
        batteryInfo.put(KEY_BATTERY_LEVEL, getIntegerValeOfPosition(6, 1, replyInfo));
        // The two-byte year at bytes 7..8 (characters 14..18) is followed by month at byte 9. The
        // three SPARE bytes after the second at byte 13 are not read.
        batteryInfo.put(KEY_BATTERY_LAST_CHARGING_YEAR, getIntegerValeOfPosition(7, 2, replyInfo));
        batteryInfo.put(KEY_BATTERY_LAST_CHARGING_MONTH, getIntegerValeOfPosition(9, 1, replyInfo));
        batteryInfo.put(KEY_BATTERY_LAST_CHARGING_DAY, getIntegerValeOfPosition(10, 1, replyInfo));
        batteryInfo.put(KEY_BATTERY_LAST_CHARGING_HOUR, getIntegerValeOfPosition(11, 1, replyInfo));
        batteryInfo.put(KEY_BATTERY_LAST_CHARGING_MINUTE, getIntegerValeOfPosition(12, 1, replyInfo));
        // A full battery reply needs at least 28 characters (2 * 13 + 2) for this last field.
        batteryInfo.put(KEY_BATTERY_LAST_CHARGING_SECOND, getIntegerValeOfPosition(13, 1, replyInfo));
        return batteryInfo;
    }

    /**
     * [0211SDK(1BYTE)HR_ALGORITHM(1BYTE)SLEEP_ALGORITHM(1BYTE)STEP_ALGORITHM(1BYTE)
     * GESTURE_RECOGNITION(1BYTE)PCB(1BYTE)DETAIL(12BYTE)]
     *
     * @param replyInfo
     *          The device info.
     * @return
     *          HashMap The version detail
     */
    public static HashMap<String, Object> parseVersionDetail(String replyInfo) {

        HashMap<String, Object> versionDetail = new HashMap<>(7);
        // The six one-byte version numbers at bytes 2..7 use the -1 fallback, but the DETAIL slice
        // below does not.
        versionDetail.put(KEY_VERSION_SDK, getIntegerValeOfPosition(2, 1, replyInfo));
        versionDetail.put(KEY_VERSION_HR_ALGORITHM, getIntegerValeOfPosition(3, 1, replyInfo));
        versionDetail.put(KEY_VERSION_SLEEP_ALGORITHM, getIntegerValeOfPosition(4, 1, replyInfo));
        versionDetail.put(KEY_VERSION_STEP_ALGORITHM, getIntegerValeOfPosition(5, 1, replyInfo));
        versionDetail.put(KEY_VERSION_GESTURE_RECOGNITION, getIntegerValeOfPosition(6, 1, replyInfo));
        versionDetail.put(KEY_VERSION_PCB, getIntegerValeOfPosition(7, 1, replyInfo));
        // DETAIL is bytes 8..19 (characters 16..40, twelve bytes). It is kept as hex text after
        // Util.removeAllSuffix with "00", not decoded. A reply shorter than 40 characters makes
        // substring throw, even though the numeric fields above would tolerate it.
        versionDetail.put(KEY_VERSION_DETAIL, Util.removeAllSuffix(replyInfo.substring(16, 40), "00"));
        return versionDetail;
    }

    public static String parseVersion(String replyInfo) {
        String detailVersion = null;
        // Builds the whole version map only to take the detail hex and turn it into text with
        // Util.hexString2String. The result is null only when the stored detail value is null; a
        // short reply throws inside parseVersionDetail instead.
        Object detailVersionObj = parseVersionDetail(replyInfo).get(KEY_VERSION_DETAIL);
        if(detailVersionObj != null){
            detailVersion = Util.hexString2String(detailVersionObj.toString());
        }
        return detailVersion;
    }

    public static String parseDeviceSN(String replyInfo) {
        // The serial number is bytes 2..19 (characters 4..40), passed to Util.removeAllSuffix with
        // "00" and then converted from hex to text. This differs from parseBtSn, which returns the
        // same slice as uppercase hex.
        return Util.hexString2String(Util.removeAllSuffix(replyInfo.substring(4, 40), "00"));
    }

    public static String parseDeviceModel(String replyInfo) {
        String model = null;
        // Byte 2 gives the model length in bytes, and the model text starts right after it at byte
        // 3.
        int lenth = getIntegerValeOfPosition(2, 1, replyInfo);
        // Example: a length byte of 05 gives substring(6, 16), ten hex characters for five bytes.
        // If the length byte is missing, the length is -1 and substring(6, 4) throws
        // StringIndexOutOfBoundsException.
        model = Util.hexString2String(replyInfo.substring(6, lenth * 2 + 6).toString());
        return model;
    }

    /**
     * [0203year(2byte)Month(1byte)Day(1byte)Hour(1byte)Minute(1byte)Second(1byte)Week(1byte)]
     *
     * @param replyInfo
     *          The device info.
     * @return
     *          HashMap The time info
     */
    public static HashMap<String, Object> parseDateTime(String replyInfo) {
        HashMap<String, Object> dateTimeInfo = new HashMap<>(7);
        // The year takes two bytes (2..3), so month starts at byte 4 and each later field moves
        // forward one byte, ending with the weekday at byte 9; a full reply is at least 20
        // characters.
        dateTimeInfo.put(KEY_TIME_YEAR, getIntegerValeOfPosition(2, 2, replyInfo));
        dateTimeInfo.put(KEY_TIME_MONTH, getIntegerValeOfPosition(4, 1, replyInfo));
        dateTimeInfo.put(KEY_TIME_DAY, getIntegerValeOfPosition(5, 1, replyInfo));
        dateTimeInfo.put(KEY_TIME_HOUR, getIntegerValeOfPosition(6, 1, replyInfo));
        dateTimeInfo.put(KEY_TIME_MINUTE, getIntegerValeOfPosition(7, 1, replyInfo));
        dateTimeInfo.put(KEY_TIME_SECOND, getIntegerValeOfPosition(8, 1, replyInfo));
        dateTimeInfo.put(KEY_TIME_WEEK_DAY, getIntegerValeOfPosition(9, 1, replyInfo));
        return dateTimeInfo;
    }
    /**
     *[02A0 TOTAL_STEP(4BYTE)   RESERVED((4BYTE)] [00 UINT32_t 0~4294967295 步数;
     *                                             04 UINT32_t 0~4294967295 千卡;
     *                                             08 UINT32_t 0~4294967295 米;
     *                                             12 UINT32_t 0~4294967295 剩余值 单位S;
     *                                             16 UINT8_t 0~254 瞬时心率,0 表示无效,255 表示还在测量中;
     *                                             17 reserved 一个字节]
     * @param replyInfo
     *            The device info.
     * @return HashMap The real-time activity info
     */
    public static HashMap<String, Object> parseDeviceRTAData(String replyInfo) {

        HashMap<String, Object> devceRtaData = new HashMap<>(5);

        // The layout comment's offsets 00, 04, 08, 12 and 16 are relative to the payload; adding
        // the two command bytes gives reply positions 2, 6, 10, 14 and 18, which is what the sums
        // below spell out.
        devceRtaData.put(KEY_RTA_TOTAL_STEP, getIntegerValeOfPosition(2, 4, replyInfo));

        // Example: calories sit at payload offset 4, so the reply position is 2 + 4 = 6 and the
        // value is read from characters 12..20.
        devceRtaData.put(KEY_RTA_TOTAL_CALORIES, getIntegerValeOfPosition((2 + 4), 4, replyInfo));

        devceRtaData.put(KEY_RTA_TOTAL_DISTANCES, getIntegerValeOfPosition((2 + 4 + 4), 4, replyInfo));

        devceRtaData.put(KEY_RTA_TOTAL_ACTIVE_TIME, getIntegerValeOfPosition((2 + 4 + 4 + 4), 4, replyInfo));

        // The instantaneous heart rate is one byte at reply position 18 (characters 36..38). Per
        // the layout comment, 0 means invalid and 255 means still measuring, and a reply under 38
        // characters gives -1 here.
        devceRtaData.put(KEY_RTA_HEART_RATE, getIntegerValeOfPosition((2 + 4 + 4 + 4 + 4), 1, replyInfo));
        return devceRtaData;
    }

    /**
     * [02A3 ERR_CODE(1BYTE)FW_VERSION(4BYTE)A-GPS_INFO(4BYTE)A-GPS_ERR_CODE(1BYTE)UTC_YEAR(1BYTE)UTC_MONTH(1BYTE)
     * UTC_DAY(1BYTE)UTC_HOUR(1BYTE)UTC_MINUTE(1BYTE)START_MODE(1BYTE)GNS(1BYTE)RESERVED((4BYTE)]
     * @param replyInfo
     *            The device info.
     * @return HashMap the gps info
     */
    public static HashMap<String, Object> parseGPSInfo(String replyInfo) {

        HashMap<String, Object> gpsInfo = new HashMap<>(12);

        // FW_VERSION and A-GPS_INFO are four bytes each (positions 3..6 and 7..10), so
        // A-GPS_ERR_CODE falls at byte 11 and the one-byte UTC and mode fields follow in order.
        gpsInfo.put(KEY_GPS_INFO_ERR_CODE, getIntegerValeOfPosition(2, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_FW_VERSION, getIntegerValeOfPosition(3, 4, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_AGPS_INFO, getIntegerValeOfPosition(7, 4, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_AGPS_ERR_CODE, getIntegerValeOfPosition(11, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_UTC_YEAR, getIntegerValeOfPosition(12, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_UTC_MONTH, getIntegerValeOfPosition(13, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_UTC_DAY, getIntegerValeOfPosition(14, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_UTC_HOUR, getIntegerValeOfPosition(15, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_UTC_MINUTE, getIntegerValeOfPosition(16, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_START_MODE, getIntegerValeOfPosition(17, 1, replyInfo));

        gpsInfo.put(KEY_GPS_INFO_GNS, getIntegerValeOfPosition(18, 1, replyInfo));

        // Only the first byte of the four-byte RESERVED field (byte 19) is read, so a reply of 40
        // characters fills every key.
        gpsInfo.put(KEY_GPS_INFO_RESERVED, getIntegerValeOfPosition(19, 1, replyInfo));
        return gpsInfo;
    }

    /**
     * [02A5 ERR_CODE(1BYTE)FW_VERSION(4BYTE)A-GPS_INFO(4BYTE)A-GPS_ERR_CODE(1BYTE)UTC_YEAR(1BYTE)UTC_MONTH(1BYTE)
     * UTC_DAY(1BYTE)UTC_HOUR(1BYTE)UTC_MINUTE(1BYTE)START_MODE(1BYTE)GNS(1BYTE)RESERVED((4BYTE)]
     * @param replyInfo
     *            The device info.
     * @return HashMap The gps status
     */
    public static HashMap<String, Object> parseGPSStatus(String replyInfo) {

        HashMap<String, Object> gpsStatus = new HashMap<>(12);

        // Same byte layout and offsets as parseGPSInfo, stored under the KEY_GPS_STATUS_* keys so
        // the two replies can be held apart.
        gpsStatus.put(KEY_GPS_STATUS_ERR_CODE, getIntegerValeOfPosition(2, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_FW_VERSION, getIntegerValeOfPosition(3, 4, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_AGPS_INFO, getIntegerValeOfPosition(7, 4, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_AGPS_ERR_CODE, getIntegerValeOfPosition(11, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_UTC_YEAR, getIntegerValeOfPosition(12, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_UTC_MONTH, getIntegerValeOfPosition(13, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_UTC_DAY, getIntegerValeOfPosition(14, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_UTC_HOUR, getIntegerValeOfPosition(15, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_UTC_MINUTE, getIntegerValeOfPosition(16, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_START_MODE, getIntegerValeOfPosition(17, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_GNS, getIntegerValeOfPosition(18, 1, replyInfo));

        gpsStatus.put(KEY_GPS_STATUS_RESERVED, getIntegerValeOfPosition(19, 1, replyInfo));
        return gpsStatus;
    }

    /**
     *
     * @param replyInfo group(1byte):00->set dial;01->set weather city dial;a0->phone unbind;e0->disconnect.
     * @return status:1byte. 0:uploading;1:uploading success;0xff:fail and no reason;0x01~0x7f:fail with reason.
     */
    public static int parseDialPlateOperationStatus(String replyInfo) {
        // The status byte is byte 2. A reply too short to hold it returns -1, which differs from
        // the band's own 0xff (255) failure code.
        int status = getIntegerValeOfPosition(2,1,replyInfo);

        return status;
    }

    /**
     *
     * @param replyInfo cmd(2bytes)+ TX_MTU(2bytes) + RX_MTU(2bytes) + PHY_speed(2bytes) + DLE-length(2bytes)
     * PHY_speed:0xffff,;0x0000 (PHY_2M,PHY_1M);0x0010 (PHY_2M);0x0001(PHY_1M)
     */
    public static HashMap<String, Object> parseBtMTU(String replyInfo){

        HashMap<String, Object> btMTUHashMap = new HashMap<>(4);
        // Four two-byte fields at bytes 2, 4, 6 and 8; the DLE length needs at least 20
        // characters, and any field past the end is -1.
        btMTUHashMap.put(KEY_MTU_TX_MTU, getIntegerValeOfPosition(2, 2, replyInfo));
        btMTUHashMap.put(KEY_MTU_RX_MTU, getIntegerValeOfPosition(4, 2, replyInfo));
        btMTUHashMap.put(KEY_MTU_PHY_SPEED, getIntegerValeOfPosition(6, 2, replyInfo));
        btMTUHashMap.put(KEY_MTU_DLE_LENGTH, getIntegerValeOfPosition(8, 2, replyInfo));

        return btMTUHashMap;
    }

    public static String  parseBtSn(String replyInfo){
        // Returns characters 4..40 (bytes 2..19) as uppercase hex without decoding to text; a
        // reply shorter than 40 characters throws.
        return replyInfo.substring(4,40).toUpperCase();
    }

    /**
     *
     * @param replyInfo   TotalSize(4BYTES) + activity, gps, spo2, swim, press and heart rate counts (2BYTES each)
     */
    public static HashMap<String, Object> parseLongPacketUserData(String replyInfo){
        HashMap<String, Object> syncPacket = new HashMap<>(7);
        // Total size is four bytes at positions 2..5, and the six record counts are two bytes each
        // at 6, 8, 10, 12, 14 and 16. The heart-rate count needs a reply of at least 36
        // characters.
        syncPacket.put(KEY_LONG_PACKET__TOTAL_SIZE,getIntegerValeOfPosition(2,4,replyInfo));
        syncPacket.put(KEY_LONG_PACKET_ACTIVITY_COUNT,getIntegerValeOfPosition(6,2,replyInfo));
        syncPacket.put(KEY_LONG_PACKET_GPS_COUNT,getIntegerValeOfPosition(8,2,replyInfo));
        syncPacket.put(KEY_LONG_PACKET_SPO2_COUNT,getIntegerValeOfPosition(10,2,replyInfo));
        syncPacket.put(KEY_LONG_PACKET_SWIM_COUNT,getIntegerValeOfPosition(12,2,replyInfo));
        syncPacket.put(KEY_LONG_PACKET_PRESS_COUNT,getIntegerValeOfPosition(14,2,replyInfo));
        syncPacket.put(KEY_LONG_PACKET_HEART_RATE_COUNT,getIntegerValeOfPosition(16,2,replyInfo));

        return syncPacket;
    }

    /**
     * Parse the integer value from the reply info according to the <code>position</code>
     * and the <code>length</code> .
     * @param position
     *          The byte position in the reply.
     * @param length
     *          The byte length of the value.
     * @param replyData
     *          The hex string of the reply.
     * @return
     *          Return integer value in the position if it is valid,or -1 if it is invalid.
     */
    private static int getIntegerValeOfPosition(int position, int length, String replyData) {
        int returnValue = SUPPORT_FUN_VALUE_INVALIDATE;
        if (replyData != null) {
            int replyCmdLength = replyData.length();
            // Both position and length are in bytes and are doubled to get character indexes.
            // Example: position 3 and length 2 need at least 10 characters and read substring(6,
            // 10); a 9-character reply returns -1 instead of throwing.
            if (replyCmdLength >= ((position * 2) + (length * 2))) {
                // Only this slice is converted; characters before and after it, including the
                // command code, are ignored.
                returnValue = Util.hexString2Decimal(replyData.substring((position * 2),
                        ((position * 2) + (length * 2))));
            }
        }
        return returnValue;
    }

    private static String getBattStatusByStatusCode(int statuscode) {
        int battStatRes;
        // Maps the battery-status byte from parseDeviceInfo to a string resource id.
        switch (statuscode) {
            case 1:
                battStatRes = R.string.batt_status_charging;
                break;
            case 2:
                battStatRes = R.string.batt_status_charge_full;
                break;
            case 3:
                battStatRes = R.string.batt_status_low;
                break;
            // Code 0 and any unlisted value, including 4 or 255, fall back to the normal label, so
            // this never fails on an unexpected code.
            case 0:
            default:
                battStatRes = R.string.batt_status_normal;
        }
        // Resolves through the application's static context, so the label follows the current
        // locale and needs sAppContext to be set.
        return SportsApplication.sAppContext.getString(battStatRes);
    }

    public static String parseDeviceBtAddress(String replyInfo) {
        // Six bytes at characters 4..16 are joined with colons in the order received and
        // uppercased. Example: a payload of a1b2c3d4e5f6 gives "A1:B2:C3:D4:E5:F6". A reply
        // shorter than 16 characters throws.
        return (replyInfo.substring(4, 6) + ":"
                + replyInfo.substring(6, 8) + ":"
                + replyInfo.substring(8, 10) + ":"
                + replyInfo.substring(10, 12) + ":"
                + replyInfo.substring(12, 14) + ":"
                + replyInfo.substring(14, 16)).toUpperCase();
    }

    public static int parsePhoneControlEvent(String replyInfo) {
        // Returns payload byte 2 as the event code, or -1 if the reply is too short to hold it.
        return getIntegerValeOfPosition(2, 1, replyInfo);
    }

    /**
     * Holds the parsed fields of a file-content reply. The fields are package-private and written
     * directly by parseSenFileContentReply, with getters for code outside the package.
     */
    public static class SendFileContentReply {
        /**
         * These widths match the lengths parseSenFileContentReply reads: four bytes for the
         * offset, one for the error code and four for the check code.
         */
        static final int OFFSET_LENGTH = 4;
        static final int ERROR_CODE_LENGTH = 1;
        static final int CHECK_CODE_LENGTH = 4;
        /**
         * Each field is -1 when the reply ended before its bytes.
         */
        int offset;
        int errorCode;
        int checkCode;

        public int getErrorCode() {
            return errorCode;
        }

        public int getOffset() {
            return offset;
        }

        public int getCheckCode() {
            return checkCode;
        }
    }

    public static SendFileContentReply parseSenFileContentReply(String replyInfo) {
        SendFileContentReply replyInfoContent = new SendFileContentReply();
        // Unlike the order of the constants above, the error code comes first at byte 2, then the
        // offset at bytes 3..6, then the check code at bytes 7..10. A full reply is at least 22
        // characters.
        replyInfoContent.errorCode = getIntegerValeOfPosition(2, 1, replyInfo);
        replyInfoContent.offset = getIntegerValeOfPosition(3, 4, replyInfo);
        replyInfoContent.checkCode = getIntegerValeOfPosition(7, 4, replyInfo);

        return replyInfoContent;
    }
}
