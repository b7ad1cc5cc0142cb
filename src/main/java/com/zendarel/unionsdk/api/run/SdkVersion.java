/*
 * Version string that SdkLoader compares with the first line of the stored version file to detect
 * a new install.
 */
package com.zendarel.unionsdk.api.run;

/**
 * SDK的版本号
 */
public final class SdkVersion {

    public static String VERSION = "5.1.2";

}
