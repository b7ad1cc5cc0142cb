package com.obletec.uilib.util;

/** com.obletec.uilib.permission.PermissionHelper under the name that these callers use. */
public final class ActivityStateChecker extends com.obletec.uilib.permission.PermissionHelper {
    private ActivityStateChecker() {
    }
}
