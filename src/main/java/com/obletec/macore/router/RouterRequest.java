package com.obletec.macore.router;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 一次路由请求: provider 名, action 名, 字符串参数和一个附加对象 (回调, Bundle 等).
 */
public class RouterRequest {

    private final Context context;
    private String provider = "";
    private String action = "";
    private final HashMap<String, String> data = new HashMap<String, String>();
    private Object object;

    private RouterRequest(Context context) {
        this.context = context;
    }

    public static RouterRequest obtain(Context context) {
        return new RouterRequest(context);
    }

    public static RouterRequest create(Context context) {
        return obtain(context);
    }

    public static RouterRequest of(Context context) {
        return obtain(context);
    }

    /** 由 {"provider":..,"action":..,"data":{..}} 形式的 JSON 还原请求. */
    public static RouterRequest fromJson(Context context, String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        RouterRequest request = obtain(context).provider(obj.optString("provider"))
                .action(obj.optString("action"));
        JSONObject params = obj.optJSONObject("data");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                request.data(key, params.optString(key));
            }
        }
        return request;
    }

    public RouterRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequest setProvider(String provider) {
        return provider(provider);
    }

    public RouterRequest action(String action) {
        this.action = action;
        return this;
    }

    public RouterRequest setAction(String action) {
        return action(action);
    }

    public RouterRequest data(String key, String value) {
        data.put(key, value);
        return this;
    }

    public RouterRequest param(String key, String value) {
        return data(key, value);
    }

    public RouterRequest putParam(String key, String value) {
        return data(key, value);
    }

    /** 附加对象, 交给 action 的 execute(Context, HashMap, Object). */
    public RouterRequest data(Object object) {
        this.object = object;
        return this;
    }

    public RouterRequest object(Object object) {
        return data(object);
    }

    public RouterRequest callback(Object callback) {
        return data(callback);
    }

    public RouterRequest bundle(Bundle bundle) {
        return data(bundle);
    }

    public RouterRequest extras(Bundle bundle) {
        return data(bundle);
    }

    public Context getContext() {
        return context;
    }

    public String getProvider() {
        return provider;
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("provider", provider);
            json.put("action", action);
            json.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
