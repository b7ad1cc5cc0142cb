/*
 * Sends aa requests through one static x instance shared by every method here and reports the
 * results to an Android Handler as Message objects. The two stringEnqueue methods check their
 * arguments and build a GET, or a POST whose body comes from ab.a with STRING and paramString.
 * They then register an i callback that posts messageid with the text of g().d() when c() returns
 * 200, 9998 with the c() value for any other result, and 9999 from onFailure. The Dialog variant
 * shows a ProgressDialogUtil first and dismisses it when an argument check fails, when a callback
 * runs, or when method is neither GET nor POST. The enqueue overloads and execute bypass the
 * Handler, cancelTask and cancelTaskList pass tag strings to mOkHttpClient.a, and the last helpers
 * build query text.
 */
package com.cmcc.migupaysdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.c.a.aa;
import com.c.a.ab;
import com.c.a.ad;
import com.c.a.c_2;
import com.c.a.i;
import com.c.a.w;
import com.c.a.x;
import com.cmcc.migupaysdk.exception.OkhttpException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
    public static final w JSON = w.a("application/json; charset=utf-8");
    public static final w JPEG = w.a("image/jpeg; charset=utf-8");
    /**
     * STRING is the w passed to ab.a for every POST body built in this class.
     */
    public static final w STRING = w.a("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * One static instance serves every method and caller; the static block and CacheResponse both
     * call methods on this same object, so whatever they change is seen by every later request
     * made here.
     */
    public static final x mOkHttpClient = new x();

    static {
    	// Runs once, when the class is first initialised, so it happens before any method here can
    	// use mOkHttpClient.
    	mOkHttpClient.a(TimeUnit.SECONDS);
    	mOkHttpClient.b(TimeUnit.SECONDS);
    }

    public static ad execute(aa request)
            throws IOException {
        // Returns the ad from a(request).a() straight to the caller and lets IOException
        // propagate; no Handler, dialog or callback is involved.
        return mOkHttpClient.a(request).a();
    }

    /**
     * An instance method that still calls a on the static mOkHttpClient, so an OkHttpUtil must be
     * constructed to call it, and the c_2 built over cacheDirectory is then shared by every
     * caller.
     */
    public void CacheResponse(File cacheDirectory) {
        c_2 cache = new c_2(cacheDirectory);
        mOkHttpClient.a(cache);
    }

    /**
     * 异步POST 异步GET
     *
     * @throws OkhttpException 参数为空时抛出
     */
    public static void stringEnqueueWithHandler(int method, final String paramString, final String url, final String tag, final int messageid, final Handler handler) throws OkhttpException {

        // Only GET and POST do anything; PUT, DELETE or any other value returns quietly, with no
        // request, message or exception.
        switch (method) {
            case Method.GET: {
                // GET ignores paramString, so it may be null; the check throws before any request
                // exists, so no message is posted when it fails.
                if (url == null || tag == null || handler == null) {
                    throw new OkhttpException("parameters contains null");
                }

                final aa request = new aa.a_2().a(url).a((Object) tag).a();

                mOkHttpClient.a(request).a(new i() {
                    @Override
                    public void onFailure(aa request, IOException e) {
                        // Failure posts what 9999 with no obj, so it does not carry messageid.
                        Message msg = handler.obtainMessage(9999);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(ad response) throws IOException {
                        // Example: a c() of 200 posts what=messageid with obj set to g().d(); a
                        // c() of 404 posts what=9998 with obj holding 404.
                        if (response.c() == 200) {
                            Message msg = handler.obtainMessage(messageid);
                            msg.obj = response.g().d();
                            handler.sendMessage(msg);
                        } else {

                            Message msg = handler.obtainMessage(9998);
                            msg.obj = response.c();
                            // This branch never calls d(), so g() is closed here before the
                            // message is sent.
                            response.g().close();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
            break;
            case Method.POST: {
                if (paramString == null || url == null || tag == null || handler == null) {
                    throw new OkhttpException("parameters contains null");
                }

                // Logs the full body and url at error level under the caller's tag.
                Log.e(tag, ("xml=" + paramString + ":url=" + url));
                ab responseBody = ab.a(OkHttpUtil.STRING, paramString);

               // Same builder chain as GET with the body added; url, body and tag are set before
               // the final a() builds the aa.
               final  aa request = new aa.a_2()
                        .a(url)
                        .a(responseBody)
                        .a((Object) tag)
                        .a();

                mOkHttpClient.a(request).a(new i() {

                    @Override
                    public void onFailure(aa request, IOException e) {

                        Message msg = handler.obtainMessage(9999);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(ad response) throws IOException {
                        if (response.c() == 200) {
                            Message msg = handler.obtainMessage(messageid);
                            msg.obj = response.g().d();
                            Log.e("response correct", msg.obj.toString());
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(9998);
                            msg.obj = response.c();
                            Log.e("response error", msg.obj.toString());
                            response.g().close();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
		default:
			break;
        }
    }

    /**
     * 异步POST 异步GET 进度框
     * @param context  上下文
     * @param method  POST  GET
     * @param paramString  POST方法的XML字符串
     * @param url  请求URL
     * @param tag  此次请求的标签
     * @param messageid  用于区分回调函数
     * @throws OkhttpException 参数为空时抛出
     */
    public static void stringEnqueueWithHandlerAndDialog(Context context, int method, final String paramString, final String url, final String tag, final int messageid, final Handler handler) throws OkhttpException {
        // The dialog is shown before the arguments are checked, so both null checks, the callbacks
        // in each case and default all dismiss it.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(context);
        progressDialogUtil.show(ResourceUtil.getStringId(context, "app_progress_msg"));
        switch (method) {
            case Method.GET: {
                if (url == null || tag == null || handler == null) {
                    progressDialogUtil.dismiss();
                    throw new OkhttpException("parameters contains null");
                }

                final aa request = new aa.a_2().a(url).a((Object) tag).a();

                mOkHttpClient.a(request).a(new i() {
                    @Override
                    public void onFailure(aa request, IOException e) {
                        // Dismisses first, so the dialog is gone whichever message follows.
                        progressDialogUtil.dismiss();
                        Message msg = handler.obtainMessage(9999);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(ad response) throws IOException {
                        progressDialogUtil.dismiss();
                        if (response.c() == 200) {
                            Message msg = handler.obtainMessage(messageid);
                            msg.obj = response.g().d();
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(9998);
                            msg.obj = response.c();
                            response.g().close();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
            break;
            case Method.POST: {
                if (paramString == null || url == null || tag == null || handler == null) {
                    progressDialogUtil.dismiss();
                    throw new OkhttpException("parameters contains null");
                }

                Log.e(tag, ("xml=" + paramString + ":url=" + url));
                ab responseBody = ab.a(OkHttpUtil.STRING, paramString);

               final  aa request = new aa.a_2()
                        .a(url)
                        .a(responseBody)
                        .a((Object) tag)
                        .a();

                mOkHttpClient.a(request).a(new i() {

                    @Override
                    public void onFailure(aa request, IOException e) {
                        progressDialogUtil.dismiss();
                        Message msg = handler.obtainMessage(9999);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(ad response) throws IOException {
                        progressDialogUtil.dismiss();
                        if (response.c() == 200) {
                            Message msg = handler.obtainMessage(messageid);
                            msg.obj = response.g().d();
                            Log.e("response correct", msg.obj.toString());
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(9998);
                            msg.obj = response.c();
                            Log.e("response correct", msg.obj.toString());
                            response.g().close();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
            break;
		default:
			// No request is made for other method values, so no callback would dismiss the dialog;
			// it is dismissed here instead.
			progressDialogUtil.dismiss();
			break;
        }
    }
    /**
     * 异步请求，由调用方处理回调
     */
    public static void enqueue(aa request, i callback) {
        // Hands the caller's i straight to mOkHttpClient.a(request).a; nothing in this class
        // observes the result.
        mOkHttpClient.a(request).a(callback);
    }
    /**
     * 异步请求，不处理返回结果
     */
    public  static  void  enqueue(aa request){
        // Fire and forget: failures are dropped, and each ad received has g() closed without being
        // read.
        mOkHttpClient.a(request).a(new i() {
            @Override
            public void onFailure(aa request, IOException e) {

            }

            @Override
            public void onResponse(ad response) throws IOException {
                response.g().close();
            }
        });
    }

    public static void cancelTaskList(List<String> tagList) {
        // Passes each tag in list order to mOkHttpClient.a; an empty list does nothing and a null
        // list throws NullPointerException.
        for (String str : tagList) {
            mOkHttpClient.a(str);
        }
    }
    public static  void cancelTask(String tag){
        mOkHttpClient.a(tag);
    }

    /**
     * 拼接HTTP请求参数
     */
    public static String encodeParameters(Map<String, String> params) {
        // Joins entries in the map's own iteration order, unlike the sorted SignUtil builders;
        // keys and values are appended unchanged and a null value becomes the text null. Example:
        // a map yielding a=1 then b=2 gives a=1&b=2, and an empty map gives an empty string.
        StringBuilder encodeParam = new StringBuilder();
        Boolean hasAppendOnce = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Writes the separator before every entry except the first, so no & leads or trails.
            if (hasAppendOnce) {
                encodeParam.append('&');
            }
            hasAppendOnce = true;
            encodeParam.append(entry.getKey());
            encodeParam.append('=');
            encodeParam.append(entry.getValue());
        }
        return encodeParam.toString();
    }

    public static String attachHttpGetParam(String url, String type, String payid) {
        // Always adds ?, so attachHttpGetParam(u, id, 42) gives u?id=42, and a url that already
        // has a query gets a second ?; nothing is encoded.
        return url + "?" + type + "=" + payid;
    }

    /**
     * Integer codes for the method argument; only GET and POST are handled by the stringEnqueue
     * methods.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

}
