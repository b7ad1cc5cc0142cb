/*
 * Saves push message settings with the pushMsgRecord command. setRequestParams copies an id and
 * four flags from the Bundle. getParamsBody wraps them in a GetPushReq XML body. equals and
 * hashCode compare presenters by those same five values.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import java.util.Arrays;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Push消息设置存档
 * 
 */
public class PushMsgRecordPresenter extends XmlPresenter 
{
    public String identifyId;
    public String sysMsgRemindFlag;
    public String snsMsgRemindFlag;
    public String bookUpdateRemindFlag;
    public String undisturbFlag;

    public PushMsgRecordPresenter(RequestCallback callback)
    {
        super(154, callback, null);
    }

    /**
     * 获取命令字
     */
    @Override
    public final String getReqName()
    {
        return "pushMsgRecord";
    }

    /**
     * 获取参数列表
     */
    @Override
    public final void setRequestParams(Bundle data)
    {
        // A null Bundle throws here. Missing keys leave fields null, which the body writes as the
        // text null.
        this.identifyId = data.getString("identifyId");
        this.sysMsgRemindFlag = data.getString("sysMsgRemindFlag");
        this.snsMsgRemindFlag = data.getString("snsMsgRemindFlag");
        this.bookUpdateRemindFlag = data.getString("bookUpdateRemindFlag");
        this.undisturbFlag = data.getString("undisturbFlag");
    }

    /**
     * 交互参数序列化
     */
    @Override
    public final Object getParamsBody()
    {
    	StringBuilder body = new StringBuilder();
        body.append("<Request>");
        body.append("<GetPushReq>");
        
        body.append("<identifyId>").append(this.identifyId).append("</identifyId>");
        body.append("<sysMsgRemindFlag>").append(this.sysMsgRemindFlag).append("</sysMsgRemindFlag>");
        body.append("<snsMsgRemindFlag>").append(this.snsMsgRemindFlag).append("</snsMsgRemindFlag>");
        body.append("<bookUpdateRemindFlag>").append(this.bookUpdateRemindFlag).append("</bookUpdateRemindFlag>");
        body.append("<undisturbFlag>").append(this.undisturbFlag).append("</undisturbFlag>");
        
        body.append("</GetPushReq>");
        body.append("</Request>");
        return body.toString();
    }
    
    /**
     * hashCode and equals both go through fields(), so presenters with equal id and flags are
     * equal and hash alike. Base-class state such as the callback is ignored. The fields are
     * public and mutable, so changing one after storing the presenter in a hash-based collection
     * changes its hash.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(fields());
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain PushMsgRecordPresenter.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return Arrays.equals(fields(), ((PushMsgRecordPresenter) obj).fields());
    }

    /**
     * Arrays.equals and Arrays.hashCode work position by position, so a new field must be added
     * here to count in both.
     */
    private Object[] fields() {
        return new Object[] { identifyId, sysMsgRemindFlag, snsMsgRemindFlag, bookUpdateRemindFlag, undisturbFlag };
    }
}
