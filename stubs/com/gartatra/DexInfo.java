/*
 * Stand-in for the dynamic-dex loader's file record (com.gartatra.DexInfo) of a map SDK, which is
 * not in the sources: the checksum, signature and version of a downloaded dex file or of its
 * optimised odex, kept by FileHelper.saveDexInfo.
 */
package com.gartatra;

final class DexInfo {
    final String md5;
    final String sign;
    final String version;
    /** "usedex" for the dex file, "useodex" for the optimised file. */
    String usage;

    DexInfo(String md5, String sign, String version) {
        this.md5 = md5;
        this.sign = sign;
        this.version = version;
    }
}
