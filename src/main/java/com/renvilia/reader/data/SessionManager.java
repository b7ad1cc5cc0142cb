package com.renvilia.reader.data;

import android.content.Context;

/**
 * The sign-in session that DataManager keeps in "reader_data" (session id, user key, token).
 * BaseActivity clears it when it finds the screens restored into a new process, so that the next
 * start signs in afresh.
 */
public final class SessionManager {

    private static SessionManager instance;

    private final Context context;

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /** Drops the stored session: its id, user key and token. */
    public void clear() {
        context.getSharedPreferences("reader_data", Context.MODE_PRIVATE).edit()
                .remove("sessionId").remove("userKey").remove("encryptedToken").commit();
    }
}
