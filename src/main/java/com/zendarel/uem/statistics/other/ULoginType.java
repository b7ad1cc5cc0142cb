package com.zendarel.uem.statistics.other;

/** How a user signed in, with the code that the statistics report ("UACTP") carries. */
public enum ULoginType {
    UNKNOWN(0),
    THIRD_ACCOUNT(1);

    private final int value;

    ULoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
