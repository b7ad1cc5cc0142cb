package com.obletec.utils.result;

import com.obletec.utils.text.StringUtils2;

/** 服务器返回码的数值; 不是数字时为 -1. */
public final class ResultCodeParser {

    private ResultCodeParser() {
    }

    public static int parse(String code) {
        return StringUtils2.parseInt(code);
    }
}
