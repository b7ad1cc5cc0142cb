/*
 * Checks a pay password against the server's verifyNewPasswd endpoint and reports the outcome to a
 * PayPasswordCheckListener. requestVerifyPasswd builds a signed VerifyPasswd request with a fresh
 * nonce and queues it through OkHttpUtil. The response arrives as a Message on the handler, which
 * either parses the XML or reports a system or network failure. Each instance keeps the nonce and
 * listener of its latest request, and the response is checked against that nonce.
 */
package com.cmcc.migupaysdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcc.migupaysdk.bean.VerifyPasswd;
import com.cmcc.migupaysdk.exception.OkhttpException;
import com.cmcc.migupaysdk.util.AESUtil;
import com.cmcc.migupaysdk.util.BeanConvert;
import com.cmcc.migupaysdk.util.GlobalParamsUtil;
import com.cmcc.migupaysdk.util.OkHttpUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migupaysdk.util.SignUtil;
import com.cmcc.migupaysdk.util.UIDUtil;
import com.cmcc.migupaysdk.util.XmlConvert;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 校验支付密码
 */
public class PayPasswordCheck {
	private final String tagcheckpassword="checkpassword";
	private final int checkpassword=0;
	private String password;
	private String passId;
	private String sign;
	private String passwordurl;
	private String randomNumber;
	Context context;
    PayPasswordCheckListener passwordCheckListener;
	public PayPasswordCheck(Context context, String passId,String password){
		this.passId=passId;
		this.password=password;
		this.context=context;
		passwordurl=GlobalParamsUtil.getUrlHost(context)+"/user/verifyNewPasswd.do";
	}
	
	/**
	 * 校验密码
	 */
	public void requestVerifyPasswd(PayPasswordCheckListener passwordCheckListener){
		
		// Stored before the request is queued because the handler reads it when the response
		// arrives.
		this.passwordCheckListener=passwordCheckListener;
		
		VerifyPasswd verifyPasswd=new VerifyPasswd();
		// The password is sent as md5(md5(password) + salt), never in plain text; if AES
		// encryption of the passid throws, the error is only logged and the request goes out with
		// no passid set here.
		verifyPasswd.setPassword(SignUtil.md5(SignUtil.md5(password)+"YOUR_PASSWORD_SALT"));
		try {
			verifyPasswd.setPassid(AESUtil.encrypt(passId.getBytes(), "YOUR_AES_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The 20-character nonce is kept in randomNumber so parseVerifyPasswordResult can reject a
		// response whose nonce differs.
		randomNumber=UIDUtil.generateString(20);
		verifyPasswd.setNonce(randomNumber);
		verifyPasswd.setDigestAlg("MD5");
		verifyPasswd.setPassword(SignUtil.md5(SignUtil.md5(password)+"YOUR_PASSWORD_SALT"));
		Map map=BeanConvert.toMap(verifyPasswd);
		// The signature is computed over the map of the fully filled bean, so any new field must
		// be set before this line to be covered.
		sign=SignUtil.getSignverify(map, "YOUR_SIGN_KEY");
		try {
			// If queuing throws OkhttpException it is only logged, and no listener method is
			// called for this request.
			OkHttpUtil.stringEnqueueWithHandler(
					1,
					"xml=" + XmlConvert.BeanToXml(verifyPasswd, sign),
					passwordurl,
					tagcheckpassword,
					checkpassword,
					handler);
		} catch (OkhttpException e) {
			e.printStackTrace();
		}
	}

	private final int RESULT_SUCCESS=0;
	private final int RESULT_FAIL=9998;
	private final int RESULT_FAIL_NetError=9999;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * object, so messages are handled on that thread; msg.what values other than the three
	 * constants are ignored.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT_SUCCESS:
				String responseBakcup=(String)msg.obj;
				parseVerifyPasswordResult(responseBakcup);
				break;
			case RESULT_FAIL:
				passwordCheckListener.fail(RESULT_FAIL,"系统错误");
				Toast.makeText(context, ResourceUtil.getStringId(context, "system_error"), Toast.LENGTH_SHORT).show();
				break;
			case RESULT_FAIL_NetError:
				passwordCheckListener.fail(RESULT_FAIL_NetError,"网络错误");
				Toast.makeText(context, ResourceUtil.getStringId(context, "net_error"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
    /**
     * 对返回消息进行解析
     */
    final void parseVerifyPasswordResult(String responseBackup){
    	try {
			Map verifyResult=SignUtil.parseXml(responseBackup);
			String code=(String)verifyResult.get("code");
			String message=(String)verifyResult.get("message");
			// Success needs three checks in order: code 200, a nonce equal to the one sent, and a
			// valid signature; a failed nonce check and a failed signature check both report 验签失败
			// with RESULT_FAIL.
			if (responseBackup!=null&&"200".equals(code)){
				String nonce=(String)verifyResult.get("nonce");
				if (randomNumber.equals(nonce)){
					if (SignUtil.verify(verifyResult, "YOUR_SIGN_KEY")){
						passwordCheckListener.success();
					}else{
						passwordCheckListener.fail(RESULT_FAIL, "验签失败");
					}
				}else{
					passwordCheckListener.fail(RESULT_FAIL, "验签失败");
				}
			}else if("9102".equals(code)){
				passwordCheckListener.fail(9102, "支付密码输入错误");
			}else if(!TextUtils.isEmpty(message)){
				// A non-numeric code such as "E1" keeps failCode at 9998, while a code such as
				// "1001" is passed through as 1001 with the server message.
				int failCode=RESULT_FAIL;
				try {
					failCode=Integer.parseInt(code);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				passwordCheckListener.fail(failCode, message);
			}else{
				passwordCheckListener.fail(RESULT_FAIL, "系统错误");
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			passwordCheckListener.fail(RESULT_FAIL, "系统错误");
		} catch (IOException e) {
			e.printStackTrace();
			passwordCheckListener.fail(RESULT_FAIL, "系统错误");
		}
    }
	
    /**
     * 验证结果回调
     *
     */
    public interface PayPasswordCheckListener{
    	void success();
    	void fail(int code,String message);
    }
}
