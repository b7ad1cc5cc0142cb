package com.obletec.utils;

/** The log code prefixes and bases (ReturnCodes) under the name some callers use. */
public final class AppState {

    public static final String code01 = ReturnCodes.code01;
    public static final String code02 = ReturnCodes.code02;
    public static final String code03 = ReturnCodes.code03;
    public static final String code12 = ReturnCodes.code12;
    public static final String code14 = ReturnCodes.code14;
    public static final String code21 = ReturnCodes.code21;
    public static final int rangeStart1 = ReturnCodes.rangeStart1;
    public static final int rangeStart2 = ReturnCodes.rangeStart2;
    public static final int rangeStart3 = ReturnCodes.rangeStart3;

    private AppState() {
    }
}
