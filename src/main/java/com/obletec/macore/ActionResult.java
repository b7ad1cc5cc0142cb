package com.obletec.macore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由 action 的执行结果: 结果码, 说明, 附带对象和结果字符串.
 * 结果码 0 表示成功, 其余表示失败.
 */
public class ActionResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;
    public static final int CODE_NOT_FOUND = 2;

    private final int code;
    private final String msg;
    private final Object data;
    private final String result;

    protected ActionResult(ActionResultBuilder builder) {
        this.code = builder.code;
        this.msg = builder.msg;
        this.data = builder.data;
        this.result = builder.result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** 附带的对象 (builder 的 data/setData/setPayload) */
    public Object getObject() {
        return data;
    }

    /** 结果字符串 (builder 的 result/setResult/setExtra/setValue) */
    public String getData() {
        return result;
    }

    /** 结果的 JSON 形式: {"code":..,"msg":..,"data":..} */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class ActionResultBuilder {
        private int code;
        private String msg;
        private Object data;
        private String result;

        public ActionResultBuilder code(int code) {
            this.code = code;
            return this;
        }

        public ActionResultBuilder setCode(int code) {
            return code(code);
        }

        public ActionResultBuilder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public ActionResultBuilder message(String msg) {
            return msg(msg);
        }

        public ActionResultBuilder setMessage(String msg) {
            return msg(msg);
        }

        public ActionResultBuilder data(Object data) {
            this.data = data;
            return this;
        }

        public ActionResultBuilder setData(Object data) {
            return data(data);
        }

        public ActionResultBuilder setPayload(Object data) {
            return data(data);
        }

        public ActionResultBuilder result(String result) {
            this.result = result;
            return this;
        }

        public ActionResultBuilder setResult(String result) {
            return result(result);
        }

        public ActionResultBuilder setExtra(String result) {
            return result(result);
        }

        public ActionResultBuilder setValue(String result) {
            return result(result);
        }

        public ActionResult build() {
            return new ActionResult(this);
        }
    }
}
