/*
 * Singleton that exposes CM_HttpConnectivity through ICM_ApnOperation. The Context passed to the
 * first getInstance() call is kept, and later ones are ignored. isNetworkAvailable() delegates to
 * connect() and disconnect() to refreshProxyType(), while getProxyType() looks up the connectivity
 * singleton on every call.
 */
package com.renvilia.reader.service.http.connect;

import android.content.Context;

import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;

public class CM_ApnFacade implements ICM_ApnOperation {
	private static CM_ApnFacade instance;
	private CM_HttpConnectivity httpConnectivity;
	private static Context appContext;

	private CM_ApnFacade() {
        this.httpConnectivity = CM_HttpConnectivity.getInstance(CM_ApnFacade.appContext);
	}

	public static synchronized CM_ApnFacade getInstance(Context context){
	    if(instance == null){
	      CM_ApnFacade.appContext = context;
	      instance = new CM_ApnFacade();
	    }
	    return instance;
	}
		
	@Override
	public final CM_ProxyType getProxyType() {
		return CM_HttpConnectivity.getInstance(CM_ApnFacade.appContext).getProxyType();
	}

	@Override
	public final boolean isNetworkAvailable() {
		return this.httpConnectivity.connect();
	}

	@Override
	public final void disconnect() {
	    this.httpConnectivity.refreshProxyType();
	}
}
