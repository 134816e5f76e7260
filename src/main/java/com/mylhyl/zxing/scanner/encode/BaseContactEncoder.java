/*
 * Provides shared helpers for contact encoders that build two strings side by side. The encoded
 * contents get each field as a prefix, a formatted value and an end character. The display text
 * gets one plain value per line. Null or whitespace-only values are trimmed to null and skipped.
 */
package com.mylhyl.zxing.scanner.encode;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 接触式编码基类
 */
abstract class BaseContactEncoder {

    abstract String[] encode(List<String> names, String org, List<String> phones, List<String> phoneTypes,
                 List<String> emails, List<String> addresses, List<String> urls, String note);

    static String trim(String s) {
        if (s == null) {
            return null;
        }
        String result = s.trim();
        return result.isEmpty() ? null : result;
    }

    static void append(StringBuilder newContents,
                       StringBuilder newDisplayContents,
                       String prefix,
                       String value,
                       Formatter prefixFormatter,
                       char endChar) {
        value = trim(value);
        if (value != null) {
            newContents.append(prefix).append(prefixFormatter.format(value, 0)).append(endChar);
            newDisplayContents.append(value).append('\n');
        }
    }

    /**
     * Writes at most max distinct trimmed values, passing each value's original list index to the
     * formatters. For example, values [a, a, b] with max 2 write a and then b, formatted with
     * indices 0 and 2.
     */
    static void appendUpToUnique(StringBuilder newContents,
                                 StringBuilder newDisplayContents,
                                 String prefix,
                                 List<String> values,
                                 int max,
                                 Formatter plainFormatter,
                                 Formatter prefixFormatter,
                                 char endChar) {
        if (values == null) {
            return;
        }
        Collection<String> uniques = new HashSet<String>(2);
        int count = 0;
        for (int i = 0; i < values.size(); i++) {
            String value = trim(values.get(i));
            if (value != null && !value.isEmpty() && !uniques.contains(value)) {
                newContents.append(prefix).append(prefixFormatter.format(value, i)).append(endChar);
                // A null plainFormatter leaves the display value unformatted.
                String newDisplayValue = plainFormatter == null ? value : plainFormatter.format(value, i);
                newDisplayContents.append(newDisplayValue).append('\n');
                // A max of 0 or less never matches, so every unique value is written.
                if (++count == max) {
                    return;
                }
                uniques.add(value);
            }
        }
    }
}
