/*
 * Keeps process-wide state for the current share: the share info and a result state. A finished
 * share then produces one feedback report. Callers store a LoadLibaryCallBack with setShareInfo
 * and set the result to a non-idle state. reportShare then copies that info plus a fresh timestamp
 * into a Bundle, sends it through a new FeedbackSharePresenter, and resets the state to idle. A
 * second call sends nothing until the state is set again.
 */
package com.obletec.bplusc.share;

import android.os.Bundle;

import com.obletec.bplusc.presenter.feedback.FeedbackSharePresenter;
import com.obletec.bplusc.reader.ui.share.LoadLibaryCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackShareManager {
    public static FeedbackShareManager instance;
    public static int STATE_IDLE = 0;
    public static int STATE_SHARING = 1;
    public static int STATE_SHARED = 2;
    private LoadLibaryCallBack shareInfo;
    private int shareResult = 0;

    /**
     * Creates the single instance on the first call, and locks on the class only while the
     * instance is still null.
     */
    public static FeedbackShareManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackShareManager.class) {
                if (instance == null) {
                    instance = new FeedbackShareManager();
                }
            }
        }
        return instance;
    }

    public final void setShareInfo(LoadLibaryCallBack info) {
        shareInfo = info;
    }

    public final LoadLibaryCallBack getShareInfo() {
        return shareInfo;
    }

    public final void reportShare() {
        // Any non-idle value passes, both STATE_SHARING and STATE_SHARED. Without stored info,
        // nothing is sent and the state is left unchanged.
        if (shareResult != STATE_IDLE && shareInfo != null) {
            FeedbackSharePresenter presenter = new FeedbackSharePresenter();
            Bundle data = new Bundle();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            data.putString("timestamp", dateFormat.format(new Date()));
            data.putString("shareChannel", shareInfo.getShareChannel());
            data.putString("shareObj", shareInfo.getShareObject());
            data.putString("objType", shareInfo.getObjectType());
            data.putString("productid", shareInfo.getProductId());
            data.putString("scene", shareInfo.getScene());
            presenter.sendRequest(data);
            // 重置
            setShareResult(STATE_IDLE);
        }
    }

    public final void setShareResult(int result) {
        shareResult = result;
        new StringBuilder("dev.tester feedbacksharemanager wx shareresult = ").append(shareResult);
    }

    public final int getShareResult() {
        return shareResult;
    }
}
