/*
 * Simple XML mapping for a BindSceneInfo element. With strict set to false, unknown children are
 * ignored, and each optional tip string stays null when its element is absent.
 */
package com.obletec.network.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BindSceneInfo", strict = false)
public class BindSceneInfo {
    
    @Element(required = false)
    public String fixedEntryTip;
    
    @Element(required = false)
    public String phoneFixedEntryTip;
    
    @Element(required = false)
    public String emailFixedEntryTip;
    
    @Element(required = false)
    public String abcFixedEntryTip;
}
