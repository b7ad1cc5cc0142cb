/*
 * Wraps a CMAlertDialog that shows a spinner, a message and a cancel button, with a Handler timer
 * that limits how long the dialog stays up. show starts the timer and shows the dialog. Each tick
 * raises mProgressNum and posts the next tick 900 ms later, and once 100 ticks have passed it
 * shows a timeout toast and dismisses. dismiss stops the ticks, resets the counter and hides the
 * dialog. The cancel button runs the CancelAction, if one is set, and then dismisses.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class ProgressAlertDialog {
	private final static String Tag = "ProgressAlertDialog";
	private CancelAction mCancelAction;
	private CMAlertDialog mProgressDialog;
	private ProgressBar mProgress;
	protected Context mContextProgress;
	private Handler mHandler;
	/**
	 * Counts ticks since show. It is reset to 0 by each dismiss.
	 */
	private int mProgressNum = 0;
	private static final int MAX_PROGRESS = 100;
	/**
	 * Delay in milliseconds between ticks.
	 */
	private static final long INTEMIDATE = 900L;

	/**
	 * Removes pending ticks and drops every reference, including the dialog and the context.
	 */
	public void clear(){
		if(mHandler!=null){
			mHandler.removeMessages(0);
		}
		mContextProgress = null;
	      mMessageView = null;
	      mListener    = null;
	      mHandler     = null;
	      mCancelAction= null;
	      mMessage     = null;
	      mProgress    = null;
	      mProgressDialog=null;		
	}
	public ProgressAlertDialog(Context context) {
		mContextProgress = context;
		
		mMessage = mContextProgress.getString(R.string.wait_for_read_text);
		mProgressDialog = new CMAlertDialog(mContextProgress);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);
		View progressView = inflater.inflate(R.layout.progress_dialog_view,
		null); 
 
		mMessageView = (TextView) progressView.findViewById(R.id.progress_alert_text);

		mMessageView.setText(mMessage);

		mProgress = (ProgressBar) progressView.findViewById(R.id.progress_alert_icon);

		mProgressDialog.setView(progressView);
		
		mProgressDialog.setCancelable(true);
		
        String text = mContextProgress.getString(R.string.button_cancel);
        this.mListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel button still works when no CancelAction has been set.
				if(mCancelAction != null){
					mCancelAction.cacel();
				}
				if(mProgressDialog.isShowing()){
					dismiss();	
				}
			}
		};
		 mProgressDialog.setButton(text, mListener);
		// When CMAlertDialog calls its DismissDialog callback, this goes through dismiss() so the
		// timer also stops and the counter resets.
		mProgressDialog.setDismiss(new CMAlertDialog.DismissDialog(){

			@Override
			public void dismissDialog() {
				dismiss();
			}
			
		});
		// ticks every INTEMIDATE ms and gives up after MAX_PROGRESS ticks
		mHandler  = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				NLog.e(Tag, "progress="+mProgressNum);
				// The first tick runs at once and each later one 900 ms after the last, so the
				// counter reaches 100 after 100 delays, about 90 seconds after show.
				if(mProgressNum >= MAX_PROGRESS){
					NLog.e(Tag, "MAX_PROGRESS begin");
					String text =mContextProgress.getString(R.string.wait_for_read_timeout);
					Toast.makeText(mContextProgress, text, Toast.LENGTH_SHORT).show();
					NLog.e(Tag, "MAX_PROGRESS end");
					dismiss();
				}
				else{
					mProgressNum++;
					sendEmptyMessageDelayed(0, INTEMIDATE);
				}
			}
			
			
		};

	}

	public AlertDialog getDialog() {
		return mProgressDialog;
	}

	public void initDialog() {
	}

	public void setListener(DialogInterface.OnClickListener listener) {

		mListener = listener;
	}

	public boolean isShowing() {
		return (mProgressDialog.isShowing());
	}

	public void setMessage(CharSequence message) {
		mMessageView.setText(message);
	}

	public void show() {
		// Skips a new tick if one is already pending, so calling show twice does not start a
		// second chain that would make the timeout come twice as fast.
		if(!mHandler.hasMessages(0)){
			mHandler.sendEmptyMessage(0);
		}
		try {
			mProgress.setVisibility(View.VISIBLE);
			this.mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置取消动作
	 */
	public void setCancelAction(CancelAction cancelAction) {
		// Dismisses first, so the dialog is closed and its timer stopped before the new action is
		// stored and passed to the dialog.
		dismiss();
		mCancelAction = cancelAction;
		mProgressDialog.setCancelAction(mCancelAction);
	}

	public void dismiss() {
	
			try {
				NLog.e(Tag," dismiss !!!");
				if(mHandler!=null){
				   mHandler.removeMessages(0);
				}
				this.mProgressNum = 0;
				// Null-checked because dismiss can still be called after clear. The spinner is
				// hidden only when the dialog was actually showing.
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mProgress.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		

	}

	/**
	 * 取消动作
	 */
	public interface CancelAction {
		/**
		 * Called by the cancel button before the dialog is dismissed.
		 */
		public void cacel();
	}
	
	public CMAlertDialog getCMDialog(){
		return mProgressDialog;
	}

	private CharSequence mMessage;
	private DialogInterface.OnClickListener mListener;
	private TextView mMessageView;
}
