package com.talletia.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the weather server that the weather SDK calls (WeatherConfig's base URL, setting
 * weather.url): a loopback HTTP server that answers from a data folder given to it.
 * <pre>
 *   cities.json              array of stations: {"stationid", "domestic": true|false, "utc", "lat", "lon",
 *                            "cn": {"nation", "prov", "city", "district"}, "en": {...}}
 *   stations/ID/TYPE.json    the body of v1/weather/common?type=TYPE&amp;stationid=ID
 * </pre>
 * v1/city/searchCityInfo answers the stations of the asked kind (domestic=1 home, 0 abroad) whose city or
 * district name, in either language, contains the asked name, with the names of the asked language
 * (language=cn|en). Every request of the SDK must carry a key; data that the folder lacks answers 404.
 * The city lists of the resident-city screen, locations/v1/topcities (the stations marked "top": true) and
 * locations/v1/cities/search?q=NAME, answer [{"Key", "LocalizedName", "Country": {"LocalizedName"},
 * "AdministrativeArea": {"LocalizedName"}}] in the asked language (language=zh-cn|en-us).
 */
public final class WeatherServer {
    private final File data;
    private final HttpServer server;

    private WeatherServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/weather/", this::weather);
        server.createContext("/v1/city/searchCityInfo", this::searchCity);
        server.createContext("/locations/v1/", this::locations);
        server.start();
    }

    /** Starts a server on a free port over the data folder and points the app at it (weather.url). */
    public static WeatherServer start(File data) throws IOException {
        WeatherServer weatherServer = new WeatherServer(data);
        System.setProperty("weather.url", weatherServer.url());
        return weatherServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (query == null) {
            return;
        }
        String station = query.get("stationid");
        String type = query.get("type");
        File file = new File(data, "stations/" + station + "/" + type + ".json");
        if (station == null || type == null || station.contains("/") || type.contains("/") || !file.isFile()) {
            send(exchange, 404, "{\"error\":\"no " + type + " data for station " + station + "\"}");
            return;
        }
        send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private void searchCity(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (query == null) {
            return;
        }
        String name = query.get("city");
        boolean domestic = "1".equals(query.get("domestic"));
        String language = "en".equals(query.get("language")) ? "en" : "cn";
        JsonArray found = new JsonArray();
        if (name != null && !name.isEmpty()) {
            for (JsonElement element : stations()) {
                JsonObject station = element.getAsJsonObject();
                if (station.get("domestic").getAsBoolean() == domestic && matches(station, name)) {
                    JsonObject names = station.getAsJsonObject(language);
                    JsonObject city = new JsonObject();
                    city.addProperty("stationid", station.get("stationid").getAsString());
                    for (String key : names.keySet()) {
                        city.add(key, names.get(key));
                    }
                    for (String key : new String[]{"utc", "lat", "lon"}) {
                        if (!domestic && station.has(key)) {
                            city.add(key, station.get(key));
                        }
                    }
                    found.add(city);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", found);
        JsonObject body = new JsonObject();
        body.add("result", result);
        send(exchange, 200, new Gson().toJson(body));
    }

    private void locations(HttpExchange exchange) throws IOException {
        Map<String, String> query = params(exchange);
        boolean top = exchange.getRequestURI().getPath().endsWith("/topcities");
        String name = query.get("q");
        String language = "zh-cn".equals(query.get("language")) ? "cn" : "en";
        JsonArray found = new JsonArray();
        for (JsonElement element : stations()) {
            JsonObject station = element.getAsJsonObject();
            boolean wanted = top ? station.has("top") && station.get("top").getAsBoolean()
                    : name != null && !name.isEmpty() && matches(station, name);
            if (wanted) {
                JsonObject names = station.getAsJsonObject(language);
                JsonObject city = new JsonObject();
                city.addProperty("Key", station.get("stationid").getAsString());
                city.addProperty("LocalizedName", (names.has("district") ? names.get("district") : names.get("city")).getAsString());
                city.add("Country", localized(names.get("nation")));
                city.add("AdministrativeArea", localized(names.get("prov")));
                found.add(city);
            }
        }
        send(exchange, 200, new Gson().toJson(found));
    }

    private static JsonObject localized(JsonElement name) {
        JsonObject object = new JsonObject();
        object.add("LocalizedName", name);
        return object;
    }

    private JsonArray stations() throws IOException {
        File file = new File(data, "cities.json");
        if (!file.isFile()) {
            return new JsonArray();
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static boolean matches(JsonObject station, String name) {
        String lower = name.toLowerCase();
        for (String language : new String[]{"cn", "en"}) {
            JsonObject names = station.getAsJsonObject(language);
            for (String key : new String[]{"city", "district"}) {
                if (names != null && names.has(key) && names.get(key).getAsString().toLowerCase().contains(lower)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The query's parameters, or null (and a 401 sent) when it carries no key. */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        if (params.get("key") == null || params.get("key").isEmpty()) {
            send(exchange, 401, "{\"error\":\"no key\"}");
            return null;
        }
        return params;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Map<String, String> shown = new java.util.TreeMap<>(params);
        shown.remove("key");
        StandInLog.print("Weather", exchange.getRequestURI().getPath() + " " + shown);
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
