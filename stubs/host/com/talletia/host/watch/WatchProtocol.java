/*
 * Plays the watch end of a BLE link: onWrite takes each packet the phone writes and routes it by
 * its leading bytes to handlers for binding, queries, settings, health and sport sync, call and
 * message alerts, and file transfer. Each handler answers through Link.send with packets that
 * Packet builds from this object's fields and its recorded-data maps. Long commands that begin
 * with 33DAADDAAD are gathered across writes until their declared length arrives, then checked
 * with CRC-16 before their function is dispatched. The bind key, received files, calls, messages
 * and song are kept for the accessors, which hand back copies of the lists and maps. A file's data
 * and end frames are taken only after D1 01 has begun it.
 */
package com.talletia.host.watch;

import com.talletia.host.StandInLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * Stand-in (part watch): the watch's side of the BLE protocol, without Android. It takes every
 * packet the phone writes, keeps what it was told (bind key, settings, files), and answers with
 * packets built from the data given to it through WatchStandIn. Multi-byte fields are
 * little-endian unless the phone's parser reads them as plain hex (noted where so).
 */
final class WatchProtocol {
    /** Where replies go: the notify characteristic. */
    interface Link {
        void send(byte[] packet);
    }

    private final Link link;
    private final SecureRandom random = new SecureRandom();

    // Identity
    String address;
    String firmware = "V1.0.0";
    String serial = "WSTANDIN0000000001";
    String model = "W1";
    int battery = 80;
    boolean charging;
    int runMode;  // 1: not the normal mode, as after a firmware update that did not finish
    boolean boundElsewhere;
    boolean refusesDials;
    int mtu = 23;
    int maxMtu = 517;

    // What the phone set
    private byte[] key;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> fileTypes = Collections.synchronizedMap(new LinkedHashMap<>());
    private byte[] alarms = idleAlarms();  // version, count, then the 13-byte alarm slots (long command 0E)

    // The data the watch has recorded, by day
    final Map<LocalDate, int[]> steps = new TreeMap<>();          // firstMinute, interval, counts...
    final Map<LocalDate, int[]> heartRates = new TreeMap<>();     // firstMinute, interval, bpm...
    final Map<LocalDate, int[]> sleep = new TreeMap<>();          // wakeHour, wakeMinute, (status, minutes)...
    final Map<LocalDate, int[]> bloodOxygen = new TreeMap<>();    // firstMinute, interval, spo2...
    final List<int[]> sportRecords = new ArrayList<>();           // y,M,d,h,m,s,type,steps,secs,kcal,m,avgHr,maxHr
    // What the sport records measured, each handed over once: y,M,d,h,m,s of the record's start,
    // then the track's latitude/longitude pairs, the field's two corners, the speeds
    final List<double[]> tracks = new ArrayList<>();
    final List<double[]> fields = new ArrayList<>();
    final List<double[]> speeds = new ArrayList<>();
    private int trackPackage;  // the package of the first track that the phone has not taken yet

    // What the watch shows: incoming calls (number, name), message texts, the song playing
    private final List<String[]> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private volatile String[] music;
    private ByteArrayOutputStream callParts;

    // Long command being put together
    private ByteArrayOutputStream longCmd;
    private int longCmdSize;

    // File being received
    private ByteArrayOutputStream file;
    private String fileName;
    private String fileType;
    private long fileSize;
    private int prn = 10;
    private int packetsSinceAck;
    private boolean firmwareTransfer;
    private int dialOperationPending = -1;

    WatchProtocol(Link link) {
        this.link = link;
    }

    List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    Map<String, byte[]> files() {
        synchronized (files) {
            return new LinkedHashMap<>(files);
        }
    }

    String fileType(String name) {
        return fileTypes.get(name);
    }

    synchronized boolean isBound() {
        return key != null;
    }

    synchronized String keyHex() {
        return key == null ? null : hex(key);
    }

    synchronized void bindTo(String keyHex) {
        key = keyHex == null ? null : unhex(keyHex);
    }

    /** One packet written by the phone. */
    synchronized void onWrite(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        if (longCmd != null && (data[0] & 0xFF) == 0x33 && !startsWith(data, "33DAADDAAD")) {
            longCmd.write(data, 1, data.length - 1);
            finishLongCommand();
            return;
        }
        if (startsWith(data, "33DAADDAAD") && data.length >= 12) {
            longCmdSize = u16(data, 6) + 2;
            longCmd = new ByteArrayOutputStream();
            longCmd.write(data, 1, data.length - 1);
            finishLongCommand();
            return;
        }
        String cmd = hex(data);
        if (!cmd.startsWith("D102")) {
            commands.add(cmd);
        }
        if (cmd.startsWith("D1")) {
            onFileCommand(data);
        } else if (cmd.startsWith("0B")) {
            onBindCommand(data);
        } else if (cmd.startsWith("02")) {
            onGetCommand(cmd);
        } else if (cmd.startsWith("03")) {
            onSetCommand(data);
        } else if (cmd.startsWith("0501") && data.length >= 4) {
            onCallPart(data);
        } else if (cmd.startsWith("08")) {
            onHealthCommand(cmd);
        } else if (cmd.startsWith("09")) {
            onSportCommand(cmd);
        } else if (cmd.startsWith("0A")) {
            print("weather " + cmd);
            send(data[0], data[1], 0);
        } else {
            print("command " + cmd);
        }
    }

    private static void print(String what) {
        StandInLog.print("Watch", what);
    }

    private void finishLongCommand() {
        if (longCmd.size() < longCmdSize) {
            return;
        }
        byte[] frame = longCmd.toByteArray();
        longCmd = null;
        int length = longCmdSize - 2;
        int crc = u16(frame, length);
        if (crc != crc16(frame, 0, length)) {
            commands.add("33" + hex(frame) + " (bad CRC)");
            print("long command with a bad CRC 33" + hex(frame));
            return;
        }
        commands.add("33" + hex(frame));
        int function = u16(frame, 7);
        byte[] value = Arrays.copyOfRange(frame, 11, length);
        if (function == 0x04 && value.length >= 3) {
            int type = value[1] & 0xFF;
            print("data sync of the " + (type == 1 ? "blood oxygen" : type == 7 ? "tracks" : type == 8 ? "football fields"
                    : type == 9 ? "speeds" : "type " + type) + ((value[2] & 0xFF) == 1 ? " of today" : "") + ": "
                    + ((value[0] & 0xFF) == 1 ? "the phone took the last" : "asked"));
            onHealthData(value[0] & 0xFF, value[1] & 0xFF, (value[2] & 0xFF) == 1);
        } else if (function == 0x0B && value.length >= 7) {
            // message alert: flags for contact, number, message; then each as 00, length, UTF-8
            int i = 7;
            String text = null;
            for (int item = 2; item <= 4; item++) {
                if (value[item] != 0 && i + 5 <= value.length) {
                    int n = (int) u32(value, i + 1);
                    text = new String(value, i + 5, Math.min(n, value.length - i - 5), StandardCharsets.UTF_8);
                    i += 5 + n;
                }
            }
            if (text != null) {
                messages.add(text);
            }
            print("message alert " + text);
        } else if (function == 0x0E) {
            alarms = value;
            StringBuilder set = new StringBuilder();
            for (int i = 2; i + 13 <= value.length; i += 13) {
                if ((value[i + 1] & 0xFF) != 0xAA) {
                    set.append(String.format(" %d at %02d:%02d (status %02X, repeat %02X)", value[i], value[i + 3],
                            value[i + 4], value[i + 1], value[i + 5]));
                }
            }
            print("alarms kept:" + (set.length() == 0 ? " none set" : set));
        } else if (function == 0x0F) {
            print("alarms asked");
            link.send(longFrame(0x0F, new Packet().bytes(alarms)));
        } else if (function == 0x0A && value.length >= 7) {
            int n = Math.min(u16(value, 5), value.length - 7);
            music = new String[]{new String(value, 7, n, StandardCharsets.UTF_8), value[0] == 1 ? "playing" : "stopped"};
            print("music " + music[0] + ", " + music[1]);
        } else {
            print("long command 33" + hex(frame));
        }
    }

    /** Ten alarm slots, each idle (status AA). */
    private static byte[] idleAlarms() {
        byte[] a = new byte[2 + 10 * 13];
        a[1] = 10;
        for (int i = 0; i < 10; i++) {
            a[2 + i * 13] = (byte) (i + 1);
            a[3 + i * 13] = (byte) 0xAA;
        }
        return a;
    }

    /** An incoming call comes in parts of 16 bytes: number and name lengths, number, name. */
    private void onCallPart(byte[] d) {
        if ((d[3] & 0xFF) == 1 || callParts == null) {
            callParts = new ByteArrayOutputStream();
        }
        callParts.write(d, 4, d.length - 4);
        if ((d[3] & 0xFF) == (d[2] & 0xFF)) {
            byte[] c = callParts.toByteArray();
            callParts = null;
            int numberLength = c[0] & 0xFF;
            int nameLength = c[1] & 0xFF;
            String number = new String(c, 2, Math.min(numberLength, c.length - 2), StandardCharsets.US_ASCII);
            String name = nameLength == 0 || c.length < 2 + numberLength + nameLength ? null
                    : new String(c, 2 + numberLength, nameLength, StandardCharsets.UTF_8);
            calls.add(new String[]{number, name});
            print("incoming call " + number + (name == null ? "" : " " + name));
        }
    }

    List<String[]> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    String[] music() {
        return music;
    }

    // ---- binding (0B) ----

    private void onBindCommand(byte[] d) {
        int k = d[1] & 0xFF;
        if (k == 0x01) {
            // The reply always has its full length; a refusal (bound to another phone) carries
            // no random bytes.
            byte[] r = new byte[12];
            if (!boundElsewhere) {
                random.nextBytes(r);
                key = keywordOf(r);
            }
            link.send(new Packet(0x0B, 0x01).u8(boundElsewhere ? 0x02 : 0x00).u8(12).u8(0x01).bytes(r).build());
            print(boundElsewhere ? "bind refused: bound to another phone" : "bound, key " + hex(key));
        } else if (k == 0x05) {
            byte[] given = Arrays.copyOfRange(d, 4, Math.min(d.length, 16));
            int result = key == null ? 1 : Arrays.equals(key, given) ? 0 : 2;
            print("authentication: " + (result == 0 ? "the key matches" : result == 1 ? "not bound" : "a wrong key"));
            send(0x0B, 0x05, result);
        } else if (k == 0x02) {
            key = null;
            print("unbound, key dropped");
            send(0x0B, 0x02, 0x00);
        }
    }

    /** The watch and the phone turn the bind reply's random bytes into the same key. */
    private static byte[] keywordOf(byte[] r) {
        byte[] k = new byte[12];
        for (int i = 0; i < 6; i++) {
            int left = r[i] & 0xFF;
            int right = r[i + 6] & 0xFF;
            k[i] = (byte) ((left & right) | (~left & right));
            k[i + 6] = (byte) (left ^ right);
        }
        return k;
    }

    // ---- queries (02) ----

    private void onGetCommand(String cmd) {
        String k = cmd.length() >= 4 ? cmd.substring(2, 4) : "";
        LocalDateTime now = LocalDateTime.now();
        print("request " + cmd);
        switch (k) {
            case "01": // device info; every field is one byte but the id and the flags
                link.send(new Packet(0x02, 0x01).u8(0x00).u8(0x01).u8(0x01).u8(runMode)
                        .u8(charging ? 1 : 0).u8(battery).u8(key != null ? 1 : 0).u8(0).u8(1).u8(0)
                        .u8(0).u8(0).build());
                break;
            case "02": // function set: everything supported
            case "07": {
                Packet p = new Packet(0x02, k.equals("02") ? 0x02 : 0x07);
                for (int i = 0; i < 18; i++) {
                    p.u8(0xFF);
                }
                link.send(p.build());
                break;
            }
            case "03": // time, read as plain hex by the phone
                link.send(new Packet(0x02, 0x03).be16(now.getYear()).u8(now.getMonthValue())
                        .u8(now.getDayOfMonth()).u8(now.getHour()).u8(now.getMinute()).u8(now.getSecond())
                        .u8(now.getDayOfWeek().getValue() % 7).build());
                break;
            case "04":
                link.send(new Packet(0x02, 0x04).bytes(unhex(address.replace(":", ""))).build());
                break;
            case "05": // battery, plain hex
                link.send(new Packet(0x02, 0x05).u8(1).be16(3900).u8(charging ? 1 : 0).u8(battery)
                        .be16(now.getYear()).u8(now.getMonthValue()).u8(now.getDayOfMonth()).u8(0).u8(0).u8(0)
                        .u8(0).u8(0).u8(0).build());
                break;
            case "06":
                link.send(new Packet(0x02, 0x06).text(serial, 18).build());
                break;
            case "11":
                link.send(new Packet(0x02, 0x11).u8(1).u8(1).u8(1).u8(1).u8(1).u8(1).text(firmware, 12).build());
                break;
            case "A0": { // today's totals, plain hex
                int[] t = stepTotals(LocalDate.now());
                link.send(new Packet(0x02, 0xA0).be32(t[0]).be32(t[1]).be32(t[2]).be32(t[3])
                        .u8(latestHeartRate()).u8(0).build());
                break;
            }
            case "A1":
                link.send(new Packet(0x02, 0xA1).u8(model.length()).text(model, model.length()).build());
                break;
            case "A3":
            case "A5": { // GPS status: assistance data valid for 720 hours
                Packet p = new Packet(0x02, k.equals("A3") ? 0xA3 : 0xA5).u8(0).u16(720);
                for (int i = 0; i < 19; i++) {
                    p.u8(0);
                }
                link.send(p.build());
                break;
            }
            case "F0": // MTU: payload sizes, plain hex
                link.send(new Packet(0x02, 0xF0).be16(mtu - 3).be16(mtu - 3).be16(0).be16(251).build());
                break;
            case "F3":
                link.send(new Packet(0x02, 0xF3).be32(0).be16(sportRecords.size()).be16(0)
                        .be16(bloodOxygen.size()).be16(0).be16(0).be16(heartRates.size()).build());
                break;
            default:
                break;
        }
    }

    // ---- settings (03) ----

    private void onSetCommand(byte[] d) {
        int k = d[1] & 0xFF;
        print("setting " + hex(d));
        if (k == 0xE4 && d.length >= 3) {
            int operation = d[2] & 0xFF;
            if (operation == 1) {
                dialOperationPending = refusesDials ? -1 : 1;
                send(0x03, 0xE4, refusesDials ? 0x00 : 0x01);
            } else if (operation == 3) {
                boolean changed = dialOperationPending == 2;
                dialOperationPending = -1;
                send(0x03, 0xE4, 0x01);
                if (changed) {
                    send(0x03, 0xE6, 0x00);
                }
            } else {
                send(0x03, 0xE4, 0x01);
            }
            return;
        }
        send(0x03, k, 0x00);
    }

    // ---- health sync (08) ----

    private void onHealthCommand(String cmd) {
        String k = cmd.length() >= 6 ? cmd.substring(0, 6) : cmd;
        LocalDate today = LocalDate.now();
        print("health sync " + cmd);
        switch (k) {
            case "0801": // days still to upload
                link.send(new Packet(0x08, 0x01).u16(0).u8(pastDays(steps)).u8(pastDays(sleep))
                        .u8(pastDays(heartRates)).u8(0).u8(0).build());
                break;
            case "080301":
                sendSteps(0x03, today);
                break;
            case "080501":
                sendSteps(0x05, latestPastDay(steps, today));
                break;
            case "080401":
                sendSleep(0x04, today);
                break;
            case "080601":
                sendSleep(0x06, latestPastDay(sleep, today));
                break;
            case "080701":
                sendHeartRates(today);
                break;
            case "080801":
                sendEnd();
                break;
            case "080802":
                link.send(new Packet(0x08, 0x08).u8(0x02).u8(0).u8(0).build());
                break;
            default:
                if (k.length() == 6 && k.endsWith("02")) {
                    link.send(unhex(k));
                }
                break;
        }
    }

    private void sendEnd() {
        link.send(new Packet(0x08, 0xEE).u8(0).u8(0).u8(0).build());
    }

    private void sendSteps(int cmd, LocalDate day) {
        int[] s = steps.getOrDefault(day, new int[]{0, 15});
        int count = s.length - 2;
        int[] t = stepTotals(day);
        int packets = (count + 2) / 3;
        link.send(new Packet(0x08, cmd).u8(0x01).u8(9).u16(day.getYear()).u8(day.getMonthValue())
                .u8(day.getDayOfMonth()).u16(s[0]).u8(s[1]).u8(count).u8(packets).build());
        link.send(new Packet(0x08, cmd).u8(0x02).u8(16).u32(t[0]).u32(t[1]).u32(t[2]).u32(t[3]).build());
        for (int i = 0, serial = 3; i < count; i += 3, serial++) {
            int n = Math.min(3, count - i);
            Packet p = new Packet(0x08, cmd).u8(serial).u8(5 * n);
            for (int j = 0; j < n; j++) {
                int st = Math.min(s[2 + i + j], 0xFFF);
                int kcal = Math.min(st / 25, 0x3FF);
                p.u16((st > 0 ? 1 : 0) | st << 2).u16(kcal << 2).u8(Math.min(st * 7 / 160, 0xFF));
            }
            link.send(p.build());
        }
        sendEnd();
    }

    /** steps, kcal, metres, active minutes of a day. */
    int[] stepTotals(LocalDate day) {
        int[] s = steps.get(day);
        int total = 0;
        int active = 0;
        if (s != null) {
            for (int i = 2; i < s.length; i++) {
                total += s[i];
                active += s[i] > 0 ? s[1] : 0;
            }
        }
        return new int[]{total, total / 25, total * 7 / 10, active};
    }

    private void sendSleep(int cmd, LocalDate wakeDay) {
        int[] s = sleep.get(wakeDay);
        int items = s == null ? 0 : (s.length - 2) / 2;
        int total = 0;
        int[] count = new int[5];
        int[] minutes = new int[5];
        for (int i = 0; i < items; i++) {
            int status = s[2 + 2 * i] & 0x7;
            total += s[3 + 2 * i];
            if (status < 5) {
                count[status]++;
                minutes[status] += s[3 + 2 * i];
            }
        }
        int packets = (items + 99) / 100;
        link.send(new Packet(0x08, cmd).u8(0x01).u8(10).u16(wakeDay.getYear()).u8(wakeDay.getMonthValue())
                .u8(wakeDay.getDayOfMonth()).u8(s == null ? 0 : s[0]).u8(s == null ? 0 : s[1]).u16(total)
                .u8(items).u8(packets).build());
        int score = total == 0 ? 0 : Math.min(100, 40 + minutes[3] * 100 / total);
        link.send(new Packet(0x08, cmd).u8(0x02).u8(11).u8(count[2]).u8(count[3]).u8(count[1])
                .u16(minutes[2]).u16(minutes[3]).u8(score).u8(count[4]).u16(minutes[4]).build());
        for (int i = 0, serial = 3; i < items; i += 100, serial++) {
            int n = Math.min(100, items - i);
            Packet p = new Packet(0x08, cmd).u8(serial).u8(2 * n);
            for (int j = i; j < i + n; j++) {
                p.u8(s[2 + 2 * j]).u8(s[3 + 2 * j]);
            }
            link.send(p.build());
        }
        sendEnd();
    }

    private void sendHeartRates(LocalDate day) {
        int[] h = heartRates.get(day);
        int items = h == null ? 0 : h.length - 2;
        int silent = 0;
        for (int i = 0; i < items; i++) {
            silent = silent == 0 ? h[2 + i] : Math.min(silent, h[2 + i]);
        }
        int packets = (items + 99) / 100;
        link.send(new Packet(0x08, 0x07).u8(0x01).u8(10).u16(day.getYear()).u8(day.getMonthValue())
                .u8(day.getDayOfMonth()).u16(h == null ? 0 : h[0]).u8(silent).u16(items).u8(packets).build());
        for (int i = 0, serial = 3; i < items; i += 100, serial++) {
            int n = Math.min(100, items - i);
            Packet p = new Packet(0x08, 0x07).u8(serial).u8(2 * n);
            for (int j = i; j < i + n; j++) {
                p.u8(j == 0 ? 0 : h[1]).u8(h[2 + j]);
            }
            link.send(p.build());
        }
        sendEnd();
    }

    private int latestHeartRate() {
        int[] h = heartRates.get(LocalDate.now());
        return h == null || h.length < 3 ? 0 : h[h.length - 1];
    }

    private static int pastDays(Map<LocalDate, int[]> data) {
        LocalDate today = LocalDate.now();
        int n = 0;
        for (LocalDate d : data.keySet()) {
            n += d.isBefore(today) ? 1 : 0;
        }
        return n;
    }

    private static LocalDate latestPastDay(Map<LocalDate, int[]> data, LocalDate today) {
        LocalDate latest = today.minusDays(1);
        for (LocalDate d : data.keySet()) {
            if (d.isBefore(today)) {
                latest = d;
            }
        }
        return latest;
    }

    // ---- long-command data sync (function 04): blood oxygen, GPS, football field, speed ----

    private void onHealthData(int operate, int type, boolean today) {
        if (type == 0x01) {
            sendBloodOxygen(operate, today);
            return;
        }
        List<double[]> held = type == 0x07 ? tracks : type == 0x08 ? fields : type == 0x09 ? speeds : null;
        if (held != null && operate == 1) {
            // The phone took what was sent last: the track's next package, or the next record.
            if (!held.isEmpty() && (type != 0x07 || ++trackPackage == trackPackages(held.get(0)))) {
                held.remove(0);
                trackPackage = 0;
            }
            link.send(longFrame(0x04, syncHeader(1, type, today, 0, 0, 0)));
        } else if (held == null || held.isEmpty()) {
            // None left: the header alone, with a zero count.
            link.send(longFrame(0x04, syncHeader(0, type, today, 0, 0, 0)));
        } else if (type == 0x07) {
            sendTrackPackage(held.get(0), today);
        } else {
            double[] r = held.get(0);
            int n = type == 0x08 ? 2 : r.length - 6;
            int size = type == 0x08 ? 17 : 5;
            Packet value = syncHeader(0, type, today, n, 10, 10 + size * n).u8(1);
            startOf(value, r).u16(n);
            for (int i = 0; i < n; i++) {
                if (type == 0x08) {  // a corner: state 1 the first, 2 the opposite one
                    value.u8(i + 1).f64(r[7 + 2 * i]).f64(r[6 + 2 * i]);
                } else {
                    value.u8(i).u32((long) r[6 + i]);
                }
            }
            link.send(longFrame(0x04, value));
        }
    }

    /** One package of a track: at most 10 points, each its index, longitude and latitude. */
    private void sendTrackPackage(double[] t, boolean today) {
        int from = trackPackage * 10;
        int n = Math.min(10, (t.length - 6) / 2 - from);
        Packet value = syncHeader(0, 0x07, today, n, 14, 14 + 18 * n).u16(trackPackages(t)).u16(trackPackage + 1)
                .u8(1);
        startOf(value, t).u16(n);
        for (int i = from; i < from + n; i++) {
            value.u16(i).f64(t[7 + 2 * i]).f64(t[6 + 2 * i]);
        }
        link.send(longFrame(0x04, value));
    }

    private static int trackPackages(double[] t) {
        return ((t.length - 6) / 2 + 9) / 10;
    }

    private static Packet startOf(Packet p, double[] r) {
        return p.u16((int) r[0]).u8((int) r[1]).u8((int) r[2]).u8((int) r[3]).u8((int) r[4]).u8((int) r[5]);
    }

    private static Packet syncHeader(int operate, int type, boolean today, int items, int headSize, int dataSize) {
        return new Packet().u8(operate).u8(type).u8(today ? 1 : 0).u16(0).u16(items).u16(headSize)
                .u32(dataSize).u8(0);
    }

    private void sendBloodOxygen(int operate, boolean today) {
        LocalDate day = LocalDate.now();
        int[] o = operate == 0 && today ? bloodOxygen.get(day) : null;
        int items = o == null ? 0 : Math.min(o.length - 2, 33);
        Packet value = syncHeader(operate, 0x01, today, items, 13, 13 + 6 * items);
        if (items > 0) {
            long midnight = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            long start = midnight + o[0] * 60L;
            value.u16(day.getYear()).u8(day.getMonthValue()).u8(day.getDayOfMonth()).u32(start).u8(1)
                    .u32(6 * items);
            for (int i = 0; i < items; i++) {
                value.u32(start + (long) i * o[1] * 60).u8(o[2 + i]).u8(0);
            }
        }
        link.send(longFrame(0x04, value));
    }

    private static byte[] longFrame(int function, Packet value) {
        byte[] v = value.build();
        Packet p = new Packet().bytes(unhex("DAADDAAD")).u8(0x01).u16(11 + v.length).u16(function).u16(1).bytes(v);
        byte[] body = p.build();
        return new Packet().u8(0x33).bytes(body).u16(crc16(body, 0, body.length)).build();
    }

    // ---- sport records (09) ----

    private void onSportCommand(String cmd) {
        print("sport records " + cmd);
        if (cmd.startsWith("0907")) {
            link.send(new Packet(0x09, 0x07).u8(sportRecords.size()).u32(3 * sportRecords.size()).build());
        } else if (cmd.startsWith("090401")) {
            if (sportRecords.isEmpty()) {
                return;
            }
            int[] r = sportRecords.remove(0);
            link.send(new Packet(0x09, 0x04).u8(1).u8(13).u8(r[0] - 2000).u8(r[1]).u8(r[2]).u8(r[3]).u8(r[4])
                    .u8(r[5]).u8(0).u16(r[8] > 0 && r[10] > 0 ? r[8] * 1000 / r[10] : 0).u16(0).u16(0).build());
            link.send(new Packet(0x09, 0x04).u8(2).u8(13).u8(r[6]).u32(r[7]).u16(r[8]).u16(r[9]).u32(r[10])
                    .build());
            link.send(new Packet(0x09, 0x04).u8(3).u8(16).u8(r[11]).u8(r[12]).u8(0).u8(0).u8(0).u8(0).u8(0)
                    .u16(r[8] > 0 ? r[7] * 60 / r[8] : 0).u8(r[7] > 0 ? r[10] * 100 / r[7] : 0).u16(0).u16(0)
                    .u16(0).build());
            link.send(unhex("0904000101"));
        }
    }

    // ---- file transfer (D1) ----

    private void onFileCommand(byte[] d) {
        int k = d[1] & 0xFF;
        if (k != 0x01 && k != 0x02 && k != 0x03) {
            print("file transfer " + hex(d));
        }
        switch (k) {
            case 0x07: // total size and offset: 8+8 bytes from the app, 4+4 from the firmware client
                firmwareTransfer = d.length == 10;
                send(0xD1, 0x07, 0x00);
                break;
            case 0x01: {
                fileType = String.format("%02X", d[2] & 0xFF);
                fileSize = u32(d, 3);
                fileName = new String(d, 8, d.length - 8, StandardCharsets.UTF_8);
                if (firmwareTransfer) {
                    fileName = "firmware-" + fileType;
                }
                file = new ByteArrayOutputStream();
                packetsSinceAck = 0;
                print("file " + fileName + " (type " + fileType + ", " + fileSize + " bytes) begins");
                if (dialOperationPending == 1) {
                    dialOperationPending = 0;
                }
                send(0xD1, 0x01, 0x00);
                break;
            }
            case 0x05:
                prn = Math.max(1, d[2] & 0xFF);
                packetsSinceAck = 0;
                send(0xD1, 0x05, 0x00);
                break;
            case 0x02:
                if (file == null) {
                    return;
                }
                file.write(d, 3, d.length - 3);
                if (++packetsSinceAck >= prn) {
                    packetsSinceAck = 0;
                    byte[] got = file.toByteArray();
                    link.send(new Packet(0xD1, 0x02).u8(0).u32(sum(got)).u32(got.length).build());
                }
                break;
            case 0x04: { // continue from an offset
                if (file != null) {
                    byte[] got = file.toByteArray();
                    int offset = (int) Math.min(got.length, u32(d, 2));
                    file = new ByteArrayOutputStream();
                    file.write(got, 0, offset);
                }
                packetsSinceAck = 0;
                send(0xD1, 0x04, 0x00);
                break;
            }
            case 0x06: {
                byte[] got = file == null ? new byte[0] : file.toByteArray();
                link.send(new Packet(0xD1, 0x06).u8(0).u32(got.length).u32(sum(got)).build());
                break;
            }
            case 0x03:
                send(0xD1, 0x03, endFile(Arrays.copyOfRange(d, 2, d.length)));
                break;
            default:
                break;
        }
    }

    /** Checks the end frame against what arrived: 0 stores the file, 1 rejects it. */
    private int endFile(byte[] end) {
        if (file == null || end.length < 4) {
            print("file end refused: " + (file == null ? "no file begun" : "no digest"));
            return 1;
        }
        byte[] got = file.toByteArray();
        file = null;
        long first = u32(end, 0);
        byte[] digest = Arrays.copyOfRange(end, 4, end.length);
        boolean sizeOk = got.length == fileSize;
        boolean sumOk = first == sum(got) || first == got.length;
        boolean digestOk = matchesMd5(got, digest) || matchesCrc32(got, digest);
        if (!(sizeOk && sumOk && digestOk)) {
            commands.add("file " + fileName + " rejected");
            print("file " + fileName + " rejected (" + got.length + " bytes, size " + sizeOk + ", sum " + sumOk
                    + ", digest " + digestOk + ")");
            return 1;
        }
        print("file " + fileName + " kept (" + got.length + " bytes)");
        files.put(fileName, got);
        fileTypes.put(fileName, fileType);
        if (dialOperationPending == 0) {
            dialOperationPending = 2;
        }
        return 0;
    }

    private static boolean matchesMd5(byte[] data, byte[] digest) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            String text = hex(md5);
            return Arrays.equals(md5, digest) || text.equalsIgnoreCase(new String(digest, StandardCharsets.US_ASCII));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean matchesCrc32(byte[] data, byte[] digest) {
        CRC32 crc = new CRC32();
        crc.update(data);
        long v = crc.getValue();
        String text = new String(digest, StandardCharsets.US_ASCII).trim();
        return (digest.length >= 4 && (u32(digest, 0) == v || be32(digest, 0) == v))
                || text.equalsIgnoreCase(String.format("%08X", v)) || text.equals(Long.toString(v));
    }

    private static long sum(byte[] data) {
        long s = 0;
        for (byte b : data) {
            s += b & 0xFF;
        }
        return s & 0xFFFFFFFFL;
    }

    // ---- encoding ----

    private void send(int a, int b, int c) {
        link.send(new byte[]{(byte) a, (byte) b, (byte) c});
    }

    static final class Packet {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Packet(int... head) {
            for (int h : head) {
                u8(h);
            }
        }

        Packet u8(int v) {
            out.write(v & 0xFF);
            return this;
        }

        Packet u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Packet u32(long v) {
            return u16((int) v).u16((int) (v >> 16));
        }

        Packet f64(double v) {
            long bits = Double.doubleToLongBits(v);
            return u32(bits).u32(bits >>> 32);
        }

        Packet be16(int v) {
            return u8(v >> 8).u8(v);
        }

        Packet be32(long v) {
            return be16((int) (v >> 16)).be16((int) v);
        }

        Packet bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        /** ASCII text in a field of the given size, padded with zeros. */
        Packet text(String s, int size) {
            byte[] b = Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), size);
            return bytes(b);
        }

        byte[] build() {
            return out.toByteArray();
        }
    }

    static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    static long u32(byte[] b, int i) {
        return (u16(b, i) | (long) u16(b, i + 2) << 16) & 0xFFFFFFFFL;
    }

    private static long be32(byte[] b, int i) {
        return ((long) (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | b[i + 3] & 0xFF)
                & 0xFFFFFFFFL;
    }

    /** CRC-16/CCITT-FALSE, as the long commands carry it. */
    static int crc16(byte[] b, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static boolean startsWith(byte[] data, String prefixHex) {
        byte[] p = unhex(prefixHex);
        return data.length >= p.length && Arrays.equals(Arrays.copyOf(data, p.length), p);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder(b.length * 2);
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
