package com.talletia.sports.module;

import com.talletia.sports.ble.AbstractGTDataObserver;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.ReplyDataParser;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.shortConmand.AllGetCommand;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.WatchManager;

import java.util.HashMap;

/**
 * Custom encapsulation, open to Fota
 */

public class FotaInvocation {
    /**
     * Opcode strings for the FOTA side, each four hex digits; callers pass them as-is, so their
     * values must not change.
     */
    public static final String CMD_GET_VERSION = "0211";
    public static final String CMD_GET_DEVICE_SN = "0206";
    public static final String CMD_GET_DEVICE_MODEL = "02A1";
    public static final String CMD_GET_DEVICE_INFO = "0201";

    public static final String LCMD_SET_TRANSFER_START = "D101";
    public static final String LCMD_SET_TRANSFER_DATA = "D102";
    public static final String LCMD_SET_TRANSFER_END = "D103";
    public static final String LCMD_SET_TRANSFER_OFFSET = "D104";
    public static final String LCMD_GET_TRANSFER_OFFSET = "D106";
    public static final String LCMD_SET_TRANSFER_PRN = "D105";
    public static final String LCMD_SET_TRANSFER_TOTAL_FILE_SIZE = "D107";
    public static final String KEY_ENEGE = "enege";

    /**
     * Aliases of the AllGetCommand keys, so FOTA code can build get commands with
     * createGetCmdByKey without importing AllGetCommand.
     */
    public static final ByteData KEY_GET_VERSION = AllGetCommand.KEY_GET_VERSION;
    public static final ByteData KEY_GET_DEVICE_SN = AllGetCommand.KEY_GET_DEVICE_SN;
    public static final ByteData KEY_GET_DEVICE_INFO = AllGetCommand.KEY_GET_DEVICE_INFO;
    public static final ByteData KEY_GET_DEVICE_MODEL = AllGetCommand.KEY_GET_DEVICE_MODEL;

    //Fota update region
    public static final int FOTA_AREA_ASIC = 1;
    public static final int FOTA_AREA_AMERICA = 2;
    public static final int FOTA_AREA_EU = 3;
    public static final int FOTA_AREA_CH = 4;

    /**
     * Default observer with an empty onChanged; subclasses override it to receive device replies
     * once registered through addGtDataObserver.
     */
    public static class FotaGTDataObserver extends AbstractGTDataObserver{

        @Override
        public void onChanged(String json) {
        }
    }

    /**
     * fota can invoke this method remove data observer.
     *
     * @param observer
     */
    public static void removeGtDataObserver(AbstractGTDataObserver observer) {
        // An observer registered with addGtDataObserver keeps getting data until it is passed
        // here.
        GTDeviceDataAdapter.getInstance().removeGtDataObserver(observer);
    }

    /**
     * fota use this method add data observer.
     *
     * @param observer listen data from device.
     */
    public static void addGtDataObserver(AbstractGTDataObserver observer) {
        GTDeviceDataAdapter.getInstance().addGtDataObserver(observer);
    }

    /**
     * fota can use this method send command(Short-Connection) to device.
     *
     * @param data command value
     */
    public static boolean write(byte[] data) {
        return GTDeviceDataAdapter.getInstance().write(data);
    }

    /**
     * Invoke this method to send fota file data to watch through Bluetooth
     *
     * @param data fota file data
     */
    public static boolean writeFile(byte[] data) {
        return GTDeviceDataAdapter.getInstance().writeFile(data);
    }

    /**
     * fota use this method parse reply data.
     *
     * @param reply
     */
    public static HashMap<String, String> parseDeviceInfo(String reply) {
        return ReplyDataParser.parseDeviceInfo(reply);
    }

    /**
     * fota use this method according to cmd to get cmd, Short-Connection
     *
     * @param key
     */
    public static byte[] createGetCmdByKey(ByteData key) {
        return AllGetCommand.createGetCmdByKey(key);
    }

    /**
     * Judge whether command can be sent
     */
    public static boolean canSendCmd() {
        return CmdTransmissionController.canSendCmd();
    }

    /**
     * Is Connected Watch ?
     */
    public static boolean isConnectedWatch() {
        // getCurWatch() is dereferenced without a check, so this and the getters below require a
        // current watch to exist.
        return WatchManager.get().getCurWatch().isConnected();
    }

    /**
     * Get version of watch
     */
    public static String getVersion() {
        return WatchManager.get().getCurWatch().getVersionDetail();
    }

    /**
     * Get Serial number of watch
     */
    public static String getSerialNumber() {
        return WatchManager.get().getCurWatch().getSerialNumber();
    }

    /**
     * Get Id of watch
     */
    public static String getWatchId() {
        return WatchManager.get().getCurWatch().getId();
    }

    public static String getModel() {
        return WatchManager.get().getCurWatch().getModel();
    }

    public static int getBleMtu() {
        // The MTU comes from WatchManager itself, not from the current watch object.
        return WatchManager.get().getBleMtu();
    }

    /**
     * Get Battery level of watch
     */
    public static String getBattery() {
        return WatchManager.get().getCurWatch().getBattery();
    }

    /**
     * Get run mode of watch
     */
    public static String getRunMode() {
        return WatchManager.get().getCurWatch().getRunMode();
    }

    public static String getResFlag() {
        return WatchManager.get().getCurWatch().getResFlag();
    }

    /**
     * Hex to decimal
     *
     * @param hex
     */
    public static int hexString2Decimal(String hex) {
        return Util.hexString2Decimal(hex);
    }

    /**
     * Get Fota update regional attribute value
     *
     * @return China:4, otherwise 2
     */
    public static int getFotaArea() {
        // Only FOTA_AREA_CH or FOTA_AREA_AMERICA is ever returned; FOTA_AREA_ASIC and FOTA_AREA_EU
        // never come from this method.
        if (Utils.flavorAreaInternal()) {
            return FOTA_AREA_CH;
        } else {
            return FOTA_AREA_AMERICA;
        }
    }
}
