package com.obletec.utils.reader;

/** 阅读设置在阅读器外被修改, 阅读器回到前台时需要重新排版. */
public final class ReaderState {

    public static boolean settingsChanged = false;

    private ReaderState() {
    }
}
