/*
 * Builds one row of a periodical issue list: a text with the issue's fee description and a single
 * button whose action depends on whether the issue is already ordered. On click, when the network
 * state matches the login mode, the owning FascicleList is given the issue and product ids. An
 * ordered issue then sends a read request, opens BookReader and finishes the current activity. An
 * unordered one shows the supplied progress dialog and sends a subscribe request. Otherwise a
 * disconnect dialog is shown, and its callback closes the reader and the current activity if the
 * device is still offline.
 */
package com.renvilia.reader.ui.block;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.ErrorDialog;
import com.renvilia.reader.ui.FascicleList;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.wlan.CM_Wlan;
import com.renvilia.reader.wlan.ErrorDialogCallback;

/**
 * <br>类描述: 期刊目录列表中的 期刊信息条目。对应在期刊目录列表中代表每个期刊信息的图标，介绍以及操作的按钮
 */
public class FascicleItemBlock {
	private static final String TAG = "FascicleItemBlock";
	private Context mContext;
	private LayoutInflater mInflater;
	private View mFascicleItem;
	private String mContentID;
	private String mCatalogID;
	private String mFascicleID;
	private String mFeeDescription;
	private String mProductID;
	private String mBookName;
    private String mBigLogo;
	private ProgressDialog mDialog;
	private boolean mIsOrder;
	/**
	 * Releases references; getView returns null after this.
	 */
	public void clearDump(){
			                       mContext =null;
	                              mContentID =null;
		                            mCatalogID =null;
			                       mFascicleID =null;
			                   mFeeDescription =null;
			                      mProductID =null;
			                       mBookName =null;
              mDialog =null;
              mInflater =null;
              mFascicleItem=null;
            mBigLogo =null;
            
	}
	/**
	 * The context must be a FascicleList activity, since the click handler casts it to
	 * FascicleList and the finishing paths cast it to Activity.
	 */
	public FascicleItemBlock(Context context, ProgressDialog dialog, String contentType,
			String contentID, String catalogID, String fascicleID,
			String feeDescription, String productID,
			boolean comeFrom, boolean isOrder,String bookName,String picUrl) {
		mContext = context;
		mContentID = contentID;
		mCatalogID = catalogID;
		mFascicleID = fascicleID;
		mFeeDescription = feeDescription;
		mProductID = productID;
		mDialog = dialog;
		// The inflater and the order flag are set before initView, which needs both to build the
		// row and pick the button label.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 期刊是否已经订购，决定按钮的功能及其文字
		mIsOrder = isOrder;
		mBookName = bookName;
        mBigLogo = picUrl;
		initView();
	}

	public View getView() {
		return mFascicleItem;
	}

	private void initView() {		
		mFascicleItem = mInflater.inflate(R.layout.text_one_button_item, null);
		TextView fascicleInfo = (TextView) mFascicleItem.findViewById(R.id.text);
		fascicleInfo.setText(mFeeDescription);
		
		Button fascicleButton = (Button) mFascicleItem.findViewById(R.id.button);						
		// Non-focusable, so the button does not take focus from the row that contains it.
		fascicleButton.setFocusable(false);
		
		if(mIsOrder){
			fascicleButton.setText(mContext.getString(R.string.btn_start_reading)); 
		}else{
			fascicleButton.setText(mContext.getString(R.string.boutique_reserve_confirm)); 
		}
		
		fascicleButton.setOnClickListener(mFascicleButtonClickListener);
	}
	
	/**
	 * 期刊的按钮的点击事件。判断当前无线网络状态与登录模式是否匹配
	 * 如果匹配, 这判断期刊是否已订购，如已订购 跳转到阅读界面，未定购则发送“订购内容”消息
	 */
	View.OnClickListener mFascicleButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (CM_Wlan.isNetworkStateMatchingLoginMode()) {
				// Throws ClassCastException if the row was built with any other context.
				FascicleList fl = (FascicleList)mContext;
				fl.setOperatingFasID(mFascicleID,mProductID);
				if(mIsOrder){
					startReading();
				}else{
					startSendSubscribe();
				}
			} else {
				showDisconnectDialog();
			}
		}
	};
	
	/**
	 * 发送阅读请求，并打开阅读界面。
	 */
	private void startReading(){
	    // The reader is started right after this request call returns.
	    String postData = CM_Utility.buildSubscribeContentParam2(mProductID, mContentID, null, mFascicleID, mCatalogID, 0);
		CM_Utility.Get(77, postData, CM_ActivityList.READ_ONLINE);
		NLog.e(TAG, "startSendSubscribe: send Request reading");
		Intent intent = new Intent(mContext, BookReader.class);
		intent.putExtra("CONTENT_ID_TAG", mContentID);
		intent.putExtra("HAD_CHAPTERINFO", true);
		intent.putExtra("BOOKNAME_TAG", mBookName);
        intent.putExtra("BIG_LOGO_TAG", mBigLogo);
		intent.putExtra("START_FROM_FASCICLE_LIST", true);
		mContext.startActivity(intent);
		
		// The current activity is finished once the reader has been started.
		Activity a = (Activity)mContext;
		a.finish();
	}
	
	/**
	 * 订购当前的期刊。显示progress dialog. 发送“订购内容”消息
	 */
	private void startSendSubscribe() {
		// The dialog is shown before the subscribe request is sent; nothing here dismisses it.
		mDialog.show();
		String postData = CM_Utility.buildSubscribeContentParam(mProductID, mContentID, null, mFascicleID, mCatalogID, 0);
		CM_Utility.Get(51, postData, CM_ActivityList.FASCICLE_LIST);
	}
	
	/**
	 * 连接断开时，点击按钮显示的弹出框
	 */
	private void showDisconnectDialog() {
		// Skipped while a disconnect dialog is already on screen, so repeated clicks do not stack
		// dialogs.
		if(!ErrorDialog.isDisconnectDialogShowing()){
			ErrorDialog errDialog = new ErrorDialog(mContext);
			errDialog.showDisconnectDialog(true, "-1", new ErrorDialogCallback() {
				public void resendRequest(boolean bIsConnected) {
					// Only when still disconnected: an open BookReader with a nonzero status is
					// finished, and then the current activity.
					if (bIsConnected == false) {
						if (BookReader.Instance() != null) {
							if (BookReader.Instance().status() != 0) {
								BookReader.Instance().finish();
							}
						}
						Activity a = (Activity)mContext;
						a.finish();
					}
				}
			});
		}
	}
}
