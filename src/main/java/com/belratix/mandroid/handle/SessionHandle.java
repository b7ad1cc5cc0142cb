/*
 * Stores a session start time under "sess" in the private "apprtdata" preferences. getSessionStart
 * returns the stored time or creates one, and renewSession overwrites it with the current time.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.SharedPreferences;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.DebugLog;

/**
 * Session 操作句柄。
 */
public class SessionHandle extends TObject {


    /**
     * 获取session开始时间，没有则新建。
     */
    public static long getSessionStart(Context ctx) {

        Long sessionStart = null;

        try {
            SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences("apprtdata", Context.MODE_PRIVATE);
            // Reads 0 when no session has been stored yet.
            sessionStart = sp.getLong("sess", 0L);
            //第一次生成session-time,或者session-time异常。
            if (sessionStart < 1L) {
                SharedPreferences.Editor editor = sp.edit();
                sessionStart = System.currentTimeMillis();
                editor.putLong("sess", sessionStart);
                // commit() writes synchronously, so the value is saved before the method returns.
                editor.commit();
            }
        } catch (Throwable ex) {
            DebugLog.log("获得已有的session-time出现异常" + ex);
        }

        return sessionStart;
    }


    /**
     * 重新生成session
     */
    public static long renewSession(Context ctx) {
        Long sessionStart = null;

        try {
            SharedPreferences.Editor editor = ctx.getApplicationContext().getSharedPreferences("apprtdata", Context.MODE_PRIVATE).edit();
            // Overwrites the stored time unconditionally, so the next getSessionStart returns this
            // new value.
            sessionStart = System.currentTimeMillis();
            editor.putLong("sess", sessionStart);
            editor.commit();
            DebugLog.log("RENEW SESSION " + sessionStart);
        } catch (Throwable ex) {
            DebugLog.log("新生成一个session-time出现异常" + ex);
        }

        return sessionStart;
    }


}
