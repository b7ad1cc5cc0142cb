/*
 * Stand-in for the dynamic-dex loader's odex helper (com.gartatra.OdexUtils) of a map SDK, which is
 * not in the sources: the checksum by which an optimised file is recorded and verified.
 */
package com.gartatra;

final class OdexUtils {

    private OdexUtils() {
    }

    /** The MD5 of the odex file at the path, or "" when it cannot be read. */
    static String getOdexPath(String odexPath) {
        return FileHelper.md5(odexPath);
    }
}
