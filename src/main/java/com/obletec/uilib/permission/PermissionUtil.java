package com.obletec.uilib.permission;

/** PermissionHelper under the name that these callers use. */
public final class PermissionUtil extends PermissionHelper {
    private PermissionUtil() {
    }
}
