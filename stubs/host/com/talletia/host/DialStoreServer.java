package com.talletia.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the dial store (the watch-face server), reached as the app reaches it: under the
 * cloud's base URL, whose stand-in (CloudServer) hands it the dial paths below. It serves the dial
 * lists and files from a data folder:
 * <pre>
 * dials/ID/name          the dial's name (first line) and description (second line)
 * dials/ID/preview.png   its preview, served as files/ID/preview.png
 * dials/ID/cfg_res.watch its resource file for the watch, served as files/ID/cfg_res.watch
 * dials/ID/categories    ids of the categories it belongs to, one a line (optional)
 * dials/ID/subjects      ids of the subjects it belongs to, one a line (optional)
 * categories, subjects   one "ID TAB NAME" a line
 * banners                one "ID TAB TITLE TAB LINKTYPE TAB LINKOBJECT" a line
 * </pre>
 * Routes: POST watch/surface (all dials), watch/surface/category (the categories),
 * watch/surface/subject (the subjects with their dials), watch/surface/list/category and
 * watch/surface/list/subject (the dials of the body's id, by pageNo and pageSize), banner/list;
 * GET files/ID/NAME.
 */
public final class DialStoreServer {
    private final File data;
    private final String baseUrl;

    /** baseUrl: where the app reaches the routes, ending in a slash. */
    public DialStoreServer(File data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public File getData() {
        return data;
    }

    /** Answers one of the routes (path with a leading slash, e.g. /watch/surface) to the request's text. */
    void handle(HttpExchange exchange, String path, String text) throws IOException {
        try {
            if (path.startsWith("/files/")) {
                File file = new File(new File(data, "dials"), path.substring("/files/".length()));
                StandInLog.print("Dial store", path + ": " + (file.isFile() ? file.length() + " bytes" : "no such file"));
                if (!file.getCanonicalPath().startsWith(data.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonElementList list;
            switch (path) {
                case "/watch/surface": list = dials(null, null, 0, 0, false); break;
                case "/watch/surface/category": list = table("categories", "cateName"); break;
                case "/watch/surface/subject": list = subjects(); break;
                case "/watch/surface/list/category": list = page("categories", body); break;
                case "/watch/surface/list/subject": list = page("subjects", body); break;
                case "/banner/list": list = banners(); break;
                default: send(exchange, 404, new byte[0]); return;
            }
            StandInLog.print("Dial store", path + " " + text + ": " + list.array.size() + " served");
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty(path.equals("/banner/list") ? "message" : "msg", "ok");
            reply.add("data", list.array);
            send(exchange, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class JsonElementList {
        final JsonArray array = new JsonArray();
    }

    /** The dials, sorted by id; only those listed under group/id when group is given. */
    private JsonElementList dials(String group, String id, int pageNo, int pageSize, boolean common) throws IOException {
        File[] dirs = new File(data, "dials").listFiles(File::isDirectory);
        JsonElementList out = new JsonElementList();
        if (dirs == null) {
            return out;
        }
        Arrays.sort(dirs);
        List<File> chosen = new ArrayList<>();
        for (File dir : dirs) {
            if (group == null || lines(new File(dir, group)).contains(id)) {
                chosen.add(dir);
            }
        }
        int from = pageSize > 0 ? Math.max(0, pageNo - 1) * pageSize : 0;
        int to = pageSize > 0 ? Math.min(chosen.size(), from + pageSize) : chosen.size();
        for (File dir : chosen.subList(Math.min(from, to), to)) {
            List<String> name = lines(new File(dir, "name"));
            String dialName = name.isEmpty() ? dir.getName() : name.get(0);
            String desc = name.size() > 1 ? name.get(1) : "";
            String files = baseUrl + "files/" + dir.getName() + "/";
            JsonObject dial = new JsonObject();
            dial.addProperty("id", dir.getName());
            if (common) {
                dial.addProperty("surfaceId", dir.getName());
                dial.addProperty("surfaceName", dialName);
                dial.addProperty("surfaceDesc", desc);
                dial.addProperty("surfaceIcon", files + "preview.png");
                dial.addProperty("resPath", files + "cfg_res.watch");
            } else {
                dial.addProperty("name", dialName);
                dial.addProperty("desc", desc);
                dial.addProperty("launchTime", dir.lastModified());
                dial.addProperty("picUrl", files + "preview.png");
                dial.addProperty("resUrl", files + "cfg_res.watch");
            }
            out.array.add(dial);
        }
        return out;
    }

    private JsonElementList page(String group, JsonObject body) throws IOException {
        return dials(group, body.get("id").getAsString(), intOf(body, "pageNo"), intOf(body, "pageSize"), true);
    }

    private static int intOf(JsonObject body, String key) {
        return body.has(key) ? body.get(key).getAsInt() : 0;
    }

    private JsonElementList table(String file, String nameKey) throws IOException {
        JsonElementList out = new JsonElementList();
        int sort = 0;
        for (String line : lines(new File(data, file))) {
            String[] cells = line.split("\t");
            JsonObject row = new JsonObject();
            row.addProperty("id", Integer.parseInt(cells[0]));
            row.addProperty(nameKey, cells.length > 1 ? cells[1] : cells[0]);
            row.addProperty("sort", sort++);
            out.array.add(row);
        }
        return out;
    }

    private JsonElementList subjects() throws IOException {
        JsonElementList out = table("subjects", "subjectName");
        for (int i = 0; i < out.array.size(); i++) {
            JsonObject subject = out.array.get(i).getAsJsonObject();
            subject.addProperty("status", 1);
            subject.add("list", dials("subjects", subject.get("id").getAsString(), 0, 0, true).array);
        }
        return out;
    }

    private JsonElementList banners() throws IOException {
        JsonElementList out = new JsonElementList();
        for (String line : lines(new File(data, "banners"))) {
            String[] cells = line.split("\t");
            JsonObject banner = new JsonObject();
            banner.addProperty("bannerId", Long.parseLong(cells[0]));
            banner.addProperty("bannerType", "03");
            banner.addProperty("title", cells[1]);
            banner.addProperty("linkType", Integer.parseInt(cells[2]));
            banner.addProperty("linkObject", cells[3]);
            out.array.add(banner);
        }
        return out;
    }

    private static List<String> lines(File file) throws IOException {
        List<String> out = new ArrayList<>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    out.add(line.trim());
                }
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
