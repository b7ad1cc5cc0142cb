/*
 * Declares three outcome callbacks for a permission request: onGranted, onNeverAsk and onDenied.
 */
package com.obletec.bplusc.util.dynPermissionMisc;

public interface PermissionCallback
{

    void onGranted();

    void onNeverAsk();

    void onDenied();
}
