package com.talletia.host;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * What reached the stand-ins: each prints one line for each command or request it gets, with its values,
 * on the standard output (a value longer than a line is cut), so a run shows what the watch and the servers got.
 */
public final class StandInLog {
    private static final int MAX = 1000;

    private StandInLog() {
    }

    public static void print(String standIn, String what) {
        String line = what.replaceAll("\\s+", " ").trim();
        System.out.println(standIn + ": " + (line.length() <= MAX ? line
                : line.substring(0, MAX) + "... (" + line.length() + " characters)"));
    }

    /** A body as text, or its size when it is not text (an image, a file). */
    static String text(byte[] body) {
        for (byte b : body) {
            if (b >= 0 && b < 0x20 && b != '\t' && b != '\n' && b != '\r') {
                return "(" + body.length + " bytes)";
            }
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A form's parts, name=value. */
    static String form(Map<String, byte[]> parts) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            s.append(s.length() == 0 ? "" : ", ").append(part.getKey()).append('=').append(text(part.getValue()));
        }
        return s.toString();
    }
}
