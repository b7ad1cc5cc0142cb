/*
 * Wraps the Tencent Open SDK to share text, links and images to QQ friends and to Qzone. The
 * Tencent instance is created lazily by the first share call. Every share reports through one
 * TencentShareListener, which forwards to the ShareCallback set with setCallback. The hosting
 * activity must pass its onActivityResult calls here so the SDK can deliver the outcome to that
 * listener. The context must be an Activity, because every share method casts it.
 */
package com.obletec.bplusc.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.track.util.Logger;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class TencentQQShareManager {
    /**
     * Must be an Activity, because each share call casts it; the SDK instance itself is built from
     * its application context.
     */
    private Context context;

    /**
     * Package-private so TencentShareListener can read it. While it is null, share outcomes are
     * only logged.
     */
    ShareCallback callback;

    private Tencent tencent;

    /**
     * Creates the SDK instance once and reuses it on later calls. Each share method calls this
     * first, so tencent is non-null when it is used.
     */
    private void initTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }
    }

    /**
     * This initializer runs before the constructor body, and the one listener serves every share
     * call of this manager.
     */
    IUiListener listener = new TencentShareListener(this);

    static final String TAG = TencentQQShareManager.class.getSimpleName();

    public TencentQQShareManager(Context context) {
        this.context = context;        
    }

    /**
     * 分享给qq回调
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "TencentQQShareManager---------onActivityResult requestCode:" + requestCode);
        // QQ 分享和 QQ 空间分享的请求码
        if (requestCode == 10103
                || requestCode == 10104) {
        	// Any other request code is ignored, so results from unrelated activities never reach
        	// the listener.
        	IUiListener listener = this.listener;
            
            com.tencent.open.a.f.c("openSDK_LOG.Tencent", "onActivityResultData() reqcode = " + requestCode + ", resultcode = "
                + resultCode + ", data = null ? " + (data == null) + ", listener = null ? " + (listener == null));

            // The SDK parses the result Intent and calls the listener's onComplete, onError or
            // onCancel, which leads to the ShareCallback.
            UIListenerManager.getInstance().onActivityResult(requestCode, resultCode, data, listener);
        }
    }

    /**
     * 分享图文给QQ好友
     * 
     * @param title 分享的标题
     * @param summary 分享的摘要
     * @param imageUrl 分享的图片url
     * @param targetUrl 点击分享跳转的url
     */
    public final void shareToQQFriend(String title, String summary, String imageUrl, String targetUrl) {
        Logger.debug(TAG, "TencentQQShareManager---------share2QQFriend :");
        initTencent();
        final Bundle params = new Bundle();

        params.putString("title", title);

        params.putString("summary", summary);

        params.putString("targetUrl", targetUrl);

        params.putString("imageUrl", imageUrl);
        params.putInt("req_type", 1);
        // Link shares pass the image as a URL, while the local-image methods use the imageLocalUrl
        // key instead.
        tencent.shareToQQ((Activity) this.context, params,listener);
    }

    /**
     * 分享图片至QQ 好友
     * 
     * @param imageLocalUrl
     */
    public final void shareLocalImageToQQ(String imageLocalUrl) {
        // Sends the same parameters as the QQ-friend branch of shareImage.
        initTencent();
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putInt("req_type", 5);
        tencent.shareToQQ((Activity) this.context, params,listener);
    }
    
    /**
     * Channel 6 publishes the file to Qzone through publishToQzone as a one-item list. Any other
     * channel, including 5 and -1, shares it to a QQ friend as a local image.
     */
    public final void shareImage(String thumbFilePath, int shareChannel) {
        // 分享到QQ空间
        if (shareChannel == 6) {

            ArrayList<String> imageUrl = new ArrayList<String>();
            imageUrl.add(thumbFilePath);
            initTencent();
            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            params.putStringArrayList("imageUrl", imageUrl);
            tencent.publishToQzone((Activity) this.context, params,listener);
            

        } else { // 分享给QQ好友

            initTencent();
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", thumbFilePath);
            params.putInt("req_type", 5);

            tencent.shareToQQ((Activity) this.context, params,listener);
        }

    }

    /**
     * 分享图片到QQ空间
     * 
     * @param imagePath
     */
    public final void shareImageUrlToQQ(String imagePath) {
        // Sends the single path through shareToQzone with req_type 0, unlike shareImage, which
        // uses publishToQzone.
        initTencent();
        final Bundle params = new Bundle();
        params.putInt("req_type", 0);

        ArrayList<String> imageUrl = new ArrayList<String>();
        imageUrl.add(imagePath);
        params.putStringArrayList("imageUrl", imageUrl);

        tencent.shareToQzone((Activity) this.context, params,listener);
    }

    /**
     * 分享图文至QQ空间
     * 
     * @param title 分享的标题
     * @param summary 分享的摘要
     * @param imageUrl 分享的图片url
     * @param targetUrl 点击分享跳转的url
     */
    public final void shareToQZone(String title, String summary, String imageUrl, String targetUrl) {
        initTencent();
        // The readiness value only feeds this log message; the share goes ahead whether or not a
        // session exists.
        Logger.debug(TAG, "TencentQQShareManager---------share2QQZone :mTencent.isReady()="
                + (tencent.isSessionValid() && tencent.getOpenId() != null));

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imgUrlList = new ArrayList<String>();
        // A null imageUrl gives an empty list rather than a list holding null.
        if (imageUrl != null) {
            imgUrlList.add(imageUrl);
        }
        params.putStringArrayList("imageUrl", imgUrlList);
        tencent.shareToQzone((Activity) this.context, params,listener);
    }
    
    public final void setCallback(ShareCallback callback) {
        this.callback = callback;
    }
    
    
    /**
     * Each SDK outcome maps to one method: onComplete calls onSuccess, onError calls onFailure,
     * and onCancel calls onCancel.
     */
    public static interface ShareCallback {
        public void onSuccess();
        public void onFailure();
        public void onCancel();
    }
    
}
