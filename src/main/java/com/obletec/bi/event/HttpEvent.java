/*
 * Sends a statistics event over HTTP: send serializes the event with the inherited toJson, which
 * also notifies any listener, and posts the resulting JSON to the fixed client URL.
 */
package com.obletec.bi.event;

import com.obletec.monitor.http.JsonRequestHelper;
import com.obletec.bi.util.Urls;

import java.util.Map;

import org.json.JSONObject;

public final class HttpEvent extends StatEvent {

    public HttpEvent(final long eventId, final Map<String, String> params, final StatEvent.Listener listener) {
        super(eventId, params, listener);
    }

    @Override
    public final void send() {
        String url = Urls.clientUrl;
        JSONObject toSend = toJson();
        JsonRequestHelper.postJson(url, toSend);
    }

}
