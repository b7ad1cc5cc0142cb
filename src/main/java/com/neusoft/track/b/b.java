package com.neusoft.track.b;

/** 日志上传的进度回调: a() 开始, b() 成功, c() 失败. */
public interface b {

    void a();

    void b();

    void c();
}
