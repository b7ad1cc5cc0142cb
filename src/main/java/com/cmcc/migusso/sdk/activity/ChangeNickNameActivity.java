/*
 * Lets the user edit a nickname and save it through the auth API. onCreate sets the layout and
 * reads userName and nickName from the intent in initData. It then prefills the edit field and
 * limits input with NickInputFilter plus a 32-character length filter. Back, save and text-change
 * listener objects receive this activity, and the static accessors expose its private fields to
 * them. handleChangeResult maps the JSON response to message 17 on success, 18 for other errors
 * and 19 for no response or the listed codes, and posts it to NickResultHandler.
 */
package com.cmcc.migusso.sdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.MessageDialog2;
import app.pay.internal.NickBackListener;
import app.pay.internal.NickInputFilter;
import app.pay.internal.NickResultHandler;
import app.pay.internal.NickSaveListener;
import app.pay.internal.ChangeNickNameTextWatcher;
import app.pay.internal.ResultJsonBuilder;

import org.json.JSONObject;

/**
 * 修改昵称页面
 */
public class ChangeNickNameActivity extends AbstractSsoBaseActivity {
	
	private TitleBar titleBar;
	private ClearEditText nickEdit;

	private MiguAuthApi authApi;
	private MessageDialog2 errorDialog = null;
	private NickResultHandler handler;
	
	private String userName;
	private String nickName;
	
	/**
	 * Static, so one filter instance is shared by every instance of this page.
	 */
	private static InputFilter nickFilter = new NickInputFilter();
    
	/**
     * 处理响应结果
     * 
     * @param ctx
     * @param jsonObj
     */
	public static void handleChangeResult(final ChangeNickNameActivity ctx, final JSONObject jsonObj) {
    	
        // No response posts message 19 without text.
        if (jsonObj == null) {
        	Message msg = Message.obtain();
    		msg.what = 19;
    		if (ctx.handler != null) {
    			ctx.handler.sendMessage(msg);
    		}
        	return;
        }
        
        int resultCode = jsonObj.optInt("resultCode", -1);
        switch (resultCode) {
        	// These codes post message 19 carrying the server's resultString, or an empty string
        	// when it is absent.
        	case 102220:
        	case 102221:
        	case 102222:
        	case 102102:
        	case 102101:
        		Message msg = Message.obtain();
        		msg.what = 19;
        		msg.obj = jsonObj.optString("resultString");
        		if (ctx.handler != null) {
        			ctx.handler.sendMessage(msg);
        		}
        		break;
            // Success posts message 17 with no payload.
            case 102000:
            	msg = Message.obtain();
        		msg.what = 17;
        		if (ctx.handler != null) {
        			ctx.handler.sendMessage(msg);
        		}
                break;
            // Other codes post message 18 with the code in arg1. 103143 and 103140 get fixed
            // texts, and any other code uses resultString; a missing resultCode arrives here as
            // -1.
            default:
            	msg = Message.obtain();
        		msg.what = 18;
        		msg.arg1 = resultCode;
        		String errorText = null;
        		switch (resultCode) {
	        		case 103143:
	        			errorText = "昵称格式非法";
	        			break;
	        		case 103140:
	        			errorText = "  昵称设置失败";
	        			break;
	        		default:
	        			if (jsonObj != null) {
	        				errorText = jsonObj.optString("resultString");
	        			}
        		}
        		msg.obj = errorText;
        		if (ctx.handler != null) {
        			ctx.handler.sendMessage(msg);
        		}
        }
        
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getLayoutId(context,"sso_activity_change_nick_name"));
		// Runs after setContentView here, but before nickName is read below, because initData
		// loads it from the intent.
		this.initData();
		this.titleBar = (TitleBar) this.findViewById(ResourceUtil.getId(context,"sso_change_nick_title_bar"));
		this.nickEdit = (ClearEditText) this.findViewById(ResourceUtil.getId(context,"sso_change_nick_nameEt"));
		
		this.titleBar.setRightText(getResources().getString(ResourceUtil.getStringId(this,"sso_str_change_nick_save")));
		// Save text defaults to the error-tip color and switches to the main-theme color only when
		// an initial nickname exists.
		this.titleBar.setRightTextColor(getResources().getColor(ResourceUtil.getColorId(this,"sso_color_errtip")));
		if (!TextUtils.isEmpty(nickName)) {
			this.titleBar.setRightTextColor(getResources().getColor(ResourceUtil.getColorId(context,"sso_color_maintheme")));
			this.nickEdit.setText(nickName);
			titleBar.setFocusable(true);
		    titleBar.setFocusableInTouchMode(true);
		}
		// nickFilter runs first, then input is capped at 32 characters.
		InputFilter[] filters = {nickFilter, new InputFilter.LengthFilter(32)};
		this.nickEdit.setFilters(filters);
		
		titleBar.setBackClickListener(new NickBackListener(this));
		titleBar.setRightListener(new NickSaveListener(this));
		nickEdit.addTextChangedListener(new ChangeNickNameTextWatcher(this));
		
	}
	
	/**
	 * Left empty because the title bar and the edit field use their own listener objects.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending message so queued results are not handled after destroy.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		
		if (this.errorDialog != null && this.errorDialog.isShowing()) {
			this.errorDialog.dismiss();
		}
	}
	
	@Override
    protected final void initData() {
		this.appId = ResultJsonBuilder.getInstance().appId;
		this.accountName = ResultJsonBuilder.getInstance().accountName;
		this.authApi = MiguAuthFactory.createMiguApi(this);
		this.handler = new NickResultHandler(this);
		this.userName = getIntent().getStringExtra("userName");
		this.nickName = getIntent().getStringExtra("nickName");
	}

	// Accessors used by the listeners and handler of this page
	public static String getNickName(ChangeNickNameActivity activity) {
		return activity.nickName;
	}

	public static String setNickName(ChangeNickNameActivity activity, String nickName) {
		activity.nickName = nickName;
		return nickName;
	}

	public static MessageDialog2 setErrorDialog(ChangeNickNameActivity activity, MessageDialog2 errorDialog) {
		activity.errorDialog = errorDialog;
		return errorDialog;
	}

	public static MessageDialog2 getErrorDialog(ChangeNickNameActivity activity) {
		return activity.errorDialog;
	}

	public static String getUserName(ChangeNickNameActivity activity) {
		return activity.userName;
	}

	public static MiguAuthApi getAuthApi(ChangeNickNameActivity activity) {
		return activity.authApi;
	}

	public static TitleBar getTitleBar(ChangeNickNameActivity activity) {
		return activity.titleBar;
	}

}
