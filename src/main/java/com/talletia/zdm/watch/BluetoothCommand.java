/*
 * Drives a firmware transfer and device queries through FotaInvocation, blocking each call until a
 * reply arrives or a timeout passes. Each waiting command sets the shared waiting flag and polls
 * it; the registered observer parses hex-string replies by their four-character id, stores results
 * such as offset, version or error in static fields, and clears the flag. init must run first so
 * replies reach the observer, and restart unregisters it. A transfer goes through start, optional
 * setPRN, repeated send calls that pause for an acknowledgment every prn packets, and end.
 */
package com.talletia.zdm.watch;

import com.talletia.sports.module.FotaInvocation;
import com.talletia.zdm.util.ByteUtil;
import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BluetoothCommand {
    /**
     * Set true just before a wait and cleared by the observer on any recognized reply, whichever
     * command it answers; still true after waiting() means a timeout.
     */
    private static volatile boolean waiting = false;

    /**
     * Last checksum and offset parsed from a D102 or D106 reply; start, and getOffset on timeout
     * or write failure, reset it to null.
     */
    private static volatile Offset offset = null;

    private static volatile String version = null;

    private static volatile String model = null;

    private static volatile String sn = null;

    private static volatile String batteryValue = null;

    /**
     * Set when a D102 or D103 reply carries a non-zero error code; send and end reset it before
     * waiting.
     */
    private static volatile boolean sendError = false;

    /**
     * Packets sent between acknowledgment waits in send; starts at 1, so each packet waits until
     * setPRN changes it.
     */
    private static int prn = 1;

    private static int currentSendTimes = 0;

    private static FotaInvocation.FotaGTDataObserver observer = new FotaInvocation.FotaGTDataObserver() {
        @Override
        public void onChanged(String data) {
            // The reply id is the first four characters, so data must be at least four characters
            // long.
            String cmd = data.substring(0, 4);
            MyLog.d("onChanged=" + data);
            switch (cmd) {
            case "D101":
                waiting = false;
                break;
            case "D105":
                waiting = false;
                break;
            case "D102":
                // Characters 4–6 hold a one-byte error code; any non-zero value sets sendError.
                int transfer_errorCode = FotaInvocation
                        .hexString2Decimal(data.substring(4, 6));

                if (transfer_errorCode != 0x00) {
                    MyLog.d("transfor error=" + transfer_errorCode);
                    sendError = true;
                } else {
                    offset = new Offset();
                    // Checksum occupies characters 6–14 and offset 14–22, each four bytes whose
                    // pair order is reversed before hex parsing; D106 below uses the opposite
                    // field order.
                    offset.checkSum = FotaInvocation
                            .hexString2Decimal(bigEnd2LittleEnd(
                                    data.substring(6, 14)));

                    offset.offset = FotaInvocation
                            .hexString2Decimal(bigEnd2LittleEnd(
                                    data.substring(14, 22)));
                    MyLog.d("transfor replay checkSum=" + offset.checkSum
                            + ",offset=" + offset.offset);
                }
                waiting = false;
                break;
            case "D103":
                int end_errorCode = FotaInvocation.hexString2Decimal(data
                        .substring(4, 6));

                if (end_errorCode != 0x00) {
                    MyLog.d("transfor error=" + end_errorCode);
                    sendError = true;
                }
                waiting = false;
                break;
            case "D107":
                waiting = false;
                break;
            case "D104":
                waiting = false;
                break;
            case "D106":
                offset = new Offset();
                offset.offset = FotaInvocation.hexString2Decimal(bigEnd2LittleEnd(data.substring(6, 14)));
                offset.checkSum = FotaInvocation.hexString2Decimal(bigEnd2LittleEnd(data.substring(14, 22)));
                MyLog.d("getoffset checkSum=" + offset.checkSum + ",offset=" + offset.offset);
                waiting = false;
                break;
            case "0211":
                // Characters 16–40 hold 12 bytes of hex that decode to the version text.
                version = Util.hexString2String(data.substring(16, 40));
                MyLog.d("version=" + version);
                waiting = false;
                break;


            case "02A1":
                model = Util.hexString2String(data.substring(6));
                MyLog.d("model=" + model);
                waiting = false;
                break;

            case "0206":
                BluetoothCommand.sn = Util.hexString2String(data.substring(4));
                MyLog.d("sn=" + sn);
                waiting = false;
                break;
            case "0201":
                batteryValue = FotaInvocation.parseDeviceInfo(data).get("enege");
                MyLog.d("batteryValue=" + batteryValue);
                waiting = false;
                break;
            // Unrecognized ids leave waiting set, so the caller keeps polling until a known reply
            // or the timeout.
            default:
            }
        }

        // Reverses the order of two-character groups, so '0A0B0C0D' becomes '0D0C0B0A'; the input
        // must have even length.
        private String bigEnd2LittleEnd(String source) {
            StringBuilder sb = new StringBuilder();

            int length = source.length();
            while (length > 0) {
                sb.append(source.substring(length - 2, length));
                length -= 2;
            }
            return sb.toString();
        }
    };

    public static void init() {
        // Removing before adding keeps repeated init calls from leaving the observer registered
        // twice.
        FotaInvocation.removeGtDataObserver(observer);
        FotaInvocation.addGtDataObserver(observer);
    }

    private static void waiting() {
        waiting(5);
    }

    /**
     * Polls every 100 ms until the flag clears or the seconds elapse and reports nothing, so
     * callers read the flag afterwards; interruptions are ignored and polling continues.
     */
    private static void waiting(int seconds) {
        final long time = System.currentTimeMillis();
        while (waiting) {
            long now = System.currentTimeMillis();
            if (now - time >= seconds * 1000) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    private static void addBytes(byte[] data, List<Byte> bytes) {
        for (int i = 0; i < data.length; i++) {
            bytes.add(data[i]);
        }
    }

    private static byte[] toBytes(List<Byte> bytes) {
        byte[] data = new byte[bytes.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = bytes.get(i);
        }
        return data;
    }

    public static boolean setTotalSize(int firmwareType, int fileSize) {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xd1);
        bytes.add((byte) 0x07);
        // Each int is appended as its four array bytes in reverse index order, giving a 10-byte
        // packet: d1 07, type, size.
        byte[] firmarry = ByteUtil.intToByteArray(firmwareType);
        bytes.add(firmarry[3]);
        bytes.add(firmarry[2]);
        bytes.add(firmarry[1]);
        bytes.add(firmarry[0]);
        byte[] fileSizearry = ByteUtil.intToByteArray(fileSize);
        bytes.add(fileSizearry[3]);
        bytes.add(fileSizearry[2]);
        bytes.add(fileSizearry[1]);
        bytes.add(fileSizearry[0]);

        boolean rlt = false;
        if (writeFile(toBytes(bytes))) {
            waiting = true;
            waiting();
            // True only if some reply cleared the flag within 5 seconds; the reply's content is
            // not checked.
            rlt = !waiting;
        }
        return rlt;
    }

    /**
     * 固件传输指令
     * @param firmwareType  固件类型
     * @param fileSize 文件大小
     * @param crc32 文件的crc32
     * @return
     */
    public static boolean start(int firmwareType, int fileSize, String crc32) {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xd1);
        bytes.add((byte) 0x01);
        // Firmware type is narrowed to one byte, so only its low 8 bits are sent; the crc32 string
        // follows a zero byte as its default-charset bytes.
        bytes.add((byte) firmwareType);
        byte[] fileSizearry = ByteUtil.intToByteArray(fileSize);
        bytes.add(fileSizearry[3]);
        bytes.add(fileSizearry[2]);
        bytes.add(fileSizearry[1]);
        bytes.add(fileSizearry[0]);
        bytes.add((byte) 0x00);
        addBytes(crc32.getBytes(), bytes);

        boolean rlt = false;
        if (writeFile(toBytes(bytes))) {
            waiting = true;
            waiting();
            rlt = !waiting;
        }
        // Runs whether or not the command succeeded, so each new transfer starts its packet count
        // at zero with no stale offset.
        currentSendTimes = 0;
        offset = null;

        return rlt;
    }

    public static boolean setPRN(int cmdPRN) {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xd1);
        bytes.add((byte) 0x05);
        bytes.add((byte) cmdPRN);
        boolean rlt = false;
        if (writeFile(toBytes(bytes))) {
            waiting = true;
            waiting();
            rlt = !waiting;
            // prn changes only when the write succeeds, even if no reply follows; the value is
            // sent as one byte, and 0 makes every send wait because the count is always at least
            // 0.
            prn = cmdPRN;
        }
        return rlt;
    }

    public static boolean setOffset(int loadingOffset, int loadedCrc) {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xd1);
        bytes.add((byte) 0x04);

        // Packet is d1 04 followed by the resume offset and the checksum of data already loaded,
        // each four bytes in reverse array order.
        byte[] array = ByteUtil.intToByteArray(loadingOffset);
        bytes.add(array[3]);
        bytes.add(array[2]);
        bytes.add(array[1]);
        bytes.add(array[0]);

        array = ByteUtil.intToByteArray(loadedCrc);
        bytes.add(array[3]);
        bytes.add(array[2]);
        bytes.add(array[1]);
        bytes.add(array[0]);

        boolean rlt = false;
        if (writeFile(toBytes(bytes))) {
            waiting = true;
            waiting();
            rlt = !waiting;
        }
        return rlt;

    }

    /**
     * Returns the stored offset without sending anything; null after start until a D102 or D106
     * reply arrives.
     */
    public static Offset getSendedOffset() {
        return offset;
    }

    public static boolean send(byte[] cmd, int len) {
        // 244 payload bytes plus the 3-byte header caps a packet at 247 bytes; only the first len
        // bytes of cmd are sent.
        if (len > 244) {
            return false;
        }
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xd1);
        bytes.add((byte) 0x02);
        bytes.add((byte) 0x00);
        for (int i = 0; i < len; i++) {
            bytes.add(cmd[i]);
        }
        boolean rlt = writeFile(toBytes(bytes));
        if (rlt) {
            currentSendTimes++;
        }

        // With prn 4, packets 1–3 return just the write result and the 4th waits up to 5 s for a
        // reply, returning false on timeout or a reported error; the check also runs when this
        // write failed.
        if (currentSendTimes >= prn) {
            MyLog.d("waiting prn");
            // Clearing first keeps an error from an earlier batch from being reported for this
            // one.
            sendError = false;
            waiting = true;
            waiting();
            currentSendTimes = 0;
            rlt = !sendError && !waiting;
        }
        return rlt;
    }

    public static Offset getOffset() {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xd1);
        bytes.add((byte) 0x06);
        if (writeFile(toBytes(bytes))) {
            waiting = true;
            waiting();
            // On timeout or write failure the result is null; otherwise it is whatever offset
            // holds after the reply, normally set by D106.
            if (waiting) {
                offset = null;
            }
        } else {
            offset = null;
        }

        return offset;
    }

    public static boolean end(int fileSize, byte[] crc32) {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xd1);
        bytes.add((byte) 0x03);
        byte[] fileSizearry = ByteUtil.intToByteArray(fileSize);
        bytes.add(fileSizearry[3]);
        bytes.add(fileSizearry[2]);
        bytes.add(fileSizearry[1]);
        bytes.add(fileSizearry[0]);
        // Unlike start, crc32 is appended as raw bytes, and the wait allows 20 seconds.
        addBytes(crc32, bytes);
        boolean rlt = false;
        if (writeFile(toBytes(bytes))) {
            sendError = false;
            waiting = true;
            waiting(20);
            rlt = !waiting && !sendError;
        }
        return rlt;
    }

    public static void restart() {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xf0);
        bytes.add((byte) 0x01);

        // Sent with write rather than writeFile and without waiting; removing the observer
        // afterwards means init must run again before later replies are handled.
        write(toBytes(bytes));
        FotaInvocation.removeGtDataObserver(observer);
    }

    public static String getDeviceVersion() {
        MyLog.d("Send bluetooth command to get version");
        // Cleared first so a stale value is not mistaken for a reply; if no 0211 reply sets it
        // within 1 second, FotaInvocation.getVersion supplies the value.
        version = null;
        if (write(FotaInvocation
                .createGetCmdByKey(FotaInvocation.KEY_GET_VERSION))) {
            waiting = true;
            waiting(1);
        }
        if (version == null) {
            version = FotaInvocation.getVersion();
        }
        return version;
    }


    public static String getDeviceSN() {
        MyLog.d("Send bluetooth command to get sn");
        // Same fallback pattern as getDeviceVersion, using 0206 replies and getSerialNumber.
        sn = null;
        if (write(FotaInvocation
                .createGetCmdByKey(FotaInvocation.KEY_GET_DEVICE_SN))) {
            waiting = true;
            waiting(1);
        }
        if (sn == null) {
            sn = FotaInvocation.getSerialNumber();
            MyLog.d("getSerialNumber: "+sn);
        }
        return sn;
    }

    public static String getBattery() {
        MyLog.d("Send bluetooth command to get battery");
        batteryValue = null;
        if (write(FotaInvocation
                .createGetCmdByKey(FotaInvocation.KEY_GET_DEVICE_INFO))) {
            waiting = true;
            waiting(1);
        }
        MyLog.d("getBattery from bluetooth: " + batteryValue);
        if (batteryValue == null) {
            // A failing fallback is logged and leaves batteryValue null, which is then returned.
            try {
                batteryValue = FotaInvocation.getBattery();
            } catch (Exception e) {
                MyLog.printStack(e);
            }
            MyLog.d("getCurWatch().getBattery battery=" + batteryValue);
        }
        return batteryValue;
    }

    public static String getModel() {
        MyLog.d("Send bluetooth command to get model");
        model = null;
        if (write(FotaInvocation
                .createGetCmdByKey(FotaInvocation.KEY_GET_DEVICE_MODEL))) {
            waiting = true;
            waiting(1);
        }
        if (model == null) {
            model = FotaInvocation.getModel();
        }
        return model;
    }

    /**
     * Up to 10 attempts with a 500 ms sleep after each failure, including the last, so a link that
     * keeps failing blocks about 5 seconds before false is returned.
     */
    private static boolean write(byte[] buff) {
        int times = 0;
        boolean rlt = false;
        do {
            rlt = FotaInvocation.write(buff);
            if (!rlt) {
                times++;
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    MyLog.d(e.getMessage());
                }
            }
        } while (!rlt && times < 10);
        return rlt;
    }

    /**
     * Same retry rule as write, but through FotaInvocation.writeFile, which carries every d1
     * transfer packet.
     */
    private static boolean writeFile(byte[] buff) {
        int times = 0;
        boolean rlt = false;
        do {
            rlt = FotaInvocation.writeFile(buff);
            if (!rlt) {
                times++;
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    MyLog.d(e.getMessage());
                }
            }
        } while (!rlt && times < 10);
        return rlt;
    }

    /**
     * Holds a reply's offset and checksum; the fields are package-private and set only by the
     * observer.
     */
    public static class Offset {
        int offset;

        int checkSum;
    }
}
