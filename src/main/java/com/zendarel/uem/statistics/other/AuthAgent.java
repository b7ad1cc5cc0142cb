/*
 * Reflective bridge to static methods of AuthAgent_Performer that report a change of login info or
 * cancel authentication. A missing class or method is printed and swallowed, so the call becomes a
 * no-op.
 */
package com.zendarel.uem.statistics.other;

import android.content.Context;

public final class AuthAgent {
    private static final String PERFORMER_CLASS = "com.zendarel.uem.statistics.other.AuthAgent_Performer";

    /**
     * The lookup uses ULoginType as the declared parameter type, so the performer must declare
     * exactly this four-parameter list.
     */
    public static void authInfoChange(Context context_i, String info_i, ULoginType authType_i, String msid_i) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("authInfoChange", new Class[] {Context.class, String.class, ULoginType.class, String.class}).invoke(null, new Object[] {context_i, info_i, authType_i, msid_i});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAuth(Context context_i) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("cancelAuth", new Class[] {Context.class}).invoke(null, new Object[] {context_i});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
