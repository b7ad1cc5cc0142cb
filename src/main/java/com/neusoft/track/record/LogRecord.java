package com.neusoft.track.record;

/** 一个待发送日志文件的发送结果回调. */
public interface LogRecord {

    void onSuccess();

    void onFailure();
}
