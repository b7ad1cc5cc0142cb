/*
 * Builds the HTTP responses for the Wi-Fi transfer server. These are static page assets from the
 * wifiTransfer asset folder, the JSON list of files in the import directory, and the JSON result
 * of an upload. loadStaticFile and handleApiRequest return null when they have nothing to serve,
 * which lets the server try the next source. Result responses always use status OK and carry their
 * outcome in the JSON body.
 */
package com.obletec.bookshelf.wifi.http;

import android.text.TextUtils;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.wifi.FileUtils;
import com.obletec.bookshelf.wifi.HttpServer.Response;
import com.obletec.utils.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍：用来组装HTTP的回复消息
 */
@NBSInstrumented
public class WifiResponses {

    /**
     * 加载静态资源文件并组装
     */
    public static Response loadStaticFile(String uri) throws IOException {
        Response response = null;

        // An empty URI serves nothing and yields null.
        if (TextUtils.isEmpty(uri)) {
            WifiResponses.class.getName();
        } else if ("/".equals(uri)) {
            // 首页
            String content = com.obletec.utils.FileUtils.readAssetAsString(AppConfig.getContext(),
                    "wifiTransfer/wifi_transfer.html");

            // An empty or unreadable home page yields null rather than a blank page.
            if (TextUtils.isEmpty(content)) {
                WifiResponses.class.getName();
            } else {
                response = new Response(content);
            }
        } else if (uri.contains(".css")) {
            // Types are chosen by contains, tested in the order .css, .png, .js, .ico, so a URI
            // matching several gets the first. The URI is appended after "wifiTransfer", so it
            // must start with a slash. AssetManager.open throws IOException for a missing asset,
            // which reaches the caller.
            InputStream is = AppConfig.getContext().getAssets().open(
                    "wifiTransfer" + uri);

            if (null == is) {
                WifiResponses.class.getName();
            } else {
                response = new Response(
                        Response.Status.OK, "text/css", is);
            }
        } else if (uri.contains(".png")) {
            InputStream is = AppConfig.getContext().getAssets().open(
                    "wifiTransfer" + uri);

            if (null == is) {
                WifiResponses.class.getName();
            } else {
                response = new Response(
                        Response.Status.OK, "image/png", is);
            }
        } else if (uri.contains(".js")) {
            InputStream is = AppConfig.getContext().getAssets().open(
                    "wifiTransfer" + uri);

            if (null == is) {
                WifiResponses.class.getName();
            } else {
                response = new Response(Response.Status.OK, "application/javascript", is);
            }
        } else if (uri.contains(".ico")) {
            InputStream is = AppConfig.getContext().getAssets().open(
                    "wifiTransfer" + uri);

            if (null == is) {
                WifiResponses.class.getName();
            } else {
                response = new Response(Response.Status.OK, "application/octet-stream", is);
            }
        }

        // Null for any URI matching no rule, such as one without these extensions.
        return response;
    }

    /**
     * 处理HTTP请求中的动作指令
     */
    public static Response handleApiRequest(final Map<String, String> parms) {
        Response response = null;
        WifiResponses.class.getName();

        if (null == parms) {
            WifiResponses.class.getName();
            return response;
        }

        // Only "getBooksList" is recognised; any other or missing action yields null.
        String action = parms.get("action");

        if ("getBooksList".equals(action)) {
            String response_json = buildBooksListJson();

            // A null JSON string, which buildBooksListJson gives when the import directory is
            // missing, yields no response.
            if (TextUtils.isEmpty(response_json)) {
                WifiResponses.class.getName();
            } else {
                response = new Response(Response.Status.OK,
                        "application/json;charset=UTF-8", response_json);
            }
        }

        return response;
    }

    /**
     * 组装HTTP回复消息
     */
    public static Response buildResultResponse(final int resultCode) {
        WifiResponses.class.getName();
        // Codes without a case, including 0 for success, keep an empty message.
        String msg = "";
        switch (resultCode) {
            case 101: {
                msg = AppConfig.getContext().getString(
                        R.string.file_exists);
                break;
            }
            case 102: {
                msg = AppConfig.getContext().getString(
                        R.string.format_not_supported);
                break;
            }
            case 103: {
                msg = AppConfig.getContext().getString(
                        R.string.file_create_failed);
                break;
            }
            case 201: {
                msg = AppConfig.getContext().getString(
                        R.string.file_exception);
                break;
            }
            default:
                break;
        }
        // The status is OK for every code. For example, 102 gives a body with result 102 and the
        // format_not_supported text as msg.
        return new Response(Response.Status.OK, "application/json;charset=UTF-8",
                buildResultJson(resultCode, msg));
    }

    /**
     * 执行查询动作时，获取图书信息并封装成json格式
     */
    private static String buildBooksListJson() {

        String json = null;

        // A missing import directory gives null; an existing directory with no matching files
        // gives "[]".
        File[] importFiles = FileUtils.listImportFiles();
        if (importFiles == null) {
            WifiResponses.class.getName();
            return json;
        }

        JSONArray jsonArray = new JSONArray();
        for (File file : importFiles) {
            JSONObject jsonItem = new JSONObject();
            try {
                // A JSONException skips just this file; size is in bytes.
                jsonItem.put("size", file.length());
                jsonItem.put("name", file.getName());
                jsonArray.put(jsonItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        json = NBSJSONArrayInstrumentation.toString(jsonArray);

        WifiResponses.class.getName();
        return json;
    }

    /**
     * 将文件导入的操作结果封装成json文本返回
     */
    private static String buildResultJson(final int result, final String msg) {

        String json = null;

        JSONObject jsonObject = new JSONObject();
        // If a put fails, the object is still serialized, possibly without that field.
        try {
            jsonObject.put("result", result);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json = NBSJSONObjectInstrumentation.toString(jsonObject);

        WifiResponses.class.getName();
        return json;
    }
}
