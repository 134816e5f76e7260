/*
 * Answers DM messages through the answer method, which keeps one Session per session ID and device
 * and starts a fresh one when an Alert 1200 or 1201 arrives. Each reply holds Status elements
 * first and then commands, all numbered from one shared counter. A generic alert whose type ends
 * in .userrequest or .devicerequest makes the server ask for ./DevDetail/SwV. Only once that
 * version has come back, and differs from the one given to offer(), are the Replaces and the Exec
 * sent. start() must run before url() returns a usable address, because it binds a free loopback
 * port. The offer fields are volatile and are read, unlocked, by the /dd and /pkg handlers.
 */
package com.talletia.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in (part zdm) for the device-management server that commands devices, on this machine. It
 * runs SyncML DM 1.2 sessions in XML over HTTP: it takes the DevInfo the client sends, asks for
 * ./DevDetail/SwV, and when a package was offered to it for another version it sets
 * ./FUMO/DownloadAndUpdate/PkgURL and Execs ./FUMO/DownloadAndUpdate. It serves the package's
 * download descriptor (/dd), the package (/pkg, with byte ranges) and takes the install
 * notification (/notify). It keeps what clients send: DevInfo values, firmware versions, generic
 * alerts (results reported with their correlator) and install notifications. Its first message
 * carries basic credentials from the name and password given to it; any client is accepted (212).
 * start() points the setting zdm.url at it.
 */
public class DmServer {
    private final String serverName;
    private final String serverPassword;
    private HttpServer server;
    private String baseUrl;

    private volatile String offeredVersion;
    private volatile File offeredPackage;
    private volatile String releaseNotes;

    /** Latest ./DevInfo values by URI, ./DevDetail/SwV under its URI too. */
    public final Map<String, String> devInfo = new ConcurrentHashMap<>();
    /** Generic alerts received: type, data (result code), correlator, source URI. */
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    /** Bodies of the install notifications (e.g. "900 Success"). */
    public final List<String> installNotifications = Collections.synchronizedList(new ArrayList<>());
    /** Number of DM sessions opened, and of those that were offered the package. */
    public volatile int sessions;
    public volatile int offers;
    /** Sends the offer's Exec in a second message: the first, with the Replaces, is not final. */
    public volatile boolean splitOffer;

    private final Map<String, Session> sessionsById = new ConcurrentHashMap<>();
    private int correlators;

    public static class Report {
        public final String type;
        public final String data;
        public final String correlator;
        public final String source;

        Report(String type, String data, String correlator, String source) {
            this.type = type;
            this.data = data;
            this.correlator = correlator;
            this.source = source;
        }

        @Override
        public String toString() {
            return type + " " + data + " " + correlator + " " + source;
        }
    }

    private static class Session {
        int msgId;
        boolean credSent;
        boolean askedVersion;
        boolean offered;
        boolean execPending;
    }

    public DmServer(String serverName, String serverPassword) {
        this.serverName = serverName;
        this.serverPassword = serverPassword;
    }

    public DmServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dm", this::dm);
        server.createContext("/dd", this::dd);
        server.createContext("/pkg", this::pkg);
        server.createContext("/notify", this::notifyInstall);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("zdm.url", url());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The DM server address (the setting zdm.url). */
    public String url() {
        return baseUrl + "/dm";
    }

    /** Offers this package, for devices on another version, from now on. */
    public void offer(String version, File pkg, String notes) {
        offeredVersion = version;
        offeredPackage = pkg;
        releaseNotes = notes;
    }

    public void withdraw() {
        offeredVersion = null;
        offeredPackage = null;
    }

    private void dm(HttpExchange ex) throws IOException {
        byte[] body = CloudServer.readAll(ex.getRequestBody());
        String reply;
        try {
            reply = answer(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)));
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/vnd.syncml.dm+xml", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(Document doc) {
        Element hdr = child(doc.getDocumentElement(), "SyncHdr");
        String sessionId = text(child(hdr, "SessionID"));
        String msgId = text(child(hdr, "MsgID"));
        String device = text(child(child(hdr, "Source"), "LocURI"));
        String serverUri = text(child(child(hdr, "Target"), "LocURI"));
        Session session = sessionsById.get(sessionId + "/" + device);
        boolean opening = false;
        for (Element cmd : children(child(doc.getDocumentElement(), "SyncBody"))) {
            if ("Alert".equals(cmd.getTagName())) {
                String code = text(child(cmd, "Data"));
                opening |= "1200".equals(code) || "1201".equals(code);
            }
        }
        if (session == null || opening) {
            session = new Session();
            sessionsById.put(sessionId + "/" + device, session);
            sessions++;
        }

        StringBuilder statuses = new StringBuilder();
        StringBuilder commands = new StringBuilder();
        int[] cmdId = { 1 };
        // The header Status is always 212 and no Cred the client sends is ever read, so every
        // client is let in whatever its credentials, unlike a DM server that checks them.
        statuses.append(status(cmdId, msgId, "0", "SyncHdr", device, serverUri, 212));
        boolean checkForUpdate = false;
        StringBuilder heard = new StringBuilder();
        for (Element cmd : children(child(doc.getDocumentElement(), "SyncBody"))) {
            String name = cmd.getTagName();
            if ("Final".equals(name) || "Status".equals(name)) {
                continue;
            }
            if ("Results".equals(name) || "Replace".equals(name)) {
                for (Element item : children(cmd, "Item")) {
                    String uri = text(child(child(item, "Source"), "LocURI"));
                    if (uri != null) {
                        devInfo.put(uri, nullToEmpty(text(child(item, "Data"))));
                        heard.append(' ').append(uri).append('=').append(devInfo.get(uri));
                    }
                }
            } else if ("Alert".equals(name) && "1226".equals(text(child(cmd, "Data")))) {
                for (Element item : children(cmd, "Item")) {
                    String type = text(child(child(item, "Meta"), "Type"));
                    Report report = new Report(type, text(child(item, "Data")), text(child(cmd, "Correlator")),
                            text(child(child(item, "Source"), "LocURI")));
                    reports.add(report);
                    heard.append(" alert ").append(report);
                    checkForUpdate |= type != null && (type.endsWith(".userrequest") || type.endsWith(".devicerequest"));
                }
            }
            if (!"Results".equals(name)) {
                statuses.append(status(cmdId, msgId, text(child(cmd, "CmdID")), name, null, null, 200));
            }
        }

        String swv = devInfo.get("./DevDetail/SwV");
        if (checkForUpdate && !session.askedVersion) {
            session.askedVersion = true;
            commands.append("<Get><CmdID>").append(cmdId[0]++).append("</CmdID><Item><Target><LocURI>")
                    .append("./DevDetail/SwV</LocURI></Target></Item></Get>");
        } else if (session.askedVersion && !session.offered && offeredVersion != null && swv != null
                && !offeredVersion.equals(swv)) {
            session.offered = true;
            offers++;
            commands.append(replace(cmdId, "./FUMO/PkgName", offeredPackage.getName()));
            commands.append(replace(cmdId, "./FUMO/PkgVersion", offeredVersion));
            commands.append(replace(cmdId, "./FUMO/DownloadAndUpdate/PkgURL", baseUrl + "/dd"));
            session.execPending = true;
        }
        if (session.execPending && (!splitOffer || commands.length() == 0)) {
            session.execPending = false;
            commands.append("<Exec><CmdID>").append(cmdId[0]++).append("</CmdID><Correlator>c")
                    .append(++correlators).append("</Correlator><Item><Target><LocURI>")
                    .append("./FUMO/DownloadAndUpdate</LocURI></Target></Item></Exec>");
        }

        StandInLog.print("DM server", "session " + sessionId + " message " + msgId + " from " + device + ":" + heard
                + (commands.indexOf("<Exec>") >= 0 ? "; offers " + offeredVersion : ""));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr><VerDTD>1.2</VerDTD><VerProto>DM/1.2</VerProto>");
        sb.append("<SessionID>").append(sessionId).append("</SessionID><MsgID>").append(++session.msgId)
                .append("</MsgID><Target><LocURI>").append(esc(device)).append("</LocURI></Target><Source><LocURI>")
                .append(esc(serverUri)).append("</LocURI></Source>");
        if (!session.credSent) {
            session.credSent = true;
            String cred = Base64.getEncoder().encodeToString(
                    (serverName + ":" + serverPassword).getBytes(StandardCharsets.UTF_8));
            sb.append("<Cred><Meta><Type xmlns=\"syncml:metinf\">syncml:auth-basic</Type>")
                    .append("<Format xmlns=\"syncml:metinf\">b64</Format></Meta><Data>").append(cred)
                    .append("</Data></Cred>");
        }
        sb.append("</SyncHdr><SyncBody>").append(statuses).append(commands).append(session.execPending ? "" : "<Final/>")
                .append("</SyncBody></SyncML>");
        return sb.toString();
    }

    private static String status(int[] cmdId, String msgRef, String cmdRef, String cmd, String targetRef,
            String sourceRef, int code) {
        StringBuilder sb = new StringBuilder("<Status><CmdID>").append(cmdId[0]++).append("</CmdID><MsgRef>")
                .append(msgRef).append("</MsgRef><CmdRef>").append(cmdRef).append("</CmdRef><Cmd>").append(cmd)
                .append("</Cmd>");
        if (targetRef != null) {
            sb.append("<TargetRef>").append(esc(targetRef)).append("</TargetRef>");
        }
        if (sourceRef != null) {
            sb.append("<SourceRef>").append(esc(sourceRef)).append("</SourceRef>");
        }
        return sb.append("<Data>").append(code).append("</Data></Status>").toString();
    }

    private static String replace(int[] cmdId, String uri, String value) {
        return "<Replace><CmdID>" + cmdId[0]++ + "</CmdID><Item><Target><LocURI>" + uri
                + "</LocURI></Target><Meta><Format xmlns=\"syncml:metinf\">chr</Format></Meta><Data>"
                + esc(value) + "</Data></Item></Replace>";
    }

    /** The download descriptor of the offered package; the description carries version and notes. */
    private void dd(HttpExchange ex) throws IOException {
        CloudServer.readAll(ex.getRequestBody());
        File pkg = offeredPackage;
        StandInLog.print("DM server", "download descriptor of " + (pkg == null ? "no package" : pkg.getName()));
        if (pkg == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String description = "<TargetVersion>" + offeredVersion + "</TargetVersion><ReleaseNotes>"
                + releaseNotes + "</ReleaseNotes>";
        String dd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">"
                + "<name>" + esc(pkg.getName()) + "</name><type>application/zip</type>"
                + "<size>" + pkg.length() + "</size><DDVersion>1.0</DDVersion>"
                + "<objectURI>" + baseUrl + "/pkg</objectURI>"
                + "<installNotifyURI>" + baseUrl + "/notify</installNotifyURI>"
                + "<description><![CDATA[" + description + "]]></description></media>";
        send(ex, 200, "application/vnd.oma.dd+xml", dd.getBytes(StandardCharsets.UTF_8));
    }

    /** The package, whole or the byte range asked for. */
    private void pkg(HttpExchange ex) throws IOException {
        File pkg = offeredPackage;
        StandInLog.print("DM server", "package " + (pkg == null ? "none offered" : pkg.getName()) + " "
                + nullToEmpty(ex.getRequestHeaders().getFirst("Range")));
        if (pkg == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long length = pkg.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", 2);
            from = Long.parseLong(fromTo[0].trim());
            if (fromTo.length > 1 && !fromTo[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(fromTo[1].trim()));
            }
        }
        byte[] data = new byte[(int) Math.max(0, to - from + 1)];
        try (RandomAccessFile file = new RandomAccessFile(pkg, "r")) {
            file.seek(from);
            file.readFully(data);
        }
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, range != null ? 206 : 200, "application/octet-stream", data);
    }

    private void notifyInstall(HttpExchange ex) throws IOException {
        String notification = new String(CloudServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        installNotifications.add(notification);
        StandInLog.print("DM server", "install notification " + notification);
        send(ex, 200, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        return children(parent, null);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent().trim();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
