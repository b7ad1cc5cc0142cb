package com.obletec.reader.env;

/**
 * Who reads: the app's channel and the device's id, set by the reader when it opens and read by
 * the parts of the reader that report what it does.
 */
public final class ReaderEnvironment {

    private static String channelId;
    private static String deviceId;

    private ReaderEnvironment() {
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
