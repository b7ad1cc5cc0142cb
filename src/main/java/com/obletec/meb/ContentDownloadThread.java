package com.obletec.meb;

import android.os.Bundle;
import android.os.Message;

import com.obletec.meb.callback.ProgressListener;
import com.obletec.meb.drm.DrmService;
import com.obletec.utils.text.StringUtils2;

/**
 * A thread that fetches the DRM data of the contents before reading them.
 * demo:
 * ContentDownloadThread contentDownloadThread = new ContentDownloadThread(contentId, url, formatType);
 * contentDownloadThread.start();
 * 
 *
 */
public final class ContentDownloadThread extends Thread implements ProgressListener{
    
    private String urls[];
    private String url;
    private String contentId; // ContentId
    
    /**
     * Construct a ContentDownloadThread
     * @param url the ID of the contents
     * @param urls the locations of DRM-contents
     * 
     */
    public ContentDownloadThread(String url, String urls[]) {
        this.contentId = url;
        this.urls = urls;
    } 
    
    /**
     * Construct a ContentDownloadThread
     * @param contentId the ID of the contents
     * @param url the location of contents
     * @param formatType the format type of the contents
     * 
     */
    public ContentDownloadThread(String contentId,  String url, String formatType) {
        this.contentId = contentId;
        switch (StringUtils2.parseInt(formatType)) {
            case 1:
            case 3:
                this.url = contentId;
                break;
            case 2:
            case 6:
                this.url = url;
                break;
        }
                
    }
    
    
    /**
     * The run method of the ContentDownloadThread
     */
    public final void run() {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("CONTENT_ID_TAG", contentId);
        String result = null;
        if (!StringUtils2.isEmpty(url)) {
            result = DrmService.getInstance().getCEKeyWithRetry(url, this, true,
                    true, false);
            msg.obj = result;
        } else if (urls != null) {
            String[] resultArray = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                if (!StringUtils2.isEmpty(urls[i])) {
                    resultArray[i] = DrmService.getInstance()
                            .getCEKeyWithRetry(
                                    urls[i], this, true,
                                    true, false);
                }
                
            }
            msg.obj = resultArray;
        }
        msg.setData(data);
        super.run();
    }
    
    public final void destroy() {
    }

    @Override
    public final void onProgress(int progress) {
    }
    
}
