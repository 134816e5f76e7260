/*
 * Renders a throwable's full stack trace, as printStackTrace writes it with any causes, into one
 * String.
 */
package com.talletia.zdm.util.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTracePrinter {

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
