package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeRequest implements Serializable, Cloneable {
    public static final boolean IS_SUPPORT_RTF = true;
	private static final long serialVersionUID = 1L;
	
	private long mReq_Id;
	
	public long getmReq_Id() {
		return mReq_Id;
	}

	public void setmReq_Id(long mReq_Id) {
		this.mReq_Id = mReq_Id;
	}

	public abstract String getRequestURL();
	
	public abstract void setRequestParams(Bundle b);
	
	public abstract DownloadTypes.DownloadAction getRequestMsgType();

	public abstract int getRequestType();
	
	public String getPostEntity() {	
		return null;
	}

	public byte[] getPostByteArrayEntity() {
		return null;
	};
	
	public abstract String getXMLParam();

	public String getProtocol() {
		return "http://";
	}
	
	protected static final String REQUEST_COMMON_HEADER = "<Request>";
	protected static final String REQUEST_COMMON_TAIL = "</Request>";
	
	/**
	 * Made once per object in the instance initializer; Object.clone is shallow, so a clone shares
	 * this map with its source.
	 */
	private final Map<String, String> mHeaders;
	
	protected void addCustomHeaders(Map<String, String> customHeaders) {
	}
	
	public String getCustomSuffix() {
	    return null;
	}
	
	public int getDownloadFromWhere(){
	    return -1;
	}
	
	public int getDownloadFromWhichWeb() {
	    return -1;
	}
	
	{
		mHeaders = new HashMap<String, String>();
	}
	
	/**
	 * Each call clears, refills and returns the same map, so a map kept from an earlier call
	 * changes with the next one.
	 */
	public final Map<String, String> getReqHeader() {
		mHeaders.clear();
		this.addCustomHeaders(mHeaders);
		// Set after the subclass headers, so the class's simple name always replaces any custom
		// "Action".
		mHeaders.put("Action", this.getClass().getSimpleName());
		mHeaders.put("magazineVersion", NetworkConfig.apiVersion);
		mHeaders.put("feeType", "3");
		
		if (MainRouter.getLoginAccount(AppConfig.getContext()) != null) {
			// A number already supplied by the subclass headers wins over the logged-in account.
			if (mHeaders.get("x-obletec-msisdn") == null) {
				mHeaders.put("x-obletec-msisdn", MainRouter.getLoginAccount(AppConfig.getContext()));
			}
		}
		return mHeaders;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
