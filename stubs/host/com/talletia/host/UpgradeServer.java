package com.talletia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * Stand-in for the app-upgrade server, on this machine. It offers the versions given to it in its
 * data folder: for a package, "<package>.apk" and "<package>.properties" (versionCode, version,
 * releaseNotes, and force=true for a version that must be installed). A check from an older
 * versionCode gets that version (result code 1, or 2 when forced) with the APK's size, MD5 and
 * download address; any other check gets result code 0. start() points the setting upgrade.url at it.
 */
public class UpgradeServer {
    private static final String CHECK = "/AppUpgradeServer/api/singleUpdate";
    private static final String DOWNLOAD = "/download/";

    private final File mDataDir;
    private HttpServer mServer;
    private String mBaseUrl;

    public UpgradeServer(File dataDir) {
        mDataDir = dataDir;
    }

    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(CHECK, exchange -> {
            try {
                String body = new String(CloudServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                StandInLog.print("Upgrade server", "check " + body);
                JsonObject app = JsonParser.parseString(body).getAsJsonArray().get(0).getAsJsonObject();
                CloudServer.send(exchange, 200, check(app.get("pkgName").getAsString(), app.get("versionCode").getAsInt()));
            } catch (RuntimeException e) {
                JsonObject answer = new JsonObject();
                answer.addProperty("resultCode", -1);
                answer.addProperty("resultMsg", String.valueOf(e));
                CloudServer.send(exchange, 400, answer);
            } finally {
                exchange.close();
            }
        });
        mServer.createContext(DOWNLOAD, exchange -> {
            File file = new File(mDataDir, exchange.getRequestURI().getPath().substring(DOWNLOAD.length()));
            StandInLog.print("Upgrade server", "download " + file.getName()
                    + (file.isFile() ? ", " + file.length() + " bytes" : ", no such file"));
            if (file.getParentFile().equals(mDataDir) && file.isFile()) {
                CloudServer.sendFile(exchange, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        System.setProperty("upgrade.url", mBaseUrl);
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    private JsonObject check(String pkgName, int versionCode) {
        JsonObject answer = new JsonObject();
        File apk = new File(mDataDir, pkgName + ".apk");
        File description = new File(mDataDir, pkgName + ".properties");
        Properties offer = new Properties();
        if (apk.isFile() && description.isFile()) {
            try (InputStream in = new FileInputStream(description)) {
                offer.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        int offered = Integer.parseInt(offer.getProperty("versionCode", "0"));
        if (offered <= versionCode) {
            answer.addProperty("resultCode", 0);
            answer.addProperty("resultMsg", "no new version");
            return answer;
        }
        boolean force = Boolean.parseBoolean(offer.getProperty("force", "false"));
        JsonObject version = new JsonObject();
        version.addProperty("id", offered);
        version.addProperty("pkgName", pkgName);
        version.addProperty("appName", offer.getProperty("appName", pkgName));
        version.addProperty("version", offer.getProperty("version", String.valueOf(offered)));
        version.addProperty("versionCode", offered);
        version.addProperty("apkSize", apk.length());
        version.addProperty("apkMD5", md5(apk));
        version.addProperty("downloadURL", mBaseUrl + DOWNLOAD + apk.getName());
        version.addProperty("releaseNotes", offer.getProperty("releaseNotes", ""));
        version.addProperty("oneWordsAppDesc", offer.getProperty("oneWordsAppDesc", ""));
        JsonArray result = new JsonArray();
        result.add(version);
        answer.addProperty("resultCode", force ? 2 : 1);
        answer.addProperty("resultMsg", "new version");
        answer.add("result", result);
        return answer;
    }

    private static String md5(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
