package com.obletec.common.reader;

/** The reader's settings for the signed-in user: the channel and the user id its requests carry. */
public final class ReaderConfig {

    private static String channel;
    private static String userId;

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static String getUserId() {
        return userId;
    }
}
