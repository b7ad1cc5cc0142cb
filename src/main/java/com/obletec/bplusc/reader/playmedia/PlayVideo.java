/*
 * Starts video playback in one of two ways. startVideoPlayer hands a URL straight to a player
 * activity: PEPlayerActivity when the video plugin is installed, otherwise any app that handles
 * ACTION_VIEW. startLocalVideoPlayer instead resolves a play address on a worker thread, either
 * through GetVideoLinkUrlPresenter or by fetching the URL and parsing the response body. The
 * result comes back as a Message to mVideohandler, which opens VideoPlayer. Every network path
 * first checks NetworkMonitor and reports the offline case to the user instead of playing.
 */
package com.obletec.bplusc.reader.playmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.common.model.reader.GetVideoLinkUrlResponse;
import com.obletec.common.presenter.reader.GetVideoLinkUrlPresenter;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 实现视频播放功能，包括播放本地视频
 */
public class PlayVideo {
    Context mContext;

    private Context playContext;

    private final int VIDEO_PREPARING = 0;

    private final int VIDEO_FAILED = 2;

    private final int VIDEO_STARTED = 3;

    private String message;

    private String playUrl;

    /**
     * Replaced on every getInstance call, so each caller gets a new PlayVideo with its own
     * handler.
     */
    private static PlayVideo instance;

    // 处理播放视频--handle
    Handler mVideohandler;

    String tag = "PlayVideo";

    boolean TEST = true;
    
    /**
     * Passed unchanged to VideoPlayer as the neverShowDialog extra.
     */
    boolean neverShowDialog = true;

    private String orderStatus;

    private final String ORDER_STATUS = "1";
    
    /**
     * Set by startLocalVideoPlayer and read later by getSecretUrl, so it holds the id of the most
     * recent local request.
     */
    private String mVideoId;

    public static PlayVideo getInstance(Context context) {
        synchronized (PlayVideo.class) {
            instance = new PlayVideo(context);
        }

        return instance;
    }

    private PlayVideo(Context context) {
        this.mContext = context;
        if (this.mContext == null) {
            this.mContext = AppConfig.getContext();
        }
        // The handler is bound to the Looper of the thread that constructs this object, so
        // getInstance must run on a thread with a Looper, normally the UI thread; messages sent
        // from the worker thread are handled there.
        mVideohandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Only this case acts: it reads the play address from the message bundle under
                // "value" and opens VideoPlayer with it.
                case VIDEO_STARTED:

                    // 发送音频焦点广播
                    AudioFocusManager.getInstance().sendBroadcastAction(
                            "action_audiofucusnamager_getcom.ophone.reader.ui");

                    String playUrl = msg.getData().getString("value");

                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPlayer.class);
                    intent.putExtra("neverShowDialog", neverShowDialog);
                    intent.putExtra("url", playUrl);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                    break;
                case VIDEO_PREPARING:

                    break;
                case VIDEO_FAILED:

                    break;
                default:
                    break;
                }
            }

        };
    }

    public void startVideoPlayer(HashMap<String, String> videoInfoHashMap) {

        String VideoUrl = videoInfoHashMap.get("URL");
        // When offline, the user sees a toast and nothing plays; with no context available the
        // call returns silently.
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (null == mContext) {
                return;
            }
            String neterrmsg = mContext
                    .getString(R.string.network_error_hint);
            ToastUtil.showToast(mContext, neterrmsg);
            return;
        } else {
            String v = videoInfoHashMap.get("URL");
            sendVideoPlayerIntent(mContext,v);
            return;
        }
    }
    
    private void sendVideoPlayerIntent(Context context,String url){
        Uri uri = Uri.parse(url);
        Intent intent;
        boolean installPlugin = false;
        // The plugin is only checked on API level 14 and above; on older devices playback always
        // falls back to ACTION_VIEW.
        if (Build.VERSION.SDK_INT >= 14 ) {
            installPlugin = PluginManager.isVideoPluginInstalled();
        }
        if (installPlugin) {
            Bundle bundle = new Bundle();
            intent = new Intent(context, PEPlayerActivity.class);
            bundle.putString("url", url);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            if (url != null && url.toLowerCase(Locale.getDefault()).startsWith( "http")) {
                // 发送音频焦点广播
                AudioFocusManager.getInstance().sendBroadcastAction( "action_audiofucusnamager_getcom.ophone.reader.ui");
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setData(uri);
            }
        }
        
        // The broadcast is sent before the activity starts; any failure here, such as no app able
        // to open the URI, is caught and printed and nothing plays.
        try {
            context.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.ophone.reader.ui"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放本地视频
     * 
     * @param context
     *            浏览器的context
     * @param videoInfoHashMap
     *            视频参数，包含了URL和videoId
     */
    public void startLocalVideoPlayer(Context context,
            HashMap<String, String> videoInfoHashMap) {
        String url = videoInfoHashMap.get("URL");
        mVideoId = videoInfoHashMap.get("videoId");
        // Offline, a dialog with the network error text is shown and setCancelable(false) is
        // applied, so the back key does not dismiss it.
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (null != context) {
                CommonDialogs
                        .showTitledDialogWithListener(context,
                                null,
                                context.getString(R.string.network_error_hint),
                                null,
                                null,
                                new CommonReaderDialog.DialogCreatedListener() {
                                    @Override
                                    public void onDialogCreated(
                                            CommonReaderDialog dialog) {
                                        dialog.setCancelable(false);
                                    }
                                });
            }
        } else {
            handleVideoFromLocal(context, url);
        }
    }

    private void handleVideoFromLocal(Context context, String url) {
        startPlayFromLocal(context, url);
    }

    // TEST 为 true 时通过接口获取加密地址，否则直接请求地址并解析播放地址
    private void startPlayFromLocal(final Context context, final String url) {
        // Network work runs on a new thread; every outcome reaches the UI through mVideohandler
        // messages, starting with VIDEO_PREPARING.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = VIDEO_PREPARING;
                mVideohandler.sendMessage(message);
                // With TEST true, this thread only sends the request; the address arrives later
                // through getSecretUrlResopnseListener and startPlayVideo, not on this thread.
                if (TEST) {
                    try {
                        getSecretUrl(url);
                    } catch (Exception e) {
                        message = new Message();
                        message.what = VIDEO_FAILED;
                        mVideohandler.sendMessage(message);
                        e.printStackTrace();
                    }
                } else {
                    // 建立HTTP Get请求
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    // 设置连接超时和 Socket 超时
                    int timeoutConnection = 12000;
                    // Both the connection timeout and the socket read timeout are 12000 ms, so a
                    // stalled server makes execute throw and a VIDEO_FAILED message is sent.
                    HttpConnectionParams.setConnectionTimeout(httpParameters,
                            timeoutConnection);
                    int timeoutSocket = 12000;
                    HttpConnectionParams.setSoTimeout(httpParameters,
                            timeoutSocket);
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    HttpGet httppost = new HttpGet(url);
                    NetworkConfig.addRequestHeaders(httppost);
                    try {
                        // 执行请求
                        HttpResponse httpResponse = NBSInstrumentation
                                .execute(httpclient, httppost);

                        // cookie
                        Header[] headers = httpResponse
                                .getHeaders("Set-Cookie");
                        // Only the first Set-Cookie header is stored; any later ones in the same
                        // response are ignored.
                        if (headers != null && headers.length > 0) {
                            String cookie = headers[0].getValue();
                            SessionCookieHelper.getInstance()
                                    .updateSetCookieToLocal(cookie, url);
                        }

                        InputStream is = httpResponse.getEntity().getContent();
                        String rs = InputStreamTOString(is);
                        String playUrl = parseURL(rs);
                        message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("value", playUrl);
                        message.setData(bundle);
                        message.obj = context;
                        message.what = VIDEO_STARTED;
                        mVideohandler.sendMessage(message);

                    } catch (Exception e) {
                        message = new Message();
                        message.what = VIDEO_FAILED;
                        mVideohandler.sendMessage(message);
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 获取视频加密地址的回调
    private RequestCallback getSecretUrlResopnseListener = new RequestCallback() {

        @Override
        public void onSuccess(int requestId, String logId, Object returnObj,
                Bundle extraData) {
            // Only responses for request id 164, the id getSecretUrl gives the presenter, start
            // playback.
            if (requestId == 164
                    && returnObj != null) {
                GetVideoLinkUrlResponse response = (GetVideoLinkUrlResponse) returnObj;
                if (response != null) {
                    startPlayVideo(response.getUrlSecret());
                }

            }
        }

    };

    final void getSecretUrl(String videoUrl) {
        GetVideoLinkUrlPresenter getVideoLinkUrlPresenter = new GetVideoLinkUrlPresenter(
                164,
                getSecretUrlResopnseListener, GetVideoLinkUrlResponse.class);
        Bundle bundle = new Bundle();
        bundle.putString("video_initial_url", videoUrl);
        bundle.putString("videoId", mVideoId);
        // The request carries both the original URL and the stored mVideoId; the reply is handled
        // by getSecretUrlResopnseListener.
        getVideoLinkUrlPresenter.sendRequest(bundle);
    }

    final void startPlayVideo(String playUrl) {
        // An empty address becomes VIDEO_FAILED instead of opening the player with nothing to
        // play.
        if (StringUtils2.isEmpty(playUrl)) {
            Message message = new Message();
            message.what = VIDEO_FAILED;
            mVideohandler.sendMessage(message);
        } else {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", playUrl);
            message.setData(bundle);
            // Uses mContext, not the context passed to startLocalVideoPlayer, for this message.
            message.obj = mContext;
            message.what = VIDEO_STARTED;
            mVideohandler.sendMessage(message);
        }
    }

    // 辅助工具
    final String InputStreamTOString(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count = -1;
        while ((count = in.read(data, 0, 4096)) != -1)
            outStream.write(data, 0, count);

        byte[] byteArray = outStream.toByteArray();
        try {
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ISO-8859-1 maps each byte to one char, so any body decodes without error, though
        // multi-byte text is not rebuilt.
        return new String(byteArray, "ISO-8859-1");
    }

    /**
     * Cuts the text from the first "rstp_url" and splits it on double quotes, taking the third
     * piece: for a body containing rstp_url":"u1" the pieces are rstp_url, :, u1, giving u1. A
     * null body, or fewer than three pieces, yields null.
     */
    final String parseURL(String xml) {
        String ref = null;
        if (xml != null) {
            xml = xml.substring(xml.indexOf("rstp_url"));
            String[] temp = xml.split("\"");
            if (temp.length >= 3)
                ref = temp[2];
        }
        return ref;
    }
}
