/*
 * Serializable holder of one string; clone is public and returns Object.clone's shallow copy, so
 * the string reference is shared.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class SyncSecurityPlatformRsp
  implements Serializable, Cloneable
{
  public String platformData;

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
}
