/*
 * Serializable holder for one string that starts empty rather than null.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class GetWeChatEntrustUrlRsp
  implements Serializable
{
  public String text = "";
}
