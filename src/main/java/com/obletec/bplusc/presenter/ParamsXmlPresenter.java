package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * A request whose body is one element holding the named string values of the request's bundle,
 * e.g. &lt;Request&gt;&lt;SubmitCommentReq&gt;&lt;contentID&gt;1&lt;/contentID&gt;... Headers come
 * from the bundle's "hesders" map (or "headers"). The answer keeps its Response element, so the
 * callers' paths ("Response.XxxRsp...") find it, and is read into a document (see toAnswer).
 */
public class ParamsXmlPresenter extends XmlPresenter {

    private final String action;
    private final String element;
    private final String[] keys;
    private final HashMap<String, String> values = new HashMap<String, String>();
    private HashMap<String, String> headers;

    public ParamsXmlPresenter(int requestId, RequestCallback callback, String action,
            String element, String... keys) {
        super(requestId, callback, null);
        this.action = action;
        this.element = element;
        this.keys = keys;
        setRemoveRspRequest(false);
    }

    @Override
    public String getReqName() {
        return action;
    }

    @Override
    public void setRequestParams(Bundle params) {
        values.clear();
        headers = null;
        if (params == null) {
            return;
        }
        for (String key : keys) {
            Object value = params.get(key);
            if (value != null) {
                values.put(key, String.valueOf(value));
            }
        }
        headers = (HashMap<String, String>) params.getSerializable("hesders");
        if (headers == null) {
            headers = (HashMap<String, String>) params.getSerializable("headers");
        }
    }

    @Override
    public void addCustomHeaders() {
        if (mHeaders != null && headers != null) {
            mHeaders.putAll(headers);
        }
    }

    @Override
    public Object getParamsBody() {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append(REQUEST_COMMON_HEADER);
        body.append('<').append(element).append('>');
        for (String key : keys) {
            String value = values.get(key);
            if (!TextUtils.isEmpty(value)) {
                body.append('<').append(key).append('>').append(escape(value))
                        .append("</").append(key).append('>');
            }
        }
        body.append("</").append(element).append('>');
        body.append(REQUEST_COMMON_TAIL);
        return body.toString();
    }

    /** The answer as a document; null when it is not well-formed XML. */
    @Override
    protected Object parseSuccessResultByCustom(String resultCode, String result) {
        XmlParser.XmlDocument document = new XmlParser().parse(result);
        return document == null ? null : toAnswer(document);
    }

    /** The form the caller reads the answer in; the document itself by default. */
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return document;
    }

    /** The value of the bundle key given to the last request, null when it had none. */
    protected final String getParam(String key) {
        return values.get(key);
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
