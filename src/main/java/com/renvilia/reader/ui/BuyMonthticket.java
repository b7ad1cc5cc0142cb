/*
 * Screen for buying a monthly ticket for one content item and reacting to the server's answer.
 * onCreate makes this the single live instance, and initData reads the content ID, ticket code and
 * price text from the intent. The buy button checks the network, shows a loading dialog that
 * cannot be cancelled, and submits request 149 of type BUY_MONTHLY_TICKET with contentId, mode and
 * ticketCode. handleResult then reads the result code: on 0 it parses a submit result and finishes
 * with result 527, and on 7107 it parses a receive result, takes its ticket code and submits
 * request 149 again. Other codes close the loading dialog and show a dialog or toast, and a few
 * also finish the screen.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.ui.common.NetworkUtil;

public class BuyMonthticket extends ScreenManager{
	
	/*资源文件id*/
	private final static int TITLEEDITBOXRE = R.id.buy_monthticket_title;
	private final static int PRICEEDITBOXRE = R.id.price_info;
	private final static int BUYBTNRE = R.id.buy_monthticket_btn;
	
	/**
	 * Points at the running screen between onCreate and onDestroy; onCreate finishes an older one,
	 * so at most one screen is held here.
	 */
	private static BuyMonthticket instance = null;
	/*状态值*/
	private int status = 0;
	
	/*内容ID*/
	String contentId;
	/**
	 * Mode sent with the button's request; the resubmit after code 7107 passes 2 directly rather
	 * than reading this field.
	 */
	int mode = 2;
	/*支付完成标示*/
	boolean payCompleted = false;
	private com.renvilia.reader.ui.data.MonthlyTicketInfo ticketInfo;
	/**
	 * Starts as the TICKETCODE extra and is replaced by the ticket code parsed from a 7107 answer
	 * before the resubmit.
	 */
	String ticketCode;
	Dialog progressDialog;
	private ErrorDialogHelper dialogHelper;
	
	private String priceDesc;

	public static BuyMonthticket getInstance() {
		return instance;
	}
	
	/*关闭loading*/
	private void dismissProgress()
	{
		// Nulling the field after dismiss makes a second call do nothing, which matters because
		// some handleResult branches call this more than once.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*显示不可取消的loading*/
	static void showProgressDialog(BuyMonthticket monthticket)
	{
		monthticket.progressDialog = LoadingDialog.createDialog(monthticket,
				monthticket.getString(R.string.boutique_reserve_progress_info), true, false);
		// Not cancelable, so the back key cannot close it; only dismissProgress, called from
		// handleResult, removes it.
		monthticket.progressDialog.setCancelable(false);
	}

	/*标记支付完成*/
	static void setPayCompleted(BuyMonthticket monthticket)
	{
		monthticket.payCompleted = true;
	}

	/**
	 * 处理结果通知
	 */
	public final boolean handleResult(int request)
	{
        // A request value of 0 skips everything and still returns true, as every path through this
        // method does.
        if (0 != request)
        {
            String code = CM_Utility.getResultCode(request);
            /**流量不可用 */			
			if((code!=null)&&(code.equalsIgnoreCase("-1") ||code.equalsIgnoreCase("7071")))
			{
				dismissProgress();
				if (!ErrorDialogHelper.isShowing(this))
				{
					new ErrorDialogHelper(this).showNetworkError(code, new BuyMonthticketNetworkErrorListener(this));
				}	
			}
			else if (((code!=null)&&(code.equals("-2"))))
			{
				// Code -2 also applies to any request and closes the screen after the toast.
				dismissProgress();
				Toast.makeText(this, CM_Utility.getErrorMessage(code),
						Toast.LENGTH_SHORT).show();
				BuyMonthticket.this.finish();
				return true;
			}
			else if((request == 149))
			{
				// The remaining codes are handled only for request 149; for any other request
				// nothing more happens. Branch order matters: 7114, 0 and 7107 are matched before
				// the last branch, which takes every other non-null code.
				if((code != null)&&(code.equalsIgnoreCase("7114")))
				{
					dismissProgress();
					LayoutInflater inflater = LayoutInflater.from(context);
					View view = inflater.inflate(R.layout.monthly_ticket_dialog, null);
					TextView textView = (TextView) view.findViewById(R.id.DialogText);
					textView.setText(this.getResources().getString(R.string.book_coupon_notenough));
					// OK replaces this dialog with the ErrorDialogHelper error dialog, passing
					// true; cancel just closes it and leaves the screen open.
					AlertDialog.Builder bBuilder = new AlertDialog.Builder(context);
					bBuilder.setView(view); 
					bBuilder.setPositiveButton(R.string.setting_alert_ok, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							dialogHelper = new ErrorDialogHelper(BuyMonthticket.this);
							dialogHelper.showErrorDialog(true);
						}
					});
					bBuilder.setNegativeButton(R.string.setting_alert_cancel,  new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					bBuilder.show();
				}
				else if((code != null)&&(code.equalsIgnoreCase("0")))
				{	
					dismissProgress();
					Response response = null;
					try
					{
						// Any exception while fetching or parsing lands in the catch below, which
						// shows the ErrorDialogHelper dialog with false instead of a toast.
						response = CM_Utility.getResponse(request, "null");	
						if(response == null)
						{
							dismissProgress();
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							return true;
						}
						else
						{
							com.renvilia.reader.ui.data.MonthlyTicketParser.getInstance();
							ticketInfo = com.renvilia.reader.ui.data.MonthlyTicketParser.parseSubmitResult(response);
							if(ticketInfo == null)
							{
								dismissProgress();
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							}
							else
							{
								NLog.e("BuyMonthticket", "handleResult(int request),getContentId = "
										+ ticketInfo.getContentId());
								NLog.e("BuyMonthticket", "handleResult(int request),getMonthlyTicketValue = "
										+ ticketInfo.getMonthlyTicketValue());
								NLog.e("BuyMonthticket", "handleResult(int request),getRankValue = "
										+ ticketInfo.getRankValue());
								Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
								// The caller gets result code 527 only on this success path.
								this.setResult(527);
								this.finish();										
							}
						}	
					}
					catch (Exception e)
					{
						dialogHelper = new ErrorDialogHelper(this);
						dialogHelper.showErrorDialog(false);	
						e.printStackTrace();
						dismissProgress();
					}
				}
				else if((code != null)&&(code.equalsIgnoreCase("7107")))
				{
					// Unlike the other branches, this one does not close the loading dialog when
					// parsing succeeds, so the dialog stays up through the resubmitted request
					// until that result arrives.
					try{
						Response response = CM_Utility.getResponse(request, "null");	
						if(response == null)
						{
							dismissProgress();
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							return true;
						}
						else
						{
							com.renvilia.reader.ui.data.MonthlyTicketParser.getInstance();
							ticketInfo = com.renvilia.reader.ui.data.MonthlyTicketParser.parseReceiveResult(response);
							if(ticketInfo == null)
							{
								dismissProgress();
								Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							}
							else
							{
								if(ticketInfo != null)
								{	
									// The parsed ticket code overwrites the field, and the new
									// request uses mode 2 whatever mode holds, so its result comes
									// back into this method as request 149 again.
									ticketCode = ticketInfo.getTicketCode();
									RequestBuilder b = RequestBuilder.getInstance();
									CM_Utility.submitRequest(149, b.buildMonthlyTicketParams(contentId, 2, ticketCode),
											RequestType.BUY_MONTHLY_TICKET);
								}										
							}
						}
					}
					catch (Exception e)
					{
						dismissProgress();
						Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}	
				}
				else if ((code != null)&&(!code.equalsIgnoreCase("0")))
				{
					// Every other non-null code gets its mapped error message; only 7111 and 2049
					// also close the screen, so for the rest the user stays and can press buy
					// again.
					dismissProgress();
					Toast.makeText(this, CM_Utility.getErrorMessage(code),
							Toast.LENGTH_LONG).show();
					//已经领取，退出页面
					if(code.equalsIgnoreCase("7111") || code.equalsIgnoreCase("2049"))
					{
						finish();
					}
				}
			}
        }
        return true;
	}
	
	public final int getStatus()
	{
		return status;
	}
	
	  /**
     * 从支付页面返回的回调函数，根据返回状态提示信息
     * @param requestCode 请求
     * @param resultCode 返回值（错误提示码）
     * @param data 其它数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled. Result 2 sets payCompleted, results 1 and 3 both show
        // the pay error toast, and any other result is ignored.
        if (requestCode == 0) // 来自支付
        {
            switch (resultCode) {
                case 2: {
                    payCompleted = true;
                    break;
                }
                case 3: {
                    Toast.makeText(context, context.getString(R.string.chapter_product_info_pay_error),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case 1: {
                    Toast.makeText(context, context.getString(R.string.chapter_product_info_pay_error),
                            Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    }
    
    private void initData()
    {
        Intent intent = getIntent();
        // Any of these extras may be absent; the fields then hold null, and contentId and
        // ticketCode are passed to the request builder as they are.
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        ticketCode = intent.getStringExtra("TICKETCODE");
        NLog.e("BuyMonthticket", "initData(), mTicketCode = "+ ticketCode);
        priceDesc = intent.getStringExtra("PRICEDESC");
        
        TextView txtBookName = (TextView)findViewById(TITLEEDITBOXRE);
		TextView price = (TextView)findViewById(PRICEEDITBOXRE);
		Button btnAddToShelf = (Button)findViewById(BUYBTNRE);
		txtBookName.setText(R.string.buy_monthticket_title);
		price.setText(priceDesc);
		btnAddToShelf.setText(R.string.buy_monthticket_buy);
		btnAddToShelf.setOnClickListener(buyClickListener);
    }
	
	/**
	 * onCreate
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  /* 去掉系统默认标题*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The window feature is requested before this call because Android rejects feature
        // requests once content has been set.
        setContentView(R.layout.buy_monthticket);
        
        // A second launch finishes the older screen, so getInstance only returns the newest one.
        if(instance != null && instance != this)
		{
			instance.finish();
			instance = null;
		}
		instance = this;
		
		// getStatus reports 1 from here until onDestroy sets it back to 0.
		status = 1; /* 设置activity状态为running */
		initData();
	}
	 /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        status = 0; /* 设置activity状态为stop */
        // After this, getInstance returns null.
        instance = null;
    }
    
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The network is checked before the loading dialog is created, so an offline tap
        	// leaves no dialog to close and sends nothing.
        	if(!NetworkUtil.isNetworkAvailable(BuyMonthticket.this))
			{
				Toast.makeText(BuyMonthticket.this,
						CM_Utility.getErrorMessage("-2"),Toast.LENGTH_LONG).show();
				return;
			}
			else
			{
				showProgressDialog(BuyMonthticket.this);
				RequestBuilder b = RequestBuilder.getInstance();
				CM_Utility.submitRequest(149, b.buildMonthlyTicketParams(contentId, mode, ticketCode),
						RequestType.BUY_MONTHLY_TICKET);
			}				
        }
    };
    
	/**
	 * 提供login callback
	 */
	com.renvilia.reader.ui.login.LoginCallback loginListener = new BuyMonthticketLoginListener(this);
}
