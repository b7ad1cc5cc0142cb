package com.neusoft.track.util;

/** 测试页上显示的终端信息: 手机号码和运营商. */
public final class LabelProvider {

    private LabelProvider() {
    }

    public static String getLabel() {
        return "msisdn=" + PhoneInfo.getMsisdn() + " operator=" + PhoneInfo.getOperator();
    }
}
