/*
 * Receives the outcome of a permission check: granted, denied or never-ask.
 */
package com.obletec.uilib.permission;

public abstract interface PermissionCallback
{
  public abstract void onDenied();
  
  public abstract void onGranted();
  
  public abstract void onNeverAsk();
}
