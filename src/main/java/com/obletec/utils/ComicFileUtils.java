/*
 * Turns a name with an extension into the matching .comicgz name, e.g. 1001.webp becomes
 * 1001.comicgz.
 */
package com.obletec.utils;

public final class ComicFileUtils {
    public static String toComicFileName(String idAndExt) {
        String path = "";
        try {
            String tmp = new String(idAndExt);
            // Only the last dot counts, so a.b.webp gives a.b.comicgz; with no dot extPos is -1,
            // substring throws, and the catch leaves path as the empty string, as it does for null
            // input.
            int extPos = tmp.lastIndexOf(".");
            tmp = tmp.substring(0, extPos);
            path = tmp + ".comicgz";
        } catch (Exception e) {
            new StringBuilder(
                    "getWebpUncompressedFile failed, ").append(
                    e.getMessage());
        }
        return path;

    }

}
