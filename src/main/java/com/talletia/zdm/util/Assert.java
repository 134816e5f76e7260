/*
 * Checks arguments and throws IllegalArgumentException when a check fails. The one-argument null
 * checks use a default message, and notNull behaves exactly like isNotNull.
 */
package com.talletia.zdm.util;

/**
 * Run-time assertions; a failed one throws IllegalArgumentException.
 */
public class Assert {

    public static void isNotNull(Object object) {
        isNotNull(object, "object must not be null");
    }

    public static void isNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object object) {
        isNotNull(object);
    }

    public static void isTrue(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException("expression must be true");
        }
    }
}
