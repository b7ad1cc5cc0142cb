package com.obletec.uilib.permission;

import java.util.ArrayList;
import java.util.Random;

public final class PermissionRequest
{
  private static Random random = null;
  
  private PermissionCallback callback;
  
  private ArrayList<String> permissions;
  
  private int requestCode;
  
  public PermissionRequest(int requestCode)
  {
    this.requestCode = requestCode;
  }
  
  public PermissionRequest(ArrayList<String> permissions, PermissionCallback callback)
  {
    this.permissions = permissions;
    this.callback = callback;
    if (random == null) {
      random = new Random();
    }
    // Request codes are picked at random and identify the pending request
    this.requestCode = random.nextInt(255);
  }
  
  public final boolean equals(Object object)
  {
    return (object != null) && ((object instanceof PermissionRequest)) && (((PermissionRequest)object).requestCode == this.requestCode);
  }
  
  public final PermissionCallback getCallback()
  {
    return this.callback;
  }
  
  public final int getRequestCode()
  {
    return this.requestCode;
  }
  
  public final int hashCode()
  {
    return this.requestCode;
  }
}
