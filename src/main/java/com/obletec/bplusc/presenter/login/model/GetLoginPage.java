/*
 * Maps the login page picture reply into an image id and an image address, both read from optional
 * XML elements and null when absent.
 */
package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取登录界面图片接口返回参数
 */
@Root(name = "GetLoginPage", strict = false)
public class GetLoginPage extends AbsModel {
    
    /**
     * 图片id
     */
    @Element(required = false)
    public String imageId;

    /**
     * 图片地址
     */
    @Element(required = false)
    public String image;

    public static void parseData(GetLoginPage loginPage) {
    }
}
