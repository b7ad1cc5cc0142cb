/*
 * Shows a text message in a recommendation block and, when asked to, a button that sends a book
 * update request for one content ID. The constructor stores the text, flag and ID, then initView
 * finds the inflated views, prepares a cancelable progress dialog, and either wires the button or
 * hides it. A button click shows the dialog and issues the request, and dismissDialog hides the
 * dialog again. Instance returns the last block built, so other code can reach it.
 */
package com.renvilia.reader.ui.block;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.R;

/**
 * 推荐分块中含有文本和更新按钮的分块
 * 
 */
public class BookMoreWonderFulBlock extends BaseBlock {
	/**
	 * 赠言文本框
	 */
	private TextView mTextView;

	/**
	 * 按钮
	 */
	private Button mButton;
	
	/**
	 * 赠言内容
	 */
	private String mValue;
	
	/**
	* Description: 对话框
	*/
	private ProgressDialog mDialog;
	
	/**
	 * 是否显示更新按钮
	 */
	private boolean mShowUpdate;
	
	/**
	 * 内容id
	 */
	private String mContentId;
	
	/**
	 * Set at the end of initView, so it holds the most recently constructed block; Instance
	 * returns null until one has been built.
	 */
	private static BookMoreWonderFulBlock mSelf;
	
	private Context mContext;
	
	/**
	* Description: 维护数据结构
	*/
	@Override
	public void clearDump() {
		super.clearDump();
		mTextView = null;
		mButton = null;
		mValue = null;
		mContentId = null;
		mDialog = null;
		mContext = null;
	}
	
	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.recommendbooktext, null);
	}
	
	/**
	 * 无更多按钮，此处为空实现
	 */
	@Override
	public void moreAction() {
		return;
	}
	
	/**
	* Description: 获取实例对象
	*/
	public static BookMoreWonderFulBlock Instance() {
		return mSelf;
	}

	/**
	 * 构建函数
	 * 
	 * @param context
	 * @param tag
	 * @param msg
	 */
	public BookMoreWonderFulBlock(Context context, String tag, String msg,
			boolean flag, String contentId, boolean showMore) {
		super(context, tag, showMore);
		mValue = msg;
		mShowUpdate = flag;
		mContentId = contentId;
		mContext = context;
		// initView reads mValue, mShowUpdate, mContentId and mContext, so all of them must be
		// assigned before it runs.
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mTextView = (TextView) mLinearLayout
				.findViewById(R.id.recommendbook_textview);
		mButton = (Button) mLinearLayout
				.findViewById(R.id.recommendbook_button);
		mTextView.setText(mValue);
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.setMax(5);
		mSelf = this;
		if(mShowUpdate) {
			mButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is shown only when it is not already visible, but the request
					// below is sent on every tap.
					if(mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}
					// 48: 书籍更新操作码
					CM_Utility.Get(
							48,
							CM_Utility.buildbookUpdateParam(mContentId),
							CM_ActivityList.BOOKMOREWONDERFUL);
				}
			});
		}else {
			// When no update is allowed, the button is removed from the layout and never gets a
			// listener.
			mButton.setVisibility(View.GONE);
		}
		
	}
	/**
	* Description: 取消进度框
	*/
	public void dismissDialog() {
		// Does nothing when clearDump has already nulled the dialog or when the dialog is not
		// showing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
