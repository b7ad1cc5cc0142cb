/*
 * Static entry points: getApnOperation() returns the CM_ApnFacade singleton, whose Context counts
 * only on first use, and createConnectOperation() builds a new CM_HttpConnectFacade, and with it a
 * new HTTP client, on every call.
 */
package com.renvilia.reader.service.http.connect;

import android.content.Context;

import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;

public class CM_HttpConnectFactory {
	private CM_HttpConnectFactory() {

	}

	public static ICM_ApnOperation getApnOperation(Context appContext) {
		return CM_ApnFacade.getInstance(appContext);
	}

	public static ICM_HttpConnectOperation createConnectOperation() {
		return new CM_HttpConnectFacade();
	}
}
