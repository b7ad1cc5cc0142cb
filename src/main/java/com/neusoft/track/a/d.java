package com.neusoft.track.a;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 异常的堆栈文本. */
public final class d {

    private d() {
    }

    /** throwable 的完整堆栈; null 时为 "" */
    public static String a(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
