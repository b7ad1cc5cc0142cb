/*
 * Single-method callback that hands over a URL string together with a Bundle of data.
 */
package com.obletec.bplusc.httpservice.aidl;

import android.os.Bundle;

public interface ICallBack {
	void onResult(String url,Bundle data);
}
