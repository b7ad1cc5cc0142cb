package com.obletec.bplusc.reader.ui.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.model.pay.GetBindBankCardInfoRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks the server whether the user has bound a bank card (getBindBankCardInfo) and hands the
 * answer to the page that started it (my wallet, the pay account page):
 * onBindBankResult gets 0 with the GetBindBankCardInfoRsp; 1 when nobody is logged in; 2 when the server refuses
 * the query; -1 when no answer came (network).
 */
public final class BindBankTask extends AsyncTask<Void, Void, Void> {

    /** The page that shows the bank card state. */
    public interface Callback {
        void onBindBankResult(int type, Object result);
    }

    private final Context context;

    private int resultType = -1;

    private Object result;

    public BindBankTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!LoginHelper4.isLoggedIn()) {
            resultType = 1;
            return null;
        }
        BindBankCardInfoRequest request = new BindBankCardInfoRequest(new RequestCallback() {
            @Override
            public void onSuccess(int type, String code, Object answer, Bundle bundle) {
                if ("0".equals(code) && answer instanceof GetBindBankCardInfoRsp) {
                    resultType = 0;
                    result = answer;
                } else {
                    resultType = 2;
                }
            }

            @Override
            public void onFailure(int type, String code, Object answer, Bundle bundle) {
                resultType = -1;
            }
        });
        request.sendSynRequest(new Bundle());
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (context instanceof Callback) {
            ((Callback) context).onBindBankResult(resultType, result);
        }
    }

    /** The getBindBankCardInfo request; its answer is read into GetBindBankCardInfoRsp. */
    static final class BindBankCardInfoRequest extends XmlPresenter {

        BindBankCardInfoRequest(RequestCallback callback) {
            super(214, callback, GetBindBankCardInfoRsp.class);
        }

        @Override
        public String getReqName() {
            return "getBindBankCardInfo";
        }

        @Override
        public int getRequestType() {
            return 0;
        }

        @Override
        public Object getParamsBody() {
            return null;
        }

        @Override
        public void setRequestParams(Bundle bundle) {
        }

        @Override
        public String getRequestURL() {
            return "";
        }
    }
}
