/*
 * Synchronous request that fetches a file by URL with no XML body. It keeps its own headers map,
 * which addCustomHeaders copies into the outgoing header set, and derives the expected content
 * length from a "Range" header. The save path and suffix come from callers through setters, not
 * from setRequestParams.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadContent extends downloadContent{

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 unless a parsable two-sided Range is supplied.
	 */
	private int mDownloadContentLength;
	private HashMap<String,String> mHeaders;
	private String imageUrl;
	private String mFileSavePath;
	private String mSuffix = null;
	public String getFileSavePath() {
		return mFileSavePath;
	}

	public String getSuffix(){
		return mSuffix;
	}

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
	
	public void setmFileSavePath(String mFileSavePath) {
		this.mFileSavePath = mFileSavePath;
	}
	
	public void setmSuffix(String mSuffix){
		this.mSuffix = mSuffix;
	}

	/**
	 * The caller's headers, with or without a "Range", are kept with the Action added. Only a
	 * null headers map gets a fresh one.
	 */
	@Override
	public void setRequestParams(Bundle b){
		HashMap<String,String> headers = (HashMap<String,String>)b.getSerializable("headers");
		this.imageUrl = b.getString("url");
		if(headers != null){
			if(headers.get("Range") != null){
				// Range is split on "-", and the first part loses its first six characters,
				// fitting a "bytes=" prefix. Example: "bytes=100-199" gives start 100, end 199 and
				// a length of 199 - 100 + 1 = 100. An open range "bytes=100-" splits into one
				// part, so the length is left unchanged.
				String[] values = headers.get("Range").split("-");
				if(values.length > 1){
					String startValue = values[0].substring(6).trim();
					String endValue = "0";
					if(values.length > 1){
						endValue = values[1];
					}
					// A part that is not a number is printed and skipped, leaving the previous
					// length.
					try {
						setmDownloadContentLength(Integer.parseInt(endValue)-Integer.parseInt(startValue)+1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(headers == null)
		    headers = new HashMap<String,String>();
		
		headers.put("Action", "FileDownloadContent");
		setmHeaders(headers);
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

	/**
	 * Equality is identity, so two requests for the same URL are still distinct objects to any
	 * collection lookup.
	 */
	@Override
	public boolean equals(Object arg0) {
		return this == arg0;
	}
}
