package com.obletec.bplusc.presenter.model.pay;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "QueryWeChatSignResultRsp", strict = false)
public class QueryWeChatSignResultRsp
  implements Serializable
{
  /**
   * All three fields default to "" rather than null.
   */
  @Element(required = false)
  public String code = "";
  @Element(required = false)
  public String message = "";
  @Element(required = false)
  public String detail = "";

  public String getReturnCode()
  {
    return code;
  }

  public void setReturnCode(String returnCode)
  {
    code = returnCode;
  }

  /** The description of the error. */
  public String getErrCodeDes()
  {
    return detail;
  }
}
