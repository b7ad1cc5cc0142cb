/*
 * Serves fetch-type JS bridge requests from a web page: handerFetchTask turns the action string
 * into a JSBridgeWebView.Actions constant and dispatches to location, client-value, comment,
 * ISBN-search and emoji-keyboard routines. Replies go back through the BridgeCallback, either at
 * once via sendJsData or later: several routines store the callback in mCommentCallback before
 * starting an activity, so result-handling code can read it with getCommentCallback and drop it
 * with clearCommentCallback. The hosting activity is held in a WeakReference that each fetch call
 * with a non-null activity refreshes. URL and call tasks are not handled here.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.stealbook.LocationUploader;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.websearch.MipcaActivityCapture;
import com.obletec.comment.ui.CommentEditActivity;
import com.obletec.comment.ui.CommentEditForWebActivity;
import com.obletec.comment.ui.CommentPicForCiticActivity;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.ad.fetch.ChapterFetchCallback;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.web.R;
import com.obletec.web.hybride.BridgeCallback;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.JSBridgeWebView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FetchTypeJSHandler implements HybridHandler {
	/**
	 * Weak so the handler does not keep the activity alive; stays null when built with a null
	 * activity and no fetch call has set it.
	 */
	private WeakReference<CMActivity> mActivity;
	/**
	 * Set by comment, emoji, ISBN-search and publish-failed requests; it stays set until replaced
	 * or cleared.
	 */
	private BridgeCallback mCommentCallback;

	public FetchTypeJSHandler(CMActivity context) {
		super();
		if(context != null)
		{
			mActivity = new WeakReference<CMActivity>(context);
		}
	}

	@Override
	public boolean handerUrlTask(CMActivity context, String url) {
		// Returns false, so this handler claims no URL.
		return false;
	}

	@Override
	public void handerCallTask(
			CMActivity context,
			AdvancedWebView webview,
			HashMap<String, String> paramsDataMap) {

	}

	@Override
	public boolean handerFetchTask(CMActivity context, String action,
			JSONObject jsonObject, BridgeCallback callback) {
		// A null activity keeps the previous reference rather than clearing it.
		if(context != null)
		{
			mActivity = new WeakReference<CMActivity>(context);
		}
		JSBridgeWebView.Actions actionType = null;

		try {
			// valueOf throws for an unknown or misspelled name; the catch leaves actionType null
			// so nothing is dispatched. The values()[ordinal()] lookup gives back the same
			// constant valueOf returned.
			actionType = TextUtils.isEmpty(action) ? null : JSBridgeWebView.Actions.values()[JSBridgeWebView.Actions.valueOf(action).ordinal()];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// jsonObject must be non-null: for null the instanceof test fails and toString is called
		// on it.
		Log.i("JSHandler", "handerCallTask action=" + action + "\tjsonObject=" + (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject) : jsonObject.toString()));
		if (null != actionType) {

			// Actions constants not listed here are ignored.
			switch (actionType) {
			case startLocation:
				startLocation(callback);
				break;
			case getClientValue:
				getClientValue(jsonObject, callback);
				break;
			case c_publishComment:
			    publishComment(context, callback, jsonObject);
				break;
			case c_startISBNSearch:
				startISBNSearch(context, callback, jsonObject);
				break;
			case commentFailed:
					publishFailed(context, callback, jsonObject);
				break;
			case c_closeEmoji:
				dissmissKeyboard(context);
				break;
			}
		}
		// Returns false whether or not an action ran.
		return false;
	}

	/**
	 * 发布评论
	 * @Title publishComment
	 */
	private void publishComment(CMActivity context, BridgeCallback callback,
			JSONObject obj) {
		try {

			// A null activity or payload makes the request a no-op.
			if (null == context || null == obj) {
				return;
			}

			String type = null;
			try {
				// getString throws when type is absent; the catch leaves type null, which then
				// falls through to the pageId branch.
				type = obj.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Type 3 opens the web comment editor with the hint under request code 299; type 4
			// only opens the emoji keyboard, and only when the activity is a CommonWebPage.
			if (!TextUtils.isEmpty(type) && "3".equals(type)) {
				setCommentCallback(callback);
				String hint = null;
				try {
					hint = obj.getString("hint");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context,
						CommentEditForWebActivity.class);
				intent.putExtra("hint", hint);
				context.startActivityForResult(intent,
						299);
				context.overridePendingTransition(0, R.anim.anim_out);
			} else if (!TextUtils.isEmpty(type) && "4".equals(type)) {
				setCommentCallback(callback);
				if (context instanceof CommonWebPage)
					((CommonWebPage) context).openEmoticonKeyboard();
			} else {
				// getString throws if pageId is missing, and the outer catch drops the whole
				// request. A type other than 1 or 2 with a pageId still stores the callback but
				// opens nothing.
				String pageId = obj.getString("pageId");
				if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pageId)) {
					setCommentCallback(callback);
					if ("1".equals(type)) {
						Intent intent = new Intent(context,
								CommentEditActivity.class);
						intent.putExtra("pageId", pageId);
						context.startActivity(intent);
					} else if ("2".equals(type)) {
						Intent intent = new Intent(context,
								CommentPicForCiticActivity.class);
						intent.putExtra("pageId", pageId);
						// getInt throws if num is absent; the outer catch stops the activity from
						// starting.
						intent.putExtra("num", obj.getInt("num"));
						context.startActivityForResult(intent, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets code that handles activity results reply to the page that began the comment or search
	 * flow.
	 */
	public BridgeCallback getCommentCallback() {
		return mCommentCallback;
	}
	private void setCommentCallback(BridgeCallback callback) {
		mCommentCallback = callback;
	}

	/**
	 * Afterwards getCommentCallback returns null until another request stores a callback.
	 */
	public void clearCommentCallback(){
        if(mCommentCallback != null){
        	mCommentCallback=null;
        }
	}

	/**
	 * Skips the request when the activity is gone or finishing; otherwise the callback is given to
	 * LocationUploader before the location request starts.
	 */
	private void startLocation(BridgeCallback callback) {
		CMActivity context = getActivityContext();
		if (context != null && !context.isFinishing()) {
			LocationUploader.setJsCallback(callback);
			LocationUploader.requestLocation(context);
		}
	}

	private void getClientValue(JSONObject jsonObject, BridgeCallback callback) {
		if (jsonObject == null) {
			return;
		}

		// Keys match case-insensitively; a missing, empty or unlisted key sends nothing.
		String key = jsonObject.optString("key", "");
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// ： 获取微信APPID
		if (key.equalsIgnoreCase("wx_appid")) {
			// Sends the wx_app_id meta-data value, or an empty string when there is no activity or
			// no package info.
			if (callback != null) {
				String appID = getWXAppId();
				callback.sendJsData(appID);
			}
		}
		else if (key.equalsIgnoreCase("imsi_status")) {
			if (callback != null) {
				// 运营商情况
				callback.sendJsData(DeviceInfo.getInstance().getOperatorType());
			}
		}
		else if (key.equalsIgnoreCase("visitor_number")) {
			// visitor_number sends no reply; it only asks the main activity, if it exists, to
			// update its visitor count.
			if (LocalMainActivity.getInstance() != null) {
				LocalMainActivity.getInstance().updateVisitorNumber();
			}
		} else if (key.equalsIgnoreCase("adJson")) {
			// Offline, a toast is shown and no reply is sent to the page.
			if (!NetworkMonitor.getInstance().isConnected()) {
				Toast.makeText(AppConfig.getAppContext(),
						R.string.network_error_hint, Toast.LENGTH_SHORT)
						.show();
			}else if (callback != null) {
				// ： 获取广告json
				String adJson = ChapterFetchCallback.getAdJson();
				callback.sendJsData(adJson);
			}
		} else if (key.equalsIgnoreCase("networkType")) {
			// Codes sent: 0 for WIFI, 1 for any other non-null generation, 2 when the generation
			// is null; for example a non-WIFI generation string yields 1.
			String mNetworkGeneration = NetworkMonitor.getNetworkGeneration();
			String networkType = "2";
			if (mNetworkGeneration == null)
				networkType = "2";
			else if ("WIFI".equals(mNetworkGeneration))
				networkType = "0";
			else
				networkType = "1";
			if (callback != null)
				callback.sendJsData(networkType);
		}
	}

	private void startISBNSearch(final CMActivity context,
			final BridgeCallback callback, final JSONObject object) {
		if (context == null || null == object) {
			return;
		}

		// Stores the callback so the scan result can be returned to the page; the payload object
		// is only null-checked.
		setCommentCallback(callback);

		Intent intent = new Intent(context, MipcaActivityCapture.class);
		// The extra marks the scanner launch as an ISBN search; request code 0 is the same one the
		// type-2 comment flow uses.
		intent.putExtra("isbn_search", "isbn_search");
		context.startActivityForResult(intent,
				0);
	}

	/**
	 * publishFailed
	 */
	public void publishFailed(CMActivity context, BridgeCallback callback,
			JSONObject obj) {
		// Reopens the comment editor after a failed publish; a null activity or payload does
		// nothing.
		if (null == context || null == obj) {
			return;

		}
		String contentOfRecorded = null;
		String hint = null;
		try {
			// If comment is missing, hint is never read and both extras stay null, yet the editor
			// still opens.
			contentOfRecorded = (String) obj.get("comment");
			hint = (String) obj.get("hint");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same editor and request code 299 as type-3 publishing, now prefilled with the unsent
		// text.
		Intent intent = new Intent(context, CommentEditForWebActivity.class);
		intent.putExtra("contentOfRecorded", contentOfRecorded);
		intent.putExtra("hint", hint);
		setCommentCallback(callback);
		context.startActivityForResult(intent,
				299);
		context.overridePendingTransition(0, R.anim.anim_out);
	}

	public void dissmissKeyboard(CMActivity context) {
        // Resets the emoji keyboard only on a live CommonWebPage.
        if (null != context && context instanceof CommonWebPage && !context.isFinishing())
            ((CommonWebPage) context).resetEmoticonsKeyBoard();
    }

	/**
	 * HybridHandlerManager registers the handler under this key, which equals the method name it
	 * checks, so later lookups find it.
	 */
	public String getHandlerType() {
		return "fetch_type_task";
	}

	private String getWXAppId() {
		String strWXAppId = "";

		CMActivity context = getActivityContext();
		if (null != context) {
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = null;
			try {
				// GET_META_DATA is needed for metaData to be filled.
				appInfo = packageManager.getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);
				if (null != appInfo.metaData) {
					strWXAppId = appInfo.metaData
							.getString("wx_app_id");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return strWXAppId;
	}

	/**
	 * Returns null.
	 */
	public AdvancedWebView getWebView() {
		return null;
	}

	/**
	 * Returns null when no activity was set or it has been collected.
	 */
	private CMActivity getActivityContext()
	{
		CMActivity context = null;
		if(mActivity != null && mActivity.get() != null)
		{
			context = mActivity.get();
		}
		return context;
	}
}
