/*
 * Builds the body for uploading a compressed log to the server URL. The constructor decompresses
 * the log, reads it as UTF-8 and wraps it with the client id in an upload_log JSON object. It then
 * sets the Base64 of that JSON as the task's data. Any failure along the way surfaces as an
 * IllegalArgumentException from the constructor.
 */
package com.igexin.push.extension.distribution.basic.http;

import com.igexin.base.codec.Base64Encoder;
import com.igexin.base.core.common.CompressUtils;
import com.igexin.push.core.Constants;
import com.igexin.push.network.http.BaseTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LogUploadTask extends BaseTask {
    public LogUploadTask(byte[] logData) {
        super(ServerConfig.getServerUrl());
        uploadLog(logData);
    }

    private void uploadLog(byte[] logData) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", "upload_log");
            jsonObject.put("cid", Constants.clientId);
            String logDataStr = new String(CompressUtils.decompress(logData, 0), "UTF-8");
            jsonObject.put("logData", logDataStr);
            // getBytes here uses the platform default charset.
            this.setData(Base64Encoder.encode(NBSJSONObjectInstrumentation.toString(jsonObject).getBytes()));
        } catch (Exception e) {
            throw new IllegalArgumentException("Log data could not be encoded for upload", e);
        }

    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onResponse(byte[] responseBody) throws IOException, JSONException {
        super.onResponse(responseBody);
    }
}
