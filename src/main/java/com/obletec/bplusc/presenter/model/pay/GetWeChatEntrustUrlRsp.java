package com.obletec.bplusc.presenter.model.pay;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetWeChatEntrustUrlRsp", strict = false)
public class GetWeChatEntrustUrlRsp
  implements Serializable
{
  /**
   * Defaults to "" rather than null when never filled.
   */
  @Element(required = false)
  public String text = "";

  /** The address of the signing page. */
  public String getUrl()
  {
    return text;
  }
}
