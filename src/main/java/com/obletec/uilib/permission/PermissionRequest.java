/*
 * Holds one permission request: the permissions asked for, the callback to notify and its request
 * code. Equality and hash code use only the request code, so a request built from a bare code
 * works as a lookup key that matches the stored request in a list.
 */
package com.obletec.uilib.permission;

import java.util.ArrayList;
import java.util.Random;

public final class PermissionRequest
{
  private static Random random = null;
  
  private static int nextCode;
  
  private PermissionCallback callback;
  
  private ArrayList<String> permissions;
  
  private int requestCode;
  
  /**
   * Builds a key that carries only a code; its permissions and callback stay null.
   */
  public PermissionRequest(int requestCode)
  {
    this.requestCode = requestCode;
  }
  
  public PermissionRequest(ArrayList<String> permissions, PermissionCallback callback)
  {
    this.permissions = permissions;
    this.callback = callback;
    synchronized (PermissionRequest.class) {
      if (random == null) {
        random = new Random();
        // nextInt(255) gives 0 to 254, the same range the modulo below keeps codes in.
        nextCode = random.nextInt(255);
      }
      // Request codes start at a random value and are then taken in turn, so pending requests
      // share a code only after 255 further requests
      this.requestCode = nextCode;
      nextCode = (nextCode + 1) % 255;
    }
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
