/*
 * Builds a timeConsumeFeedback XML request whose single param element joins uuid, type, time
 * consumed and time interval with | separators. The constructor also calls the base class's
 * setRetryPolicy(12000, 0).
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class TimeConsumeFeedbackPresenter extends XmlPresenter {

    public TimeConsumeFeedbackPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
        setRetryPolicy(12000, 0);
    }

    private String uuid, type, timeInterval, timeConsume;

    @Override
    public void setRequestParams(Bundle extras) {
        // Missing keys default to empty strings, and type defaults to "1", so param always has
        // four fields; uuid u1, type 1, consume 300 and interval 60 give u1|1|300|60.
        uuid = extras.getString("uuid", "");
        type = extras.getString("type", "1");
        timeInterval = extras.getString("timeInterval", "");
        timeConsume = extras.getString("timeConsume", "");
    }

    @Override
    public String getReqName() {
        return "timeConsumeFeedback";
    }

    @Override
    public Object getParamsBody() {
        // Unlike the other presenters in this package, this body begins with an XML declaration,
        // and time consumed comes before time interval in the joined value.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Request>"
                + "<TimeConsumeFeedbackRequest>"
                + "<param>"
                + uuid
                + "|"
                + type
                + "|"
                + timeConsume
                + "|"
                + timeInterval
                + "</param>"
                + "</TimeConsumeFeedbackRequest>"
                + "</Request>";
    }
}
