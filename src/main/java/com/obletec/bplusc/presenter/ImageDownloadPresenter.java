/*
 * Subclasses the network-layer image download presenter so results reach a Handler. sendResult
 * posts what 1 with the numeric code in arg1. The message also carries the url when one was given
 * and this presenter under presenter.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.utils.DownloadTypes;

/**
 * 图片下载回调
 * 
 */
public class ImageDownloadPresenter extends
		com.obletec.network.presenter.download.ImageDownloadPresenter {
	
	/**
	 * Set only by the url constructor; an empty or null url adds no url extra.
	 */
	String url;
	
    public ImageDownloadPresenter(Handler handler, String url) 
    {
    	super(handler, DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
    	this.url = url;
    }

    /** Downloads with the given action; no address goes back with the result. */
    public ImageDownloadPresenter(Handler handler, DownloadTypes.DownloadAction action)
    {
    	super(handler, action);
    }

    @Override
	public final synchronized void sendResult(String code, Bundle bundle) 
	{
        Message message = Message.obtain();
		try 
		{
			message.what = 1;
			// A null or non-numeric code throws here, so no message is sent and the error is only
			// printed.
			message.arg1 = Integer.parseInt(code);
			Bundle data = new Bundle();
			if(null != url && url.length() > 0)
			{
				data.putString("url", url);
			}
	        data.putSerializable("presenter", this);
	        message.setData(data);
	        if (null != handler) 
	        {
	            handler.sendMessage(message);
	        }
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void destroy()  
    {
    	super.destroy();
    }
}
