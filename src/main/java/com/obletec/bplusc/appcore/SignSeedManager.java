/*
 * Requests a sign seed for the logged-in identity, decrypts it with an RSA private key, and stores
 * it with server time data in AppPreferences. requestSignSeed sends the request. SignSeedCallback
 * hands typed responses to onSignSeedResult, which calls saveSignSeed only when the result code is
 * "0". The decrypted seed and the hour-truncated server time are also kept in static fields, so
 * saveCachedSignSeed can write them back to preferences later without a new request.
 */
package com.obletec.bplusc.appcore;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.bplusc.presenter.pay.GetSignSeedForSecurityPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;

public final class SignSeedManager {

    // 上次获取SignSeed时的服务器整点时间
    private static long lastSignTimeMillis = 0L;

    // 服务器返回的解密后的SignSeed
    private static String decryptedSignSeed = null;


    /**
     * Used by requestSignSeed whenever the caller passes a null callback.
     */
    RequestCallback callback = new SignSeedCallback(this);

    // 单例对象
    private static SignSeedManager instance = null;
    public static  synchronized SignSeedManager getInstance(){
    	if(instance == null){
    		instance = new SignSeedManager();
    	}
    	return instance;
    }

    /**
     * 处理SignSeed请求结果
     */
    public static void onSignSeedResult(String resultCode, Object viewModel) {
       	// The payload must have the expected type and the result code must be "0" (compared
       	// ignoring case). Otherwise the response is dropped without notice.
       	if (null != viewModel && viewModel instanceof GetSignSeedForSecurityRsp
                && "0".equalsIgnoreCase(resultCode)) {
       		SignSeedManager.getInstance();
       		SignSeedManager.saveSignSeed((GetSignSeedForSecurityRsp)viewModel);
       	}
    }

    /**
     * 请求SignSeed
     */
    public final void requestSignSeed(Context context, RequestCallback callback) {
    	if(callback == null){
			callback = this.callback;
		}
        GetSignSeedForSecurityPresenter presenter = new GetSignSeedForSecurityPresenter(
                callback, GetSignSeedForSecurityRsp.class);

        //确保偏好设置已初始化
        if(AppPreferences.getPrefs() == null)
        {
        	// Preferences are initialised only when getPrefs() is still null, so repeated requests
        	// don't initialise them again.
        	AppPreferences.init(context);
        }

        Bundle bundle = new Bundle();
        String identityId = LoginPreferences.getIdentityId();
        // The identity id is sent under the key "identifyId". A null id is passed through as it
        // is.
        bundle.putString("identifyId",identityId);
        presenter.sendRequest(bundle);
    }

    /**
     * 保存SignSeed
     */
    public static void saveSignSeed(GetSignSeedForSecurityRsp model) {
        try {
        	  Calendar cal = Calendar.getInstance();
              long currentTimeMillis = cal.getTimeInMillis();
              // getTime() is the server time in milliseconds as a decimal string, and a null or
              // non-numeric value throws. dealMillis is server minus local time, e.g.
              // 1,000,005,000 − 1,000,000,000 = 5000.
              long serviceReadTimeMillis = Long.valueOf(model.getTime()); // 单位为ms
              long dealMillis = serviceReadTimeMillis - currentTimeMillis;
              cal.setTimeInMillis(Long.parseLong(model.getTime()));
              // The server time is truncated to the start of its hour in the device time zone,
              // e.g. 10:47:12.345 becomes 10:00:00.000.
              cal.set(Calendar.MINUTE, 0);
              cal.set(Calendar.SECOND, 0);
              cal.set(Calendar.MILLISECOND, 0);

              //记录服务器时间与手机时间的差值
              AppPreferences.setTimeDifference(String.valueOf(dealMillis));

              // The time difference is already stored at this point. If decryption below fails,
              // the seed, hour and fail flag keep their previous values.
              String srcStr = model.getSignSeed();

              PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode("REPLACE_WITH_RSA_PRIVATE_KEY", Base64.DEFAULT));
              KeyFactory kf = KeyFactory.getInstance("RSA");
              RSAPrivateKey key = (RSAPrivateKey)kf.generatePrivate(pkcs8KeySpec);
              Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
              cipher.init(Cipher.PRIVATE_KEY, key);
              // The seed arrives as Base64 text of RSA ciphertext with PKCS#1 padding.
              byte[] decrypted = cipher.doFinal(Base64.decode(srcStr, Base64.DEFAULT));
              // The bytes are turned into text with the platform default charset.
              decryptedSignSeed = new String(decrypted);
              AppPreferences.setSignSeed(decryptedSignSeed);
              lastSignTimeMillis = cal.getTimeInMillis();
              AppPreferences.setServiceTimeHour(String.valueOf(lastSignTimeMillis));
              //重置Fail标志
              AppPreferences.setSignSeedIsFail(false);
        } catch (Exception ex) {
            new StringBuilder("saveSignSeed error:").append(ex.toString());
        }

    }

    /**
     * 保存缓存的SignSeed
     */
    public static void saveCachedSignSeed() {
			//保存SignSeed等信息到Preferences
   		    AppPreferences.setSignSeed(decryptedSignSeed);
            // Before any successful saveSignSeed in this process, the values written are null and
            // "0".
            AppPreferences.setServiceTimeHour(String.valueOf(lastSignTimeMillis));
            //重置Fail标志
            AppPreferences.setSignSeedIsFail(false);
    }
}
