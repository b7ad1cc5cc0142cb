/*
 * Drives a recharge payment: the constructor builds and signs the confirm request, pay() posts it,
 * and the server's XML reply comes back through the handler to parseRemoteMiguCharge, which hands
 * the returned address to the subclass's onPay. One Handler routes every network reply by message
 * code and also drives the WeChat path of showing a confirm dialog and then querying the order
 * result. Outcomes end in goToResultActivity or a toast, and the progress dialog shown before each
 * request is closed by the next handled message.
 */
package com.cmcc.migupaysdk.chargemigu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cmcc.migupaysdk.activity.MiGuChargePayFailActivity;
import com.cmcc.migupaysdk.activity.MiGuChargePaySuccessActivity;
import com.cmcc.migupaysdk.activity.PayTypeActivity;
import com.cmcc.migupaysdk.bean.ChargeConfrimPayParams;
import com.cmcc.migupaysdk.util.AESUtil;
import com.cmcc.migupaysdk.util.BeanConvert;
import com.cmcc.migupaysdk.util.GlobalParamsUtil;
import com.cmcc.migupaysdk.util.OkHttpUtil;
import com.cmcc.migupaysdk.util.ProgressDialogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migupaysdk.util.SignUtil;
import com.cmcc.migupaysdk.widget.ConfirmWeChatPayDialog;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * @Description 充值时支付方式的基类
 */
public abstract class ChargeMiguBasePayConfirm {
	
	private static final String TAG = "ChargeMiguBasePayConfirmThread";
	protected String passid;
	private String payType;
	private String orderId;
	protected String amount;
	
	/**
	 * Message codes that tie each HTTP reply to its parser in mHandler; they must differ from the
	 * other codes the handler switches on.
	 */
	private final int typeChargeConfirm = 99;
	private String tagChargeConfirm = "tagChargeConfirm";
	
	private String tagGetWeChatResult = "tagGetWeChatResult";
	private final int typeGetWeChatResult = 98;

	private String payParam;
	ProgressDialogUtil progressDialogUtil;
	private String sign;
	/**
	 * signOrig is the form-encoded request parameters and sign the MD5 signature over them, both
	 * fixed at construction and reused on every pay() call.
	 */
	private String signOrig;
	private ChargeConfrimPayParams chargeConfrimPayParams;
	
	int chargeEntrance;
	
	Context context;
	
	public ChargeMiguBasePayConfirm(Context context,String passid,String payType,String orderId,String amount,int chargeEntrance){
		this.passid = passid;
		this.context = context;
		this.payType = payType;
		this.orderId = orderId;
		this.amount = amount;
		this.chargeEntrance = chargeEntrance;
		progressDialogUtil = new ProgressDialogUtil(context);
		initializeData();
	}
	
	/**
	 * passid is AES-encrypted before signing, so the server sees only that form while result
	 * screens get the plain passid. Any failure, such as a null passid, ends here with an
	 * internal-error toast and leaves sign and signOrig unset.
	 */
	private void initializeData(){
		try {
			chargeConfrimPayParams = new ChargeConfrimPayParams();
			chargeConfrimPayParams.setNav("sdk");
			chargeConfrimPayParams.setAction(payType);
			chargeConfrimPayParams.setOrderId(orderId);
			chargeConfrimPayParams.setAmount(amount);
			//aes加密
			chargeConfrimPayParams.setPassid(AESUtil.encrypt(passid.getBytes(), "AES_KEY_PLACEHOLDER"));
			chargeConfrimPayParams.setDigestAlg("MD5");
			Map bean2Map = BeanConvert.toMap(chargeConfrimPayParams);
			sign = SignUtil.getSignverify(bean2Map, "SIGN_KEY_PLACEHOLDER");
			signOrig = SignUtil.getHttpFormatParams(bean2Map);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "内部错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	public Context getContext(){
		return context;
	}

	public void pay(){
		remoteMiguChargeConfirm();
	}

	/**
	 * Sends signOrig with the signature appended as one more parameter; the reply arrives in
	 * mHandler as message 99.
	 */
	private void remoteMiguChargeConfirm(){
		try {
			progressDialogUtil.show("请求中...");
			// 1: POST
			OkHttpUtil.stringEnqueueWithHandler(1, signOrig+"&sign="+sign,
					GlobalParamsUtil.getUrlHost(context)+"/recharge/confirm.html",
					tagChargeConfirm,typeChargeConfirm,mHandler);
		} catch (Exception e) {

		}
	}

	public abstract void onPay(String sdkAddr,Handler mhandler);

	final void parseRemoteMiguCharge(String responseStr){
		try{
			Map hashMap = null;
			Log.e(TAG, responseStr);
			hashMap = SignUtil.parseXml(responseStr);
			// A reply without a code makes this comparison throw, which the catch below turns into
			// the failure screen, like any parse error.
			if(((String) hashMap.get("code")).equals("200")){
				// A 200 reply counts only if its signature verifies with the same key used for the
				// request; only then does sdkAddr reach the subclass.
				boolean isSuccess = SignUtil.verify(hashMap, "SIGN_KEY_PLACEHOLDER");
				if(isSuccess){
					payParam = (String) hashMap.get("sdkAddr");
					if(payType.equals("wechatpay")){
						onPay(payParam, mHandler);
					}else {
						onPay(payParam, mHandler);
					}
				}else{
					goToResultActivity(false);
				}
			}else if(((String) hashMap.get("code")).equals("9106")){
				goToResultActivity(false);
			}else{
				goToResultActivity(false);
			}
		}catch(Exception e){
			goToResultActivity(false);
		}	
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating this object, so instances
	 * must be built on a thread that has one, normally the main thread where these dialogs and
	 * toasts run.
	 */
	private final Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialogUtil.dismiss();
			super.handleMessage(msg);
			switch (msg.what) {
			// Confirming this dialog queries the order result, which returns here as message 98.
			case 1:
				ConfirmWeChatPayDialog weChatDialog = new ConfirmWeChatPayDialog(context);	
				weChatDialog.setcallback(new com.cmcc.migupaysdk.widget.ConfirmWeChatPayDialog.CallBackInterface(){

					@Override
					public void callBackResult() {
						remoteGetWeChatPayResult();
					}
				});
				weChatDialog.show();
				break;
			case 5:
				Toast.makeText(getContext(), ResourceUtil.getStringId(context, "sdk_install_wechat"), Toast.LENGTH_LONG).show();
				// When launched from PayTypeActivity, its own dialog is closed as well.
				if((Activity)getContext() instanceof PayTypeActivity){
					((PayTypeActivity)getContext()).dismissMyDialog();
				}
				break;
			case 9999:
				Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();	
				break; 
			case 9998:
				Toast.makeText(context, "系统错误", Toast.LENGTH_LONG).show();
				break;
			case typeGetWeChatResult:
				String weChatPayResultParam = (String) msg.obj;
				parseRemoteWeChatPayResult(weChatPayResultParam);
				break;
			case typeChargeConfirm:
				String chargeConfirmString = (String) msg.obj;
				parseRemoteMiguCharge(chargeConfirmString);
				break;
			}
		}	
	};

	final void remoteGetWeChatPayResult(){
		try {
			progressDialogUtil.show("请求中...");
			// 0: GET
			OkHttpUtil.stringEnqueueWithHandler(0, null,
					GlobalParamsUtil.getUrlHost(context)+"/pay/wx/query_result.xml?orderid="+orderId,
					tagGetWeChatResult,typeGetWeChatResult,mHandler);			
		} catch (Exception e) {
		}

	}

	final void parseRemoteWeChatPayResult(String reponse){
		Log.e(TAG, reponse);
		try {
			Map hashMap = SignUtil.parseXml(reponse);
			String returnCode = (String) hashMap.get("code");
			// 200 is a final answer whose signature decides success; 500 counts as a user cancel
			// and shows only a toast.
			if("200".equals(returnCode)){
				boolean isSuccess = SignUtil.verify(hashMap, "SIGN_KEY_PLACEHOLDER");
				goToResultActivity(isSuccess);
			}else if("500".equals(returnCode)){
				Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
			}else{
				goToResultActivity(false);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			goToResultActivity(false);
		} catch (IOException e) {
			e.printStackTrace();
			goToResultActivity(false);
		}
	}

	/**
	 * Passes the plain passid, amount and entrance type to the chosen screen, the same extras the
	 * CMCC subclass sends.
	 */
	protected void goToResultActivity(boolean isSuccessful){
		Intent intent = null;
		if(isSuccessful){
			intent = new Intent(context,MiGuChargePaySuccessActivity.class);
		}else{
			intent = new Intent(context,MiGuChargePayFailActivity.class);				
		}
		intent.putExtra("passId", passid);
		intent.putExtra("chargeAmount", amount);
		intent.putExtra("entrance_type", chargeEntrance);			
		context.startActivity(intent);
	}
}
