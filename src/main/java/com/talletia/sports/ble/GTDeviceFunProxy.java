/*
 * Static entry points turn app-level watch functions into command byte arrays and write them
 * through the shared GTDeviceDataAdapter instance. Single-packet settings call createCommand on
 * the given model and write one array. Multi-packet models such as calling notification, call
 * status and daily goals yield a list from getAllToBleCommand, and each array is written in list
 * order. Message alerts and music info instead go through LongPackageCommandRule, which receives a
 * function id, sequence 1 and the model's byte list and then sends itself. Every method returns
 * void, so no reply from the device comes back here.
 */
package com.talletia.sports.ble;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.sports.ble.tellavio.longConmand.LongPackageCommandRule;
import com.talletia.sports.ble.tellavio.longConmand.MessageAlert;
import com.talletia.sports.ble.tellavio.longConmand.MusicInfo;
import com.talletia.sports.ble.tellavio.shortConmand.AllGetCommand;
import com.talletia.sports.ble.tellavio.shortConmand.AppControlDevice;
import com.talletia.sports.ble.tellavio.shortConmand.CallingNotification;
import com.talletia.sports.ble.tellavio.shortConmand.CallingStatus;
import com.talletia.sports.ble.tellavio.shortConmand.DailyGoals;
import com.talletia.sports.ble.tellavio.shortConmand.HeartBeatDetectionMode;
import com.talletia.sports.ble.tellavio.shortConmand.HeartBeatDetectionRange;
import com.talletia.sports.ble.tellavio.shortConmand.RaiseHandLightScreen;
import com.talletia.sports.ble.tellavio.shortConmand.SedentaryAlert;
import com.talletia.sports.ble.tellavio.shortConmand.SingleDailyGoal;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherCity;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherControl;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherData;
import com.talletia.sports.utils.Logs;

public class GTDeviceFunProxy {

    private static final String TAG = "GTDeviceFunProxy";

    public static void setWeatherCity(String city) {
        Logs.d(TAG, "setWeatherCity");

        // The city string is wrapped in a WeatherCity model, and its createCommand yields the
        // single packet that is written.
        WeatherCity weatherCity = new WeatherCity(city);
        GTDeviceDataAdapter.getInstance().write(weatherCity.createCommand());
    }

    public static void setWeather(WeatherData weatherData) {
        Logs.d(TAG, "setWeather");

        GTDeviceDataAdapter.getInstance().write(weatherData.createCommand());
    }

    public static void setMessageAlert(MessageAlert messageAlert) {
        Logs.d(TAG, "setMessageAlert");

        // This is the long-payload path. The rule object gets the MessageAlert function id,
        // sequence number 1 and the alert's byte list, then sendLongPackageCommand is called with
        // null instead of writing through the adapter here.
        LongPackageCommandRule command = new LongPackageCommandRule();
        command.setFunctionId(MessageAlert.FUNCTION_ID_HEX_STR);
        command.setSeqData(1);
        command.setValueData(messageAlert.getByteDataList());
        command.sendLongPackageCommand(null);
    }

    public static void sendMusicInfo(MusicInfo musicInfo) {
        Logs.d(TAG, "sendMusicInfo");

        // Follows the same long-package steps as setMessageAlert, but uses MusicInfo's function id
        // and byte list.
        LongPackageCommandRule cmd = new LongPackageCommandRule();
        cmd.setFunctionId(MusicInfo.FUNCTION_ID_HEX_STR);
        cmd.setSeqData(1);
        cmd.setValueData(musicInfo.getByteDataList());
        cmd.sendLongPackageCommand(null);
    }

    public static void setCallingNotification(@NonNull String phoneNumber, @Nullable String contactsName) {
        CallingNotification callingNotification = new CallingNotification();
        callingNotification.setPhoneNum(phoneNumber);
        // TextUtils.isEmpty is true for null or "", so in those cases the name stays unset and
        // only the phone number goes into the commands.
        if (!TextUtils.isEmpty(contactsName)) {
            callingNotification.setContactName(contactsName);
        }
        // Writes each array from getAllToBleCommand in list order; an empty list writes nothing.
        callingNotification.getAllToBleCommand().forEach(bytes -> {
            GTDeviceDataAdapter.getInstance().write(bytes);
        });
    }

    public static void answerCalling() {
        CallingStatus callingStatus = new CallingStatus();
        // answerCalling sends status 1 and hangUpCalling sends status 2; these are the only two
        // status values set in this class.
        callingStatus.setStatus(1);
        callingStatus.getAllToBleCommand().forEach((bytes) -> {
            GTDeviceDataAdapter.getInstance().write(bytes);
        });
    }

    public static void hangUpCalling() {
        CallingStatus callingStatus = new CallingStatus();
        callingStatus.setStatus(2);
        callingStatus.getAllToBleCommand().forEach((bytes) -> {
            GTDeviceDataAdapter.getInstance().write(bytes);
        });
    }

    public static void setHeartBeatMode(HeartBeatDetectionMode heartBeatDetectionMode) {
        GTDeviceDataAdapter.getInstance().write(heartBeatDetectionMode.createCommand());
    }

    public static void setHeartBeatRange(HeartBeatDetectionRange heartBeatDetectionRange) {
        GTDeviceDataAdapter.getInstance().write(heartBeatDetectionRange.createCommand());
    }

    public static void setSedentaryAlert(SedentaryAlert sedentaryAlert) {
        GTDeviceDataAdapter.getInstance().write(sedentaryAlert.createCommand());
    }

    /**
     * A freshly constructed AppControlDevice with no fields set produces the command written here.
     */
    public static void stopFindPhone() {
        AppControlDevice cmd = new AppControlDevice();
        GTDeviceDataAdapter.getInstance().write(cmd.createCommand());
    }

    /**
     * The three getters differ only in the AllGetCommand key passed to createGetCmdByKey, and each
     * writes one query packet.
     */
    public static void getVersionDetail() {
        GTDeviceDataAdapter.getInstance().write(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_VERSION));
    }

    public static void getDeviceSN() {
        GTDeviceDataAdapter.getInstance().write(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_DEVICE_SN));
    }

    public static void getDeviceModel() {
        GTDeviceDataAdapter.getInstance().write(AllGetCommand.createGetCmdByKey(AllGetCommand.KEY_GET_DEVICE_MODEL));
    }

    public static void setRaiseHandLight(RaiseHandLightScreen raiseHandLightScreen) {
        GTDeviceDataAdapter.getInstance().write(raiseHandLightScreen.createCommand());
    }

    public static void setDailyGoals(DailyGoals dailyGoals) {
        // Goals may span several packets, which are written one after another in list order.
        dailyGoals.getAllToBleCommand().forEach((cmd) -> {
            GTDeviceDataAdapter.getInstance().write(cmd);
        });
    }

    public static void setSingleDailyGoal(SingleDailyGoal singleDailyGoal) {
        singleDailyGoal.getAllToBleCommand().forEach((bytes) -> {
            GTDeviceDataAdapter.getInstance().write(bytes);
        });
    }

    public static void setWeatherControl(WeatherControl weatherControl) {
        GTDeviceDataAdapter.getInstance().write(weatherControl.createCommand());
    }

}
