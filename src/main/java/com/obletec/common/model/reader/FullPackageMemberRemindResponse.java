/*
 * Maps the FullPackageMemberRemindResponse XML root to its single optional memberRemind text
 * through Simple XML; the text stays null when absent, and other elements are ignored.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 会员提醒接口返回的实体
 */
@Root(name = "FullPackageMemberRemindResponse", strict = false)
public class FullPackageMemberRemindResponse {

    /**
     * 会员提醒信息
     */
    @Element(required = false)
    private String memberRemind;

    public String getMemberRemind() {
        return memberRemind;
    }

    public void setMemberRemind(String memberRemind) {
        this.memberRemind = memberRemind;
    }

}
