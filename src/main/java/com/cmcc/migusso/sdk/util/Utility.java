/*
 * Two static Android helpers with no shared state: one reports whether the device has an available
 * active network, and one takes the "authCode" query parameter from a URL and returns it in a
 * Bundle under the URL_AUTH_CODE key.
 */
package com.cmcc.migusso.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cmcc.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class Utility {

    public static final String URL_AUTH_CODE = "authCode";

    private Utility() {      
    }
    
    /**
     * Check network。
     * */
    public static boolean hasNetwork(Context context) {
    	boolean returnVale = false;
    	final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    	// getActiveNetworkInfo returns null when no network is active, so that case and a network
    	// that is not available both give false.
    	if(networkInfo != null && networkInfo.isAvailable()) {
    		returnVale = true;
        }
    	return returnVale;
    }
    

    /**
     * Parse url。
     * */
    public static Bundle decodeUrl(String mUrl) {
    	Bundle bundle = null;
		URL mURL;
		try {
			mURL = new URL(mUrl);		
			// The query carries the auth code, so it is left out of the log
			LogUtil.info(mURL.getProtocol() + "://" + mURL.getHost() + mURL.getPath());
			String urlAuthCode = null;
			String query = mURL.getQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int separator = pair.indexOf('=');
					// A separator above 0 skips pairs with no '=' or an empty name; if "authCode"
					// appears more than once, the last value wins, and it is kept exactly as
					// written, without URL decoding.
					if (separator > 0 && Utility.URL_AUTH_CODE.equals(pair.substring(0, separator))) {
						urlAuthCode = pair.substring(separator + 1);
					}
				}
			}
			// The key is always put, so a URL without the parameter gives a Bundle holding null
			// rather than no Bundle.
			bundle = new Bundle();
			bundle.putString(Utility.URL_AUTH_CODE, urlAuthCode);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			LogUtil.info("MalformedURLException" +e.getMessage());
			return bundle;
		}
    	return bundle;
    }
}
