/*
 * Fetches a byte range of content for a ReadRequest. A request of type 0 goes over the network
 * with an HTTP Range header through a PartDownloadPresenter; any other type reads from a classpath
 * resource. Results go to the ContentCallback from the last accepted getContent call, and network
 * replies arrive in ContentRequestCallback, which either delivers them or calls retryDownload.
 * retryCount is shared state: while a network request is outstanding, new getContent calls are
 * refused, and after three failed attempts the callback receives RESULT_ERROR with null data and
 * the count resets. For type "2", ComicPlayerView2.canFetchOnline is cleared while a network fetch
 * is pending and set again on success.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.reader.comic.ComicPlayerView2;
import com.obletec.network.presenter.download.PartDownloadPresenter;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.net.RequestCallback;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * @function:管理内容的读取与拉取本地内容或者联网下载内容
 */
public final class ContentManager
{
    /**
     * Result codes passed to the callback. The local-resource path reports success with 0 rather
     * than RESULT_OK.
     */
    public static int RESULT_OK = 1;
    public static int RESULT_ERROR = -2;

    private String TAG = "CommonContentManager";
    
    /**
     * Replaced on each accepted getContent call; retries and replies all report to the latest one.
     */
    ContentCallback callback;
    Context context;
    /** 读取内容的请求信息*/
	ReadRequest readRequest;
    /** 重试次数*/
	int retryCount = 0;
	
	private String rangeValue;
	/** 请求内容的头部Range标记*/
	String rangeHeader;
	/**
	 * Built with this ContentManager during field initialisation, before the constructor passes it
	 * to the presenter.
	 */
	private RequestCallback listener = new ContentRequestCallback(this);
	private PartDownloadPresenter requestPresenter;
	
	String requestType;
    public ContentManager(Context c)
    {
        context = c;
        requestPresenter = new PartDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_PART_CONTENT, listener);
    }

    public final int getContent(ContentCallback cb, ReadRequest rd, String type)
    {
        new StringBuilder("CommonConentManager.getContent() entered, rd.type=").append(rd.type).append(", rd.length =").append(rd.length).
        append(", retryNum =").append(retryCount);
        // A non-zero count means a network attempt is still pending, so the new request is
        // rejected and the earlier one's state is kept.
        if(retryCount > 0)
            return RESULT_ERROR;
        callback = cb;
        readRequest = rd;
        requestType = type;
        InputStream resourceStream = null;
        DataInputStream is = null;
        if(rd.type == 0)
        {
            // For example, offset 100 and length 50 give "bytes=100-150". HTTP ranges include
            // their end, so the server may send 51 bytes, which ContentRequestCallback accepts.
            rangeValue = rd.offset+"-"+(rd.offset + rd.length);
            rangeHeader = "bytes="+rangeValue;
            new StringBuilder("CommonContentManager.getContent(), reqRange=").append(rangeValue).append(", headerStr = ").append(rangeHeader);
            if(type.equalsIgnoreCase("2")) {
            	ComicPlayerView2.canFetchOnline = false;
            }
            retryDownload();
            return RESULT_OK;
        }
        try {
			// Class.getResourceAsStream on String.class resolves uri relative to java.lang unless
			// uri starts with "/".
			resourceStream = "".getClass().getResourceAsStream(rd.uri);
			is  = new DataInputStream(resourceStream);
			is.skip(rd.offset);
			int dataSize = rd.length;
			// Only lengths from 0 to 79999 are read and delivered; other lengths deliver no
			// callback on this path.
			if(dataSize >= 0 && dataSize < 80000) {
				byte byteArray[] = new byte[dataSize];
				is.readFully(byteArray);
				cb.onContentReceived(0, rd, byteArray);
			}
            if (requestType.equalsIgnoreCase("2"))
            {
                ComicPlayerView2.canFetchOnline = true;
            }
		} catch (Exception exception) {
            new StringBuilder("CommonContentManager.getContent(), rd.type!=0, read uri Exception  exception = ").append(exception.toString());
            exception.printStackTrace();
            // Any local read failure falls back to retryDownload, which requests readRequest.uri
            // over the network with the current rangeHeader.
            retryDownload();
        } finally{
        	try {
        		if(resourceStream != null)
        			resourceStream.close();
        		if(is != null)
        			is.close();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        return RESULT_OK;
    }

    /**
     * Synchronized because it runs both from getContent and from network reply callbacks. Counting
     * 0 to 1, 1 to 2 and 2 to 3 sends three requests; the next failure sees 3 > 2, reports
     * RESULT_ERROR and resets the count.
     */
    final synchronized void retryDownload()
    {
        new StringBuilder("CommonContentManager.retryDownload() entered, retryNum=").append(retryCount);
        if(retryCount > 2) {
        	callback.onContentReceived(RESULT_ERROR, readRequest, null);
        	retryCount = 0;
        } else {
        	retryCount++;
	        Bundle bundle = new Bundle();
	        bundle.putString("url",readRequest.uri);
	        HashMap m = new HashMap();
	        // The Range header travels to the presenter as a serializable map inside the bundle
	        // under "headers".
	        m.put("Range", rangeHeader);
	        bundle.putSerializable("headers", m);
	        requestPresenter.prepareRequest(bundle);
        }
    }

}
