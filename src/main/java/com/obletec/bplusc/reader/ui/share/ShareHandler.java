/*
 * Handles the image-download message for ShareManager. For what == 1, if a file exists at
 * shareImageUrl, it closes the progress dialog and shares that file as an image with result code
 * 10002. Other messages, and a missing file, are ignored.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.FileUtils;

final class ShareHandler extends Handler {
    final ShareManager controller;

    ShareHandler(ShareManager controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        	{
    	        if(FileUtils.fileExists(controller.shareImageUrl))
    	        {
    	        	controller.dismissProgressDialog();

    		        //发送图片
    	            controller.shareResultCode = 10002;
    	            controller.shareManager.shareImage(controller.shareResultCode, controller.shareImageUrl, controller);
    	        }
        	}
        	break;
        default:
            break;
        }
    }
}
