/*
 * Screen that shows the user's points, loads the exchange rule text and exchanges a typed amount
 * of points. onCreate shows a cancelable progress box and sends request 147 for the rule. The
 * button sends request 146 through requestExchange, and a successful 146 triggers request 8, whose
 * answer refreshes the shown score. handleResult dispatches on the request number and closes both
 * dialogs first, unless the one-shot suppressResult flag drops a late 147 result. On back, the
 * score goes back to the caller together with whether it differs from the one passed in.
 */
package com.renvilia.reader.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.common.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * ExchangeActivity，积分兑换
 */
public class ExchangeActivity extends ScreenManager{
	
	/** 资源控件ID */
	private final static int CUR_SCORE_RE = R.id.current_score;
	private final static int DES_RE = R.id.description;
	private final static int EXCHANGE_RE = R.id.exchange_button;
	/** 实例对象 */
	private static ExchangeActivity instance = null;
	/** 初始积分 */
	private String originalPoint;
	/** current score */
	private String currentPoint;
	/** 兑换规则描述 */
	private String exchangeRuleDesc;
	/** current score */
	private TextView currentScoreView;
	
	private TextView ruleView;
	EditText scoreInput;
	private Button exchangeButton;
	/** 加载规则时的进度框 */
	private LoadingDialog progressHelper;
	/** 旋转动画 */
	private com.renvilia.reader.ui.component.SpinnerDialog loadingDialog;
	/**
	 * One-shot flag set when the rule-loading box is cancelled. handleResult then drops the next
	 * rule (147) result and clears the flag.
	 */
	boolean suppressResult = false;
	/**
	 * 返回ExchangeActivity对象实例
	 * @return ExchangeActivity对象实例
	 */
	public static ExchangeActivity getInstance() {
		return instance;
	}
	/**
	 * 解析用户信息
	 * @param response response对象
	 * @return Hashtable对象
	 */
   private Hashtable parseUserInfo(Response response) {
       // The table is created before any node is read, so when a null response or any other
       // exception ends in the catch, the server-busy toast is shown and a non-null table still
       // comes back with whatever was read so far.
       Hashtable hashtable = null; 
       /** 初始化Hashtable */
       try {
    	  hashtable = new Hashtable();
    		ArrayList parameters =
                  response.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
          if(parameters != null && parameters.size() > 0)
          {
              for(int i = 0; i < parameters.size(); i++)
              {
        	       ResponseNode parameter =(ResponseNode)parameters.get(i);
        	if(parameter != null){
               // Only the first name and value child of each parameter are read; a repeated name
               // overwrites the earlier entry, and pairs where either side is null are skipped.
               String keyName = ((ResponseNode)parameter.getChildren("name").get(0))
                        .getValue();
                     String valueName = ((ResponseNode)parameter.getChildren("value").get(0)).getValue();
                    if(keyName != null && valueName != null){
                     hashtable.put(keyName, valueName);
                     }
        	 }
              }
          }
      }
      catch (Exception e) {
          e.printStackTrace();
 		 /* 弹出系统繁忙 */
 		 Toast.makeText(ExchangeActivity.this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
      }
      return hashtable;
  }

   /**
    * 检查网络后发起积分兑换请求
    * @param activity ExchangeActivity对象
    * @param score 兑换的积分
    */
   static void requestExchange(ExchangeActivity activity, String score)
   {
	   // When offline, only the -2 error message is shown and no request goes out.
	   if (!NetworkUtil.isNetworkAvailable(activity))
	   {
		   Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
	   }
	   else
	   {
		   // Input that is not a number is not sent.
		   int points = StringUtil.parseInt(score, -1);
		   // A parsed value of -1 stops here before the spinner is shown, so nothing is sent and
		   // no message appears.
		   if (points == -1)
		   {
			   return;
		   }
		   activity.showLoading();
		   RequestBuilder b = RequestBuilder.getInstance();
		   CM_Utility.sendRequest(146, b.buildExchangeParams(points),
				   RequestType.SPACE_PERSON_EXCHANGE);
	   }
   }
   /**
    * 错误提示信息
    * @param responseCode 后台返回错误码（相应定制版本中，会对应不同的提示错误）
    */
   private void showError(String responseCode)
   {
	   String tmpErr = CM_Utility.getErrorMessage(responseCode);
       // When no mapped message exists, the toast is built from resources with the raw code in
       // between; code 123, for example, appears between the fix2 and fix3 strings.
       if (tmpErr != null)
       {
           Toast.makeText(ExchangeActivity.this, tmpErr, Toast.LENGTH_SHORT)
           .show();
       }
       else
       {
           Toast.makeText(
               ExchangeActivity.this,
               getResources()
                   .getString(R.string.server_exception)
                   + getResources().getString(
                       R.string.bookabstract_purchase_fix2)
                   + responseCode
                   + getResources().getString(
                       R.string.bookabstract_purchase_fix3),
               Toast.LENGTH_SHORT).show();
       }
   }
   /**
    * 解析兑换规则
    * @param response 后台返回兑换规则信息
    * @return Hashtable 
    */
   private Hashtable parseRules(Response response) {
       // Same shape as parseUserInfo, but it reads key children under the GetDescriptionsRsp path;
       // a null response still returns an empty table.
       Hashtable hashtable = null; 
       /** 初始化Hashtable */
       try {
    	   hashtable = new Hashtable();
    		ArrayList parameters =
                  response.getNodes("Response.GetDescriptionsRsp.ParameterList.Parameter");
          if(parameters != null && parameters.size() > 0)
          {
              for(int i = 0; i < parameters.size(); i++)
              {
        	     ResponseNode parameter =(ResponseNode)parameters.get(i);
        	     if(parameter != null){
                     String keyName = ((ResponseNode)parameter.getChildren("key").get(0)).getValue();
                     String valueName = ((ResponseNode)parameter.getChildren("value").get(0)).getValue();
                     if(keyName != null && valueName != null){
                         hashtable.put(keyName, valueName);
                         }
        	     }
              }
          }
      }
      catch (Exception e) {
          e.printStackTrace();
 		 /* 弹出系统繁忙 */
 		 Toast.makeText(ExchangeActivity.this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
      }
     return hashtable;
  }
   /** 显示Loading */
	final void showLoading() {
		// The guard keeps a second call from showing the spinner again while it is up; before
		// onCreate creates it, or after onDestroy nulls it, this does nothing.
		if (loadingDialog != null && (!loadingDialog.isShowing())) {
			loadingDialog.show();
		}
	}

	/** 忽略下一次结果通知 */
	static void suppressNextResult(ExchangeActivity activity) {
		activity.suppressResult = true;
	}

	/** 关闭Loading和进度框 */
	private void dismissLoading() {
		// Closes whichever of the spinner and the rule progress box is showing; both fields are
		// checked for null because onDestroy clears them.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (progressHelper != null&&progressHelper.isShowing()) {
			progressHelper.dismiss();
		}
	}
	
	/**
     * 处理结果通知
     */
    public synchronized final boolean handleResult(int request) {
    	// This check runs before dismissLoading, so a suppressed result leaves the dialogs as they
    	// are. Only a 147 result uses up the flag; other requests pass through with it still set.
    	if(this.suppressResult && request == 147){
    		this.suppressResult = false;
    		return true;
    	}

        /** 关闭进度条 */
		dismissLoading();/* 关闭 */
		/** 返回 */
		String code = CM_Utility.getResultCode(request);
        // Request 0 or a missing code returns without any message, after the dialogs have already
        // been closed.
        if (0 == request || null == code)
        {
            return true;
        }
		/**流量不可用 */			
		if((code!=null)&&(code.equalsIgnoreCase("-1") ||code.equalsIgnoreCase("7071")))
		{
			// Codes -1 and 7071 take this branch for every request number, so no switch case sees
			// them.
			if (!ErrorDialogHelper.isShowing(this))
			{
				new ErrorDialogHelper(this).showNetworkError(code, new ExchangeNetworkErrorListener(this));
			}	
		}
		else
		{
			Hashtable returnValue;
			switch (request)
			{
			/**兑现*/
			case 146 :
			if ("0".equals(code)) {
				/* 重新获取并显示点数 */
				Toast.makeText(this, getResources().getString(R.string.exchange_success), Toast.LENGTH_SHORT).show();
				// When offline the score refresh is skipped; the success toast has already been
				// shown, so only the displayed score is out of date.
				if(!NetworkUtil.isNetworkAvailable(this))
				{
					Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
							Toast.LENGTH_SHORT).show();
					return true;
				}
				else
				{
					showLoading();/* 显示 */
					// Its answer comes back here as request 8 and updates currentPoint; the
					// spinner shown just before is closed when it arrives.
					CM_Utility.submitRequest(8, null, RequestType.SPACE_PERSON_EXCHANGE);
				}
			}
			else
			{
				//有错误处理
				showError(code);
			}
		    break;
		    /** 获取积分 */
			case 8 :
			if ("0".equals(code)) {
				returnValue = parseUserInfo(CM_Utility.getResponse(request, "null"));
				// If consumerScore is absent, the previous currentPoint stays on screen.
				if (returnValue.get("consumerScore") != null) 
				{
					currentPoint = (String) returnValue.get("consumerScore");
				}							
				currentScoreView.setText(currentPoint);
			}
			else {						
				showError(code);
	        }
			break;
			/** 兑换规则提示 */
			case 147:
			if ("0".equals(code)) {
				returnValue = parseRules(CM_Utility.getResponse(request, "null"));
				if (returnValue.get("pub_exchange_rule_desc") != null) 
				{
					exchangeRuleDesc = (String) returnValue.get("pub_exchange_rule_desc");
				}
				// The rule view is shown even when the key is missing, with whatever
				// exchangeRuleDesc held before.
				ruleView .setVisibility(View.VISIBLE);
				ruleView.setText(exchangeRuleDesc);
			}
			else {
				Toast.makeText(this, getResources().getString(R.string.get_exchange_rule_fail),
						Toast.LENGTH_SHORT).show();
			}
			break;
			default :
			break;
			}
		}
        return true;
    }
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		/*去掉标题栏*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_exchange);
		// The newest instance replaces the static reference without finishing an older one.
		instance = this;
		Intent intent = getIntent();
		// Both fields start from the same extra, and back compares them to report whether the
		// score changed, so this extra is expected to be present.
		originalPoint = intent.getStringExtra("point");
		currentPoint = intent.getStringExtra("point");
		/* 设置积分 */
		currentScoreView = (TextView) findViewById(CUR_SCORE_RE);
		currentScoreView.setText(currentPoint);
		/* 兑现提示 */
		ruleView = (TextView) findViewById(DES_RE);
		/* 积分 */
		scoreInput = (EditText) findViewById(R.id.exchange_score);
		exchangeButton = (Button) findViewById(EXCHANGE_RE);
		exchangeButton.setOnClickListener(exchangeClickListener);
	    progressHelper = new LoadingDialog(this, false);
	    progressHelper.init();
	    // Cancelling the rule box sets suppressResult, so a 147 result that arrives later is
	    // ignored instead of filling the rule view.
	    progressHelper.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			  progressHelper.dismiss();
			  suppressNextResult(ExchangeActivity.this);
			}
          });
	    /*显示旋转动画*/
	    loadingDialog = DialogFactory.createSpinnerDialog(this);
        // The spinner used for exchange and score requests cannot be cancelled, so it stays until
        // handleResult closes it.
        loadingDialog.setCancelable(false);
		// When offline, the rule request is never sent and the rule box is not shown; the screen
		// stays usable with the passed-in score.
		if(!NetworkUtil.isNetworkAvailable(this))
		{
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(progressHelper != null && !progressHelper.isShowing()){
			progressHelper.show();
		}
		/* 获取兑换规则 */
		RequestBuilder b = RequestBuilder.getInstance();
 		CM_Utility.sendRequest(147, b.buildDescriptionParams("pub_exchange_rule_desc"),
 		RequestType.SPACE_PERSON_EXCHANGE);
	}
    
	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		/* 资源释放 */
		currentScoreView = null;
		ruleView = null;
		exchangeButton = null;
		scoreInput = null;
		// Dialogs are dismissed before their fields are nulled, since dismissLoading skips null
		// fields.
		dismissLoading();/*消失*/
		loadingDialog = null;
		progressHelper = null;
		instance = null;
	}

	 /**
     * onKeyDown
     * @param keyCode KeyEvent keyCode
     * @param event KeyEvent event
     * @return true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                // Opening with 100 and refreshing to 80 returns flag "true" and point "80"; if the
                // points are unchanged, the flag is "false".
                if (originalPoint.equals(currentPoint)) {
                    intent.putExtra("flag", "false");
                } else {
                    intent.putExtra("flag", "true");
                }
                intent.putExtra("point", currentPoint);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * 兑现事件处理
     */
    View.OnClickListener exchangeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
			// The raw text goes to requestExchange, which does the network and number checks.
			requestExchange(ExchangeActivity.this, scoreInput.getText().toString());
        }
    };
}
