/*
 * Requests the chapter list with the command getFascicleList and relays the response to the
 * handler given at construction. The Message has what 23, the numeric result code in arg1, and the
 * cached response under doc.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 获取章节列表
 * 
 */
public final class FascicleListPresenter extends AbsPresenter 
{
    protected final String tag = "GetFascicleListPresenter";
    /**
     * 构造方法
     * 
     * @param handler
     *            消息处理handler
     */
    public FascicleListPresenter(Handler handler) {
        super(handler);
    }

    /**
     * 结果回调
     * 
     * @param resultCode
     *            http响应码
     * @param data
     *            结果信息
     */
    @Override
    public final void onResponse(String resultCode, Bundle data) {
        // Without delayRequests the handler is dropped first, so nothing is posted. A null
        // resultCode also posts nothing.
        if (!delayRequests) {
            handler = null;
        }
        
        if (handler != null && resultCode != null) 
        {
            Message msg = Message.obtain();
            data.putSerializable("doc", readCachedResponse());
            msg.setData(data);
            try {
                // A non-numeric code throws before sendMessage and is only logged.
                msg.arg1 = Integer.valueOf(resultCode);
                msg.what = 23;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
	}

    /**
     * 返回请求命令
     */
    @Override
    public final String getRequestClassName() {
        return "getFascicleList";
    }
}
