/*
 * Stand-in for the dynamic-dex loader's crash text helper (com.gartatra.ThrowableUtil) of a map SDK,
 * which is not in the sources.
 */
package com.gartatra;

import java.io.PrintWriter;
import java.io.StringWriter;

final class ThrowableUtil {

    private ThrowableUtil() {
    }

    /** The stack trace of the throwable, causes included. */
    static String toText(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
