package com.obletec.uilib.permission;

/** PermissionHelper under the name that these callers use. */
public final class PermissionRequester extends PermissionHelper {
    private PermissionRequester() {
    }
}
