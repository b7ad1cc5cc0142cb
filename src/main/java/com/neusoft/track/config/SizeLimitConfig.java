package com.neusoft.track.config;

import android.content.Context;
import android.content.SharedPreferences;

/** 日志缓存的大小上限 (MB), 保存在 "track_config" 中, 默认 5. */
public final class SizeLimitConfig {

    private final SharedPreferences prefs;

    private SizeLimitConfig(Context context) {
        prefs = context.getSharedPreferences("track_config", Context.MODE_PRIVATE);
    }

    public static SizeLimitConfig from(Context context) {
        return new SizeLimitConfig(context);
    }

    public long getLimitMb() {
        return prefs.getLong("size_limit_mb", 5L);
    }

    public void setLimitMb(long mb) {
        prefs.edit().putLong("size_limit_mb", mb).apply();
    }
}
