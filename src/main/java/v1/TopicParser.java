/*
 * Splits a comma-separated topic string into trimmed, non-empty names; null gives an empty list.
 */
package v1;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics travel as one comma-separated string.
 */
public class TopicParser {
    public static List<String> parse(String topics) {
        List<String> list = new ArrayList<String>();
        if (topics != null) {
            for (String t : topics.split(",")) {
                // For example, " a, ,b," gives [a, b]; duplicate names are kept.
                if (t.trim().length() > 0) {
                    list.add(t.trim());
                }
            }
        }
        return list;
    }
}
