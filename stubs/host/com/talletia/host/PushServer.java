/*
 * Runs two loopback servers: an HTTP /api/ticket endpoint that checks an HMAC-SHA256 hex signature
 * over appid, package and time with the key from addApp, then returns a one-hour ticket and the
 * socket port; and a socket server that reads frames (type byte, four-byte big-endian length,
 * UTF-8 JSON), one daemon thread per connection. start must precede socketPort, publish and stop,
 * and sets push.url. A CONNECT with a live ticket files the connection under its package so
 * publish can send it type 7 frames. Every packet goes into received, which count and awaitPacket
 * read; notifyAll wakes waiters.
 */
package com.talletia.host;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in of the push servers (the real ones are the maker's), on 127.0.0.1: the config server
 * that hands out tickets (POST /api/ticket, signed with the app's key; sets push.url) and the
 * socket server of the push protocol (frames: type byte, 4-byte length, JSON body). It registers
 * apps, answers their commands, keeps what they report and pushes the messages given to publish().
 */
public class PushServer {

    private final Map<String, String[]> apps = new HashMap<>();
    private final Map<String, Long> tickets = new HashMap<>();
    private final Map<String, String> regIds = new HashMap<>();
    private final Map<String, List<String>> topics = new HashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();
    private final List<JSONObject> received = new ArrayList<>();
    private final AtomicLong nextMessageId = new AtomicLong(1000);
    private HttpServer http;
    private ServerSocket sockets;

    /** Makes an app known to the server, with the id and key it signs with. */
    public synchronized PushServer addApp(String packageName, String appId, String appKey) {
        apps.put(packageName, new String[] {appId, appKey});
        return this;
    }

    public PushServer start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        sockets = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(this::accept, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/api/ticket", ex -> {
            Map<String, String> form = parseForm(CloudServer.readAll(ex.getRequestBody()));
            StandInLog.print("Push server", "ticket for " + form.get("package") + " at " + form.get("time"));
            byte[] body = ticket(form).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.setProperty("push.url", "http://127.0.0.1:" + http.getAddress().getPort());
        return this;
    }

    public int socketPort() {
        return sockets.getLocalPort();
    }

    /** How many packets of this type clients have sent. */
    public synchronized int count(int type) {
        int n = 0;
        for (JSONObject p : received) {
            n += p.optInt("type") == type ? 1 : 0;
        }
        return n;
    }

    public void stop() throws IOException {
        http.stop(0);
        sockets.close();
        synchronized (this) {
            for (Connection c : connections.values()) {
                c.socket.close();
            }
        }
    }

    private synchronized JSONObject ticket(Map<String, String> form) {
        String pkg = form.get("package");
        String[] app = apps.get(pkg);
        try {
            String expected = app == null ? null
                    : sign("appid=" + app[0] + "&package=" + pkg + "&time=" + form.get("time"), app[1]);
            if (expected == null || !expected.equals(form.get("sign"))) {
                return new JSONObject().put("code", 1).put("message", "unknown app or bad sign");
            }
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, System.currentTimeMillis() + 3600_000L);
            return new JSONObject().put("code", 0).put("ticket", ticket).put("expires_in", 3600)
                    .put("servers", new JSONArray().put(new JSONObject().put("host", "127.0.0.1")
                            .put("port", sockets.getLocalPort())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void accept() {
        while (!sockets.isClosed()) {
            try {
                Socket s = sockets.accept();
                Thread t = new Thread(() -> serve(new Connection(s)), "push-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Connection c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int type = in.read();
                if (type < 0) {
                    return;
                }
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                JSONObject body = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                handle(c, type, body);
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    private void handle(Connection c, int type, JSONObject body) throws Exception {
        StandInLog.print("Push server", "packet " + type + " " + body);
        synchronized (this) {
            received.add(new JSONObject().put("type", type).put("body", body));
            notifyAll();
        }
        String pkg = body.optString("package", c.packageName);
        switch (type) {
            case 1: { // CONNECT
                Long expiry;
                synchronized (this) {
                    expiry = tickets.get(body.optString("ticket"));
                }
                if (expiry == null || expiry < System.currentTimeMillis()) {
                    c.send(2, new JSONObject().put("return_code", expiry == null ? 9 : 10));
                    c.socket.close();
                    return;
                }
                c.packageName = body.optString("package");
                synchronized (this) {
                    connections.put(c.packageName, c);
                }
                c.send(2, new JSONObject().put("return_code", 0));
                break;
            }
            case 3: // PING
                c.send(4, new JSONObject());
                break;
            case 5: // SETDEVICE
                c.send(6, ack(0, pkg));
                break;
            case 20: { // REGISTER
                String regId;
                synchronized (this) {
                    regId = body.optString("reg_id");
                    if (regId.isEmpty()) {
                        regId = regIds.containsKey(pkg) ? regIds.get(pkg) : UUID.randomUUID().toString().replace("-", "");
                    }
                    regIds.put(pkg, regId);
                }
                c.send(21, ack(0, pkg).put("reg_id", regId));
                break;
            }
            case 24: // ACTIVE
                c.send(25, ack(body.optString("reg_id").equals(regId(pkg)) ? 0 : 8, pkg));
                break;
            case 22: // UNREGISTER
                synchronized (this) {
                    regIds.remove(pkg);
                }
                c.send(23, ack(0, pkg));
                break;
            case 18: // SETALIAS
                c.send(19, ack(0, pkg).put("alias", body.optString("alias")));
                break;
            case 14: // SUBSCRIBE
                c.send(15, ack(0, pkg).put("topics", changeTopics(pkg, body.optString("topics"), true)));
                break;
            case 16: // UNSUBSCRIBE
                c.send(17, ack(0, pkg).put("topics", changeTopics(pkg, body.optString("topics"), false)));
                break;
            case 12: // GETSUB
                c.send(13, ack(0, pkg).put("topics", changeTopics(pkg, "", true)));
                break;
            default: // 8 show, 9 click, 10 download, 11 delete: kept in received
                break;
        }
    }

    private static JSONObject ack(int code, String pkg) throws Exception {
        return new JSONObject().put("return_code", code).put("package", pkg);
    }

    private synchronized String regId(String pkg) {
        return regIds.get(pkg);
    }

    private synchronized String changeTopics(String pkg, String change, boolean add) {
        List<String> list = topics.computeIfAbsent(pkg, k -> new ArrayList<>());
        for (String t : change.split(",")) {
            if (!t.trim().isEmpty()) {
                list.remove(t.trim());
                if (add) {
                    list.add(t.trim());
                }
            }
        }
        return String.join(",", list);
    }

    /**
     * Pushes a message to the connected app packageName (fields: message_type, title, content,
     * extra, notify_time ...); returns its message id.
     */
    public long publish(String packageName, JSONObject message) throws Exception {
        Connection c;
        synchronized (this) {
            c = connections.get(packageName);
        }
        if (c == null) {
            throw new IllegalStateException(packageName + " is not connected");
        }
        long id = message.has("message_id") ? message.getLong("message_id") : nextMessageId.getAndIncrement();
        c.send(7, new JSONObject(message.toString()).put("message_id", id).put("package", packageName));
        return id;
    }

    /** Waits (up to timeoutMs) for the first packet of this type from a client; its body, or null. */
    public synchronized JSONObject awaitPacket(int type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (JSONObject p : received) {
                if (p.optInt("type") == type) {
                    return p.optJSONObject("body");
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private static String sign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static final class Connection {
        final Socket socket;
        volatile String packageName;

        Connection(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, JSONObject body) throws IOException {
            byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(type);
            out.write(new byte[] {(byte) (payload.length >>> 24), (byte) (payload.length >>> 16),
                    (byte) (payload.length >>> 8), (byte) payload.length});
            out.write(payload);
            out.flush();
        }
    }
}
