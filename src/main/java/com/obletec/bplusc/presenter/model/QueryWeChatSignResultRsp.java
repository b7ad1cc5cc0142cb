/*
 * Serializable holder of three strings, each starting empty rather than null.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

public class QueryWeChatSignResultRsp
  implements Serializable
{
  public String code = "";
  public String message = "";
  public String detail = "";
}
