/*
 * Synchronous request that fetches an image by URL with no XML body. It copies its own headers
 * into the outgoing set and derives the expected length from a "Range" header.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;

import java.util.HashMap;
import java.util.Map;

public class ImageDownloadContent extends downloadContent{

	private static final long serialVersionUID = 1L;
	private int mDownloadContentLength;
	private HashMap<String,String> mHeaders;
	private String imageUrl;
	
	@Override
	public HashMap<String, String> getmHeaders() {
		return mHeaders;
	}

	@Override
	public void setmHeaders(HashMap<String, String> mHeaders) {
		this.mHeaders = mHeaders;
	}
	
	@Override
	public int getmDownloadContentLength() {
		return mDownloadContentLength;
	}
	
	@Override
	public void setmDownloadContentLength(int mDownloadContentLength) {
		this.mDownloadContentLength = mDownloadContentLength;
	}


	@Override
	public void setRequestParams(Bundle b){
		HashMap<String,String> headers = (HashMap<String,String>)b.getSerializable("headers");
		this.imageUrl = b.getString("url");
		// Headers are stored only when the bundle holds some; without them mHeaders keeps its old
		// value, null for a new object, and addCustomHeaders adds nothing. The "Action" entry is
		// written into the map taken from the bundle itself.
		if(headers != null){
			headers.put("Action", "ImageDownloadContent");
			setmHeaders(headers);
			if(headers.get("Range") != null){
				// Same Range parse as the file request: "bytes=0-1023" gives 1023 - 0 + 1 = 1024,
				// and a bad number is printed and the length kept.
				String[] values = headers.get("Range").split("-");
				if(values.length > 1){
					String startValue = values[0].substring(6).trim();
					String endValue = "0";
					if(values.length > 1){
						endValue = values[1];
					}
					try {
						setmDownloadContentLength(Integer.parseInt(endValue)-Integer.parseInt(startValue)+1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void addCustomHeaders(Map<String, String> customHeaders) {
		if(mHeaders != null){
			customHeaders.putAll(mHeaders);
		}
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}
	
	@Override
	public String getRequestURL() {
		return imageUrl;
	}
	
	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.SYNC;
	}

	@Override
	public boolean equals(Object arg0) {
		return this == arg0;
	}
}
