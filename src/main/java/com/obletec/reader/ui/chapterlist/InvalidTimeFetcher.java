/*
 * Fetches the server-configured cache invalidation time and reports it as an epoch-milliseconds
 * string to one listener. requestInvalidTime sends request 29 for a single description key and
 * arms a 5000 ms timeout message on a main-looper InvalidTimeHandler; InvalidTimeResponseHandler
 * parses the reply with handleInvalidTime and reads invalidTime back from this object. Both
 * helpers check listener for null, so setListener must come before the request for any result to
 * be seen.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.network.presenter.model.GetDescriptionParameter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.net.RequestCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存的章节列表失效时间获取器
 */
public final class InvalidTimeFetcher
{
    private Handler handler;

    private Context context = null;

    /**
     * 缓存失效时间
     */
    String invalidTime;
    
    InvalidTimeListener listener;

    /**
     * 每条请求对应的响应回调对象
     */
    final private RequestCallback responseCallback;

    /**
     * 从响应中解析缓存失效时间
     */
    void handleInvalidTime(GetDescriptionsRsp rsp)
    {
        if (null != rsp)
        {
            for (GetDescriptionParameter item : rsp.getParameterList())
            {
                if (null == item)
                {
                    continue;
                }
                // If the key occurs more than once, the last matching entry wins.
                if ("pub_book_cacha_invalid_time".equals(item.getKey()))
                {
                    final String date = item.getValue();
                    // The yyyyMMdd value parses to midnight of that day in the device's default
                    // time zone.
                    final SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
                    try
                    {
                        invalidTime = "" + parser.parse(date).getTime();
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                        invalidTime = null;
                    }
                    com.neusoft.track.util.Logger.debug("reader_dev", "handleInvalidTime------date=" + date + ""
                            + ",mInvalidTime=" + invalidTime);
                }
            }
        }
    }

    public InvalidTimeFetcher(Context context)
    {
        // The handler is bound to the main looper, so the timeout callback runs on the main thread
        // whatever thread made the fetcher.
        this.handler = new InvalidTimeHandler(this, Looper.getMainLooper());
        this.responseCallback = new InvalidTimeResponseHandler(this);
        this.context = context;
    }

    public final void requestInvalidTime()
    {
        GetDescriptionsPresenter presenter = new GetDescriptionsPresenter(29,
                responseCallback, GetDescriptionsRsp.class);
        Bundle params = new Bundle();
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("pub_book_cacha_invalid_time");
        params.putStringArrayList("keys", keys);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-login-type", "4");
        headers.put("user-id", AppPreferences.getUserId());
        params.putSerializable("headers", headers);
        // 请求超时
        Message message = handler.obtainMessage();
        message.what = -100;
        handler.sendMessageDelayed(message, 5000);
        presenter.sendRequest(params);
    }
    
    public final void setListener(InvalidTimeListener listener)
    {
        this.listener = listener;
    }
    
    public interface InvalidTimeListener
    {
        public void onInvalidTimeFailed();
        
        public void onInvalidTimeReceived(String invalidTime);
    }
}
