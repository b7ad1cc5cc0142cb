package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.utils.net.RequestCallback;

import java.io.Serializable;

/**
 * Hands the answer of a request to the Handler of the screen that asked for it: what is the
 * request id, arg1 the result code (-1 when it is not a number), obj the answer, and data the
 * request's extra values with the answer under "doc".
 */
public class HandlerResultCallback extends RequestCallback {

    private Handler handler;

    public HandlerResultCallback(Handler handler) {
        this.handler = handler;
    }

    /** No answer reaches the handler after this. */
    public final void release() {
        handler = null;
    }

    @Override
    public void onSuccess(int id, String resultCode, Object result, Bundle args) {
        deliver(id, resultCode, result, args);
    }

    @Override
    public void onFailure(int id, String resultCode, Object result, Bundle args) {
        deliver(id, resultCode, result, args);
    }

    private void deliver(int id, String resultCode, Object result, Bundle args) {
        Handler target = handler;
        if (target == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = id;
        try {
            message.arg1 = Integer.parseInt(resultCode.trim());
        } catch (Exception e) {
            message.arg1 = -1;
        }
        message.obj = result;
        Bundle data = args == null ? new Bundle() : new Bundle(args);
        data.putString("resultCode", resultCode);
        if (result instanceof Serializable) {
            data.putSerializable("doc", (Serializable) result);
        }
        message.setData(data);
        target.sendMessage(message);
    }
}
