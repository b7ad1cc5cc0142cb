/*
 * Confirms a password payment on its own, without BasePayConfirm. pay() signs the order id,
 * password, passid and fixed fields, and posts them to /pay/confirm/migu.html. The reply comes
 * back to handler as message 0, and parseMiguPayResult checks its code, sign and status. It then
 * opens either the success or the failure activity with the request and ask parameters. Errors
 * show a short toast rather than sending a result.
 */
package com.cmcc.migupaysdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cmcc.migupaysdk.Global;
import com.cmcc.migupaysdk.activity.MiguMoneyPayFailureActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyPaySuccessActivity;
import com.cmcc.migupaysdk.bean.MiguMoneyPayConfirmParams;
import com.cmcc.migupaysdk.bean.PayAskResponseParams;
import com.cmcc.migupaysdk.bean.PayRequestParams;
import com.cmcc.migupaysdk.exception.OkhttpException;
import com.cmcc.migupaysdk.util.BeanConvert;
import com.cmcc.migupaysdk.util.OkHttpUtil;
import com.cmcc.migupaysdk.util.SignUtil;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class MiguMoneyPayConfirm {
	protected PayRequestParams payRequestParams;
	protected PayAskResponseParams payAskResponseParams;
	Context context;
	private String password;
	/**
	 * It is final with a constant value, so it can serve as a case label in handler.
	 */
	private final int miguPayConfirm = 0;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this object must be
	 * built on a thread that has one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case miguPayConfirm:
				String result = (String) msg.obj;
				parseMiguPayResult(result);
				break;
			case 9998:
				Toast.makeText(context, "系统错误", Toast.LENGTH_SHORT).show();
				break;
			case 9999:
				Toast.makeText(context, "网络失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	public MiguMoneyPayConfirm(Context context,
			PayRequestParams payRequestParams,
			PayAskResponseParams payAskResponseParams, String password) {
		this.context = context;
		this.password = password;
		this.payRequestParams = payRequestParams;
		this.payAskResponseParams = payAskResponseParams;
	}

	/**
	 * 解析结果并进行相关处理
	 * 
	 * @param result
	 */
	protected void parseMiguPayResult(String result) {
		try {
			Map<String, String> miguPaymap = SignUtil.parseXml(result);
			String code = miguPaymap.get("code");

			// Example: code 200, a valid sign and status 0 open the success activity; status 1, a
			// bad sign or a non-200 code open the failure activity; code 200 with a valid sign and
			// any other status opens nothing.
			if ("200".equals(code)) {

				boolean isSignMatch = SignUtil.verify(miguPaymap,
						"YOUR_SIGN_KEY");
				if (isSignMatch) {
					String status = miguPaymap.get("status");

					if ("0".equals(status)) {
						Intent intent = new Intent(context,
								MiguMoneyPaySuccessActivity.class);
						intent.putExtra("payRequestParams", payRequestParams);
						intent.putExtra("payAskResponseParams",
								payAskResponseParams);
						context.startActivity(intent);
					} else if ("1".equals(status)) {
						Intent intent = new Intent(context,
								MiguMoneyPayFailureActivity.class);
						intent.putExtra("payRequestParams", payRequestParams);
						intent.putExtra("payAskResponseParams",
								payAskResponseParams);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context,
							MiguMoneyPayFailureActivity.class);
					intent.putExtra("payRequestParams", payRequestParams);
					intent.putExtra("payAskResponseParams", payAskResponseParams);
					context.startActivity(intent);

				}
			} else {
				Intent intent = new Intent(context,
						MiguMoneyPayFailureActivity.class);
				intent.putExtra("payRequestParams", payRequestParams);
				intent.putExtra("payAskResponseParams", payAskResponseParams);
				// Only this branch forwards the server's code and message to the failure activity.
				intent.putExtra("code", miguPaymap.get("code"));
				intent.putExtra("message", miguPaymap.get("message"));
				context.startActivity(intent);

			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9998);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9998);
		}
	}

	public void pay() {
		try {
			MiguMoneyPayConfirmParams mMiguMoneyPayConfirmParams = new MiguMoneyPayConfirmParams();
			mMiguMoneyPayConfirmParams.setDigestAlg("MD5");
			mMiguMoneyPayConfirmParams.setOrderId(payAskResponseParams.getOrderId());
			mMiguMoneyPayConfirmParams.setPasswd(password);
			mMiguMoneyPayConfirmParams.setNav("sdk");
			mMiguMoneyPayConfirmParams.setPassid(payAskResponseParams
					.getPassid());
			// Unlike in BasePayConfirm, the sign is not put on the bean; it is appended by hand as
			// the last parameter after formatting.
			String sign = SignUtil.getSignverify(BeanConvert
					.toMap(mMiguMoneyPayConfirmParams), "YOUR_SIGN_KEY");
			String RquestParams = SignUtil.getHttpFormatParams(BeanConvert.toMap(mMiguMoneyPayConfirmParams));
			// Global.URL_PAY_ROOT is not resolved here, so it must already hold the host before
			// pay() runs.
			String url = Global.URL_PAY_ROOT + "/pay/confirm/migu.html";
			RquestParams += "&sign=" + sign;
			OkHttpUtil.stringEnqueueWithHandlerAndDialog(context, 1,
					RquestParams, url, "miguMoenyPayConfirm", 0, handler);
		} catch (OkhttpException e) {
			// OkhttpException shows the network toast (9999); any other exception, such as one
			// from a null ask response, shows the system-error toast (9998).
			handler.sendEmptyMessage(9999);
		} catch (Exception e) {
			handler.sendEmptyMessage(9998);
		}
	}
}
