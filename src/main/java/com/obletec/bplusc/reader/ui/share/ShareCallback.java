/*
 * Receives the two network responses that a ShareManager waits for and moves its share forward.
 * The branch for request id 118 stores a share description, falling back to a string resource on a
 * JSON error or a failed request, and then sets linkReady. The branch for id 115 takes a
 * GetShareLinkResponse. If shareObj is empty, it shows a share card whose saved image is shared
 * through ShareLinkCallback; otherwise it stores the short link and sets contentReady.
 * ShareManager.shareContent runs only after both flags are true, so either response may arrive
 * first.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.ShareCardView;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class ShareCallback extends RequestCallback {
    /**
     * The callback reads and writes the manager's package-visible shareData, flags and dialog
     * directly.
     */
    final ShareManager controller;

    ShareCallback(ShareManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(int requestId, String cmd, final Object data,
            Bundle bundleData) {
        // A JSONException while parsing the data or reading the field falls back to the
        // share_book_hint text.
        if (118 == requestId) {
            // 解析分享描述
            try {
                JSONObject jo = NBSJSONObjectInstrumentation.init(data.toString());
                controller.shareData.setDescription(jo.get("").toString());
                
            } catch (JSONException e) {
            	controller.shareData.setDescription(ShareManager.context.getString(R.string.share_book_hint));
            }
            // Marks the description side as done. The share is sent now only if the link response
            // has already set contentReady.
            controller.linkReady = true;
            if (controller.linkReady && controller.contentReady) {
                controller.shareContent();
            }

          } else if (115 == requestId) {
              GetShareLinkResponse response = (GetShareLinkResponse) data;
              // A null payload is reported with the generic failure text.
              if (response == null) {
                  ShareManager.showShareFailure(controller, null);
              } else {
                  // An empty shareObj selects the share-card path instead of a plain link share.
                  if ("".equals(controller.shareData.getShareObj()))
                  {
                      if (response != null)
                      {
                          // The card path closes the progress dialog itself, because shareContent
                          // is not called on this path.
                          controller.dismissProgressDialog();
                          final String vImg = response.getvImg();
                          final String shareShortUrl = response.getShareShortUrl();
                          final String duration = response.getUserReadDuration();
                          new StringBuilder("").append(vImg).append("")
                                  .append(shareShortUrl).append("")
                                  .append(duration);
                          ShareCardView scv = new ShareCardView(ShareManager.context);
                          // Once the card image is saved, ShareLinkCallback shares it as an image
                          // with code 10002.
                          scv.showShareCardWithListener(ShareManager.context,shareShortUrl,vImg,duration,new ShareLinkCallback(this));
                      }
                  }
                  else
                  {
                      // After storing the short URL, the share is sent only if both flags are set
                      // and shareData reports a non-empty link URL.
                      controller.shareData.setShareLink(response.getShareShortUrl());
                      controller.contentReady = true;
                      if (controller.linkReady && controller.contentReady
                              && !TextUtils.isEmpty(controller.shareData.getLinkUrl())) {
                          controller.shareContent();
                      }
                  }
              }
          }
    }

    @Override
    public final void onFailure(int requestId, String returnCode,
            Object data, Bundle bundleData) {
        if (118 == requestId) {
            // When the description request fails, a default description is used so that the share
            // can still go ahead.
            controller.shareData.setDescription(ShareManager.context
                    .getResources().getString(R.string.share_to_wx_description));
            controller.linkReady = true;
            if (controller.linkReady && controller.contentReady) {
                controller.shareContent();
            }

        } else {
            // 获取短链失败，提示用户失败信息
            ShareManager.showShareFailure(controller, returnCode);
        }

    }
}
