/*
 * Converts text to and from XML form using one table of five character and entity pairs. escape
 * replaces each listed character with its entity. unescape turns entities and numeric references
 * back into characters and leaves anything it does not recognise as it is. isEscapingRequired
 * reuses escape.
 */
package com.talletia.zdm.framework.xml;

/**
 * Escapes and unescapes the five XML entities (and numeric character references on unescape).
 */
public class XmlEntities {
    public static final XmlEntities XML = new XmlEntities();

    /**
     * Each pair is the character followed by its entity; escape matches on the first column and
     * unescape on the second.
     */
    private static final String[][] ENTITIES = {
        { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" }, { "\"", "&quot;" }, { "'", "&apos;" }
    };

    public XmlEntities() {
    }

    public String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String entity = null;
            for (String[] e : ENTITIES) {
                if (e[0].charAt(0) == c) {
                    entity = e[1];
                    break;
                }
            }
            if (entity != null) {
                sb.append(entity);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String unescape(String text) {
        // Text without an ampersand cannot contain an entity, so it is returned unchanged.
        if (text == null || text.indexOf('&') == -1) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A candidate entity runs from the ampersand to the next semicolon; when no semicolon
            // follows, the ampersand is copied literally.
            int end = c == '&' ? text.indexOf(';', i) : -1;
            if (end == -1) {
                sb.append(c);
                i++;
                continue;
            }
            String name = text.substring(i, end + 1);
            String value = null;
            for (String[] e : ENTITIES) {
                if (e[1].equals(name)) {
                    value = e[0];
                    break;
                }
            }
            if (value == null && name.startsWith("&#")) {
                try {
                    // For example, "&#x41;" is parsed as hex 41 and "&#65;" as decimal 65, and
                    // both give "A". A bad number or an out-of-range code point throws
                    // IllegalArgumentException, which leaves value null.
                    int code = name.startsWith("&#x") || name.startsWith("&#X")
                            ? Integer.parseInt(name.substring(3, name.length() - 1), 16)
                            : Integer.parseInt(name.substring(2, name.length() - 1));
                    value = new String(Character.toChars(code));
                } catch (IllegalArgumentException e) {
                    value = null;
                }
            }
            // When nothing matched, only the ampersand is copied and scanning resumes after it, so
            // "&foo;" stays unchanged.
            if (value == null) {
                sb.append(c);
                i++;
            } else {
                sb.append(value);
                i = end + 1;
            }
        }
        return sb.toString();
    }

    public boolean isEscapingRequired(String text) {
        // True when escape changes the text; false for null.
        return text != null && !text.equals(escape(text));
    }
}
