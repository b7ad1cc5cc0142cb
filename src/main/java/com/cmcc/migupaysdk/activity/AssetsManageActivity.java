/*
 * Shows the user's payment assets as rows (migu money, credit, bank, Alipay, WeChat) built from
 * the "assetsJson" start extra, and refreshes their balances and bound states by posting request
 * 20005 to the server. The JSON array fixes which rows appear and in what order; updateAssetViews
 * then fills in each row's text, and the static showAssetInfo entry lets other classes pass a
 * fresh answer back in. While a WeChat signing runs (AppConfig's weChatSigning flag), each unbound
 * answer may schedule one poll 3 seconds later, and the static bindPending and wechatFailed flags
 * coordinate these polls with the failure callback and onResume. The other static helpers let the
 * collaborating classes, which receive this activity, reach its private state and actions.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Timer;

import app.pay.internal.AppConfig;
import app.pay.internal.AssetsRefreshTimerTask;
import app.pay.internal.MiguMoneyAssetItem;
import app.pay.internal.AssetsManageDialog;
import app.pay.internal.AssetsActionDialog;
import app.pay.internal.PayMessage;
import app.pay.internal.AssetsPayTask;
import app.pay.internal.PayRequestBuilder2;
import app.pay.internal.PayChannelItem;
import app.pay.internal.PayHelper;
import app.pay.internal.UnbindCallback;
import app.pay.internal.WechatPollTask;
import app.pay.internal.AssetHandler;
import app.pay.internal.WechatAssetItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsManageActivity extends BaseActivity {
	
	private static final String TAG = AssetsManageActivity.class.getSimpleName();
	
	/**
	 * Shared by every instance. onWechatBindFailed sets it, and while it is set updateAssetViews
	 * schedules no further poll. onResume and clearWechatFailed clear it.
	 */
	private static boolean wechatFailed = false;
	
	private Context context = this;
	
	// 在页面由于onResume刷新时更新状态
	private static boolean bindPending = false;
	
	/**
	 * Set by updateAssetViews: false when the answer has no creditBalance (read as -1), true
	 * otherwise. Other classes read it through isCreditOpen.
	 */
	private Boolean creditOpen = false;
	
	private PayChannelItem miguMoneyItem;
	
	private PayChannelItem creditItem;
	
	private PayChannelItem bankItem;
	
	private PayChannelItem alipayItem;
	
	private PayChannelItem wechatItem;
	
	private LinearLayout assetsListLayout;
	
	/**
	 * User id copied from AppConfig in onCreate and sent with the asset query, the unbind query
	 * and the manage screen's extras.
	 */
	private String idValue = "";
	
	/**
	 * Set by onRestart so that onResume refreshes only when the user comes back to this screen,
	 * not on its first start.
	 */
	private boolean restarted = false;
	
	/**
	 * Counts unbound WeChat answers seen while signing. The third one gives up, so at most two
	 * polls follow each other until resetWaitCount sets it back to 0.
	 */
	private int waitCount = 0;
	
	/**
	 * Shows the credit balance with two decimals, rounding half up: 0.125 becomes 0.13 and 12
	 * becomes 12.00. onCreate creates it before the list is built, because updateAssetViews uses
	 * it.
	 */
	private DecimalFormat amountFormat;
	
	/**
	 * Created in onCreate and cleared in onDestroy, where its pending messages are dropped. Other
	 * classes reach it through getHandler.
	 */
	private AssetHandler handler = null;
	
	/**
	 * Holds the 15-second AssetsRefreshTimerTask that onResume schedules while signing. It is
	 * cancelled once an answer settles the WeChat state.
	 */
	private Timer resumeTimer;
	
	private SimpleToast toast;
	
	/**
	 * Holds the 3-second WechatPollTask. onWechatBindFailed cancels it.
	 */
	private Timer pollTimer;
	
	// Returns the given state unchanged.
	public static Boolean setAlipayBound(Boolean bound) {
		return bound;
	}
	
	public static String getTag() {
		return TAG;
	}
	
	public static void requestAssetInfo(AssetsManageActivity activity) {
		activity.updateAssetInfo();
	}
	
	/**
	 * 解绑第三方支付
	 */
	public static void unbindAsset(AssetsManageActivity activity, String bankCode, int type) {
		// The signing flag is cleared first, so it ends up off on both the offline path and the
		// online path.
		AppConfig.getInstance().weChatSigning = false;
		if (!CommonUtils.hasNetwork(activity.context)) {
			showToast(activity.context, activity.context.getString(ResourceUtil.getStringId(activity.context,
					"error_network")));
		} else {
			activity.showProgress(false);
			// queryAgreement is sent under request code 20010 with the user id, type and bank
			// code. UnbindCallback receives the answer together with the bank code.
			new PayRequestBuilder2(activity.context, TAG, "20010").queryAgreement(activity.idValue, type, bankCode,
					new UnbindCallback(activity, bankCode));
		}
	}
	
	public static void openThirdpartyManage(AssetsManageActivity activity, String bankCode, String contractNo) {
		Intent intent = new Intent(activity.context, ThirdpartyAssetManageActivity.class);
		intent.putExtra("idValue", activity.idValue);
		intent.putExtra("bankCode", bankCode);
		intent.putExtra("contractNo", contractNo);
		// Request code 7 is the one onActivityResult reads the unbind status and bank code back
		// from.
		activity.startActivityForResult(intent, 7);
	}
	
	public static void showAssetInfo(AssetsManageActivity activity, JSONObject assetList) {
		activity.updateAssetViews(assetList);
	}
	
	// Returns the given state unchanged.
	public static Boolean setWechatBound(Boolean bound) {
		return bound;
	}
	
	/**
	 * 微信绑定失败时停止轮询并提示
	 */
	public static void onWechatBindFailed(final AssetsManageActivity activity) {
		// These flags mark the failure for every instance and end the pending bind. While
		// wechatFailed stays set, updateAssetViews schedules no further poll.
		wechatFailed = true;
		bindPending = false;
		AppConfig.getInstance().weChatSigning = false;
		// The poll calls this on its worker thread: the progress and the toast are handled on the
		// main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress();
				if (activity.pollTimer != null) {
					activity.pollTimer.cancel();
					activity.pollTimer.purge();
				}
				activity.toast = new SimpleToast(activity.context, activity.getString(ResourceUtil.getStringId(
						activity.context, "union_pay_toast_bind_wechat_fail")));
				activity.toast.show();
			}
		});
	}
	
	/**
	 * Clears the shared pending flag and returns its new value, false.
	 */
	public static boolean clearBindPending() {
		bindPending = false;
		return false;
	}
	
	// Returns the given state unchanged.
	public static Boolean setBankOpen(Boolean open) {
		return open;
	}
	
	public static Timer getResumeTimer(AssetsManageActivity activity) {
		return activity.resumeTimer;
	}
	
	public static boolean clearWechatFailed() {
		wechatFailed = false;
		return false;
	}
	
	public static AssetHandler getHandler(AssetsManageActivity activity) {
		return activity.handler;
	}
	
	public static boolean isWechatFailed() {
		return wechatFailed;
	}
	
	public static Context getContext(AssetsManageActivity activity) {
		return activity.context;
	}
	
	public static String getIdValue(AssetsManageActivity activity) {
		return activity.idValue;
	}
	
	public static Boolean isCreditOpen(AssetsManageActivity activity) {
		return activity.creditOpen;
	}
	
	public static int resetWaitCount(AssetsManageActivity activity) {
		activity.waitCount = 0;
		return 0;
	}
	
	public static Timer getPollTimer(AssetsManageActivity activity) {
		return activity.pollTimer;
	}
	
	/**
	 * 初始化资产管理列表
	 * @param assetList
	 */
	private void buildAssetList(JSONObject assetList) {
		try {
			// The answer carries the ordered row names under "assetsJson", next to the balance and
			// flag fields. Without that array, no row is added and no value is shown.
			JSONArray assetArray = assetList.optJSONArray("assetsJson");
			LogUtil.debug(TAG, String.valueOf(assetArray));
			if (null != assetArray) {
				// Rows are added in the array's order, and only the row for the last entry loses
				// its divider. For ["alipay", "wechatpay"], only the WeChat row hides it.
				final int arrayCount = assetArray.length();
				for (int i = 0; i < arrayCount; i++) {
					final String assertName = assetArray.getString(i);
					LogUtil.debug("assertName = " + assertName);
					switch (assertName) {
						case "migumoney":
							assetsListLayout.addView(miguMoneyItem.getView());
							if (i == arrayCount - 1) {
								miguMoneyItem.setDividerVisible(false);
							}
							break;
						case "creditpay":
							assetsListLayout.addView(creditItem.getView());
							if (i == arrayCount - 1) {
								creditItem.setDividerVisible(false);
							}
							break;
						case "bankpay":
							assetsListLayout.addView(bankItem.getView());
							if (i == arrayCount - 1) {
								bankItem.setDividerVisible(false);
							}
							break;
						case "alipay":
							assetsListLayout.addView(alipayItem.getView());
							if (i == arrayCount - 1) {
								alipayItem.setDividerVisible(false);
							}
							break;
						case "wechatpay":
							assetsListLayout.addView(wechatItem.getView());
							if (i == arrayCount - 1) {
								wechatItem.setDividerVisible(false);
							}
							break;
						// A name not listed here adds no row.
						default:
							
							break;
					}
				}
				
				// Values are filled in only after all rows exist.
				updateAssetViews(assetList);
				
			}
		} catch (JSONException e) {
			// On a malformed entry, the rows added so far stay and no values are filled in.
			LogUtil.error(TAG,"assetList = " + assetList);
		}
	}
	
	/**
	 * 创建请求数据
	 */
	private void updateAssetInfo() {
		// Offline, the user gets a toast and the signing flag is cleared, because no request goes
		// out that could settle it.
		if(!CommonUtils.hasNetwork(context)){
			showToast(context, context.getString(ResourceUtil.getStringId(context,
					"error_network")));
			AppConfig.getInstance().weChatSigning = false;
		}else{
			// This progress is dismissed in updateAssetViews once the WeChat state is settled, or
			// below if building the request fails.
			showProgress(false);
			String requestParams = "";
			try {
				JSONObject data = new JSONObject();
				
				data.put("idValue", idValue);
				
				// The signature uses the same request code, 20005, as the PayRequestBuilder2 below.
				requestParams = PayMessage.buildRequest(
						PayHelper.generateTransactionCode(), "20005", data);
				// PayHelper, built on this activity, is handed the server's answer to the asset
				// query.
				new PayRequestBuilder2(context, TAG, "20005").postToServer(
						"/query/queryNewPayInfo.do", requestParams, new PayHelper(
								this));
			} catch (JSONException e) {
				LogUtil.error(TAG, "updateAssetInfo: requestParams = " + requestParams, e);
				LogUtil.error(TAG,
						e.getLocalizedMessage(), e);
				// No request was sent, so the progress is taken down here.
				dismissProgress();
			}
		}
		
	}
	
	/**
	 * 展示更新资产信息
	 */
	private void updateAssetViews(JSONObject assetList) {
		String isAlipayBinded = assetList.optString("isAlipayFree");
		String isWechatBinded = assetList.optString("isWeChatFree");
		String isBankFree = assetList.optString("isBankFree");
		// Missing fields fall back to defaults: miguBalance to "0", creditBalance to -1, and the
		// flags to "". An empty flag counts as opened or bound below.
		String miguBalance = assetList.optString("miguBalance", "0");
		double creditBalance = assetList.optDouble("creditBalance", -1.0);
		
		miguMoneyItem.setValueText(miguBalance + context.getString(ResourceUtil
				.getStringId(context, "union_pay_migu_money_unit")));
		// The cast truncates toward zero, so -1.0 and -1.9 mean no credit account. A value of -0.5
		// becomes 0 and is shown as a balance.
		if (-1 == (int)creditBalance) {
			creditOpen = false;
			creditItem.setValueText(context.getString(ResourceUtil
					.getStringId(context, "union_pay_not_open")));
		} else {
			creditOpen = true;
			creditItem.setValueText(amountFormat.format(creditBalance)
					+ context.getString(ResourceUtil.getStringId(context,
							"union_pay_unit_yuan")));
		}

		// A flag of "1" marks the asset as not opened or not bound; any other value counts as
		// opened or bound.
		if ("1".equals(isBankFree)) {
			bankItem.setValueText(context.getString(ResourceUtil.getStringId(context,
					"union_pay_not_open")));
		} else {
			bankItem.setValueText(context.getString(ResourceUtil.getStringId(context,
					"union_pay_already_open")));
		}

		if ("1".equals(isWechatBinded)) {
			wechatItem.setValueText(context.getString(ResourceUtil.getStringId(context,
					"union_pay_not_bind")));
			// Unbound while signing: the first two such answers (waitCount 1 and 2) each schedule
			// one WechatPollTask after 3 seconds and keep bindPending set. The third answer, or
			// any answer after a failure, ends the wait with the failure toast.
			if (AppConfig.getInstance().weChatSigning) {
				waitCount++;
				if (waitCount < 3 && !wechatFailed) {
					bindPending = true;
					pollTimer = new Timer();
					WechatPollTask wechatTask = new WechatPollTask(this);
					pollTimer.schedule(wechatTask, 3000L);
				} else {
					dismissProgress();
					bindPending = false;
					// The 15-second refresh from onResume is cancelled now that the wait has
					// ended.
					if (resumeTimer != null) {
						resumeTimer.cancel();
						resumeTimer.purge();
					}
					toast = new SimpleToast(context, getString(ResourceUtil.getStringId(context,
							"union_pay_toast_bind_wechat_fail")));
					toast.show();
				}
				
			}
		} else {
			// Bound: progress, the pending flag and the 15-second timer are all cleared. The
			// success toast appears only if a signing was in progress.
			dismissProgress();
			bindPending = false;
			if (resumeTimer != null) {
				resumeTimer.cancel();
				resumeTimer.purge();
			}
			wechatItem.setValueText(context.getString(ResourceUtil.getStringId(context,
					"union_pay_already_bind")));
			if (AppConfig.getInstance().weChatSigning) {
				toast = new SimpleToast(context, getString(ResourceUtil.getStringId(context,
						"union_pay_toast_bind_wechat_success")));
				toast.show();
			}
		}
		
		// The signing flag survives only while a poll is pending, so the next answer is still
		// judged as part of the same signing.
		if (!bindPending) {
			AppConfig.getInstance().weChatSigning = false;
		}
		
		if ("1".equals(isAlipayBinded)) {
			alipayItem.setValueText(context.getString(ResourceUtil.getStringId(context,
					"union_pay_not_bind")));
		} else {
			alipayItem.setValueText(context.getString(ResourceUtil.getStringId(context,
					"union_pay_already_bind")));
		}
	}
	
	private boolean handleBindResult(Intent intent) {
		boolean isHandled = false;
		if (null != intent) {
			
			final String intentScheme = intent.getScheme();
			
			if (!TextUtils.isEmpty(intentScheme) && "assetmanage://".contains(intentScheme)) {
				if (null != intent.getData()) {
					String isSuccess = intent.getData().getQueryParameter("is_success");
					if ("T".equals(isSuccess)) {
						showToast(context, context.getString(ResourceUtil.getStringId(context,
								"union_pay_toast_bind_ali_success")));
					} else if ("F".equals(isSuccess)) {
						showToast(context, context.getString(ResourceUtil.getStringId(context,
								"union_pay_toast_bind_ali_fail")));
					}
				}
				isHandled = true;
			}
		}
		return isHandled;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that started
		// the activity.
		setIntent(intent);
		handleBindResult(intent);
		// The asset list is queried again after every new intent, whether or not it carried a bind
		// result.
		updateAssetInfo();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 7, from openThirdpartyManage, is handled.
		switch (requestCode) {
			case 7:
				if (null != data) {
					String status = data.getStringExtra("status");
					String bankCode = data.getStringExtra("bankCode");
					// Status "0" is a successful unbind and "1" a failed one; other values are
					// ignored. Bank code "AP" selects the Alipay row, and any other code selects
					// the WeChat row.
					if ("0".equals(status)) {
						if ("AP".equals(bankCode)) {
							showToast(context, context.getString(ResourceUtil
									.getStringId(context,
											"union_pay_toast_unbind_success")));
							alipayItem
							.setValueText(context
									.getString(ResourceUtil
											.getStringId(
													context,
													"union_pay_not_bind")));
						} else {
							showToast(context, context.getString(ResourceUtil
									.getStringId(context,
											"union_pay_toast_unbind_success")));
							wechatItem
							.setValueText(context
									.getString(ResourceUtil
											.getStringId(
													context,
													"union_pay_not_bind")));
							
						}
					} else if ("1".equals(status)) {
						if ("AP".equals(bankCode)) {
							showToast(context, context.getString(ResourceUtil
									.getStringId(context,
											"union_pay_toast_unbind_fail")));
						} else {
							showToast(context,
									context.getString(ResourceUtil
											.getStringId(
													context,
													"union_pay_toast_unbind_wechat_fail")));
						}
					}
				}
				break;

			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context,
				"union_pay_activity_assets_manage"));

		assetsListLayout = (LinearLayout) findViewById(ResourceUtil.getId(
				context, "ll_assets_list"));
		
		setTitleText(context.getString(ResourceUtil.getStringId(context,
				"union_pay_title_asserts_manage")));

		miguMoneyItem = new MiguMoneyAssetItem(this, context, ResourceUtil.getDrawableId(context,
				"union_pay_migu_icon"), ResourceUtil.getStringId(context,
				"uion_pay_migu_money"), "asset");
		creditItem = new AssetsManageDialog(this, context, ResourceUtil.getDrawableId(context,
				"union_pay_credit_icon"), ResourceUtil.getStringId(context,
				"union_pay_migu_credit"), "asset");
		bankItem = new AssetsActionDialog(this, context, ResourceUtil.getDrawableId(context,
				"union_pay_cmb_icon"), ResourceUtil.getStringId(context,
				"union_pay_yiwangtong"), "asset");
		alipayItem = new AssetsPayTask(this, context, ResourceUtil.getDrawableId(context,
				"union_pay_alipay_icon"), ResourceUtil.getStringId(context,
				"union_pay_ali"), "asset");
		wechatItem = new WechatAssetItem(this, context, ResourceUtil.getDrawableId(context,
				"union_pay_wechat_icon"), ResourceUtil.getStringId(context,
				"union_pay_wechat"), "asset");
		
		// A launch that carries the bind result only shows its toast and then closes.
		if (handleBindResult(getIntent())) {
			finish();
		} else {
			handler = new AssetHandler(this);
			
			// A fresh screen starts with no signing in progress.
			AppConfig.getInstance().weChatSigning = false;
			idValue = AppConfig.getInstance().idValue;
			String USSD = AppConfig.getInstance().transactionCode;
			
			
			
			String assetList = getIntent().getStringExtra("assetsJson");
	
			// Without the asset list there is nothing to show, so the screen closes.
			if (TextUtils.isEmpty(assetList)) {
				finish();
				return;
			}
			
			amountFormat = new DecimalFormat("##0.00");
			amountFormat.setRoundingMode(RoundingMode.HALF_UP);
			
			try {
				buildAssetList(new JSONObject(assetList));
			} catch (JSONException e) {
				LogUtil.error(TAG,
						e.getLocalizedMessage(), e);
				LogUtil.error(TAG, "资产管理列表" + assetList);
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes only on a return from another screen, and not while a WeChat poll is pending.
		// In that case restarted stays true, so a later resume tries again.
		if (restarted) {
			if (!bindPending) {
				// While signing, an AssetsRefreshTimerTask is scheduled 15 seconds out.
				// updateAssetViews cancels it once an answer settles the state.
				if (AppConfig.getInstance().weChatSigning) {
					resumeTimer = new Timer();
					AssetsRefreshTimerTask task = new AssetsRefreshTimerTask(this);
					resumeTimer.schedule(task, 15000L);
				}
				// Coming back clears an earlier WeChat failure, so a new signing may poll again.
				wechatFailed = false;
				updateAssetInfo();
				restarted = false;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != handler) {
			// Pending messages are dropped so that none reach the destroyed activity.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		restarted = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A visible toast is cancelled when the screen is left.
		if (null != toast) {
			toast.cancel();
			toast = null;
		}
	}

}
