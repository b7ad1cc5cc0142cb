/*
 * A dialog fragment that lets the user give a book a whole-star rating and then interprets the
 * server's reply. newInstance puts the content id into the arguments, and onCreate reads it back
 * together with the host activity. onCreateDialog builds a dimmed, centred dialog whose rating bar
 * reports to this fragment and whose confirm and cancel buttons get listeners holding this
 * fragment and the dialog. handleScoringResult takes the result code of a request and, depending
 * on that code, closes the dialog, shows an error dialog or shows a toast.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.network.presenter.callback.PresenterCallbacks;
import com.obletec.utils.ToastUtils;
import com.obletec.web.R;

/**
 * 底部书的评分
 * 
 * 
 */
public class ReaderBottomBarScoring extends DialogFragment implements
		OnRatingBarChangeListener {

	private View contentView;

	private LinearLayout.LayoutParams params;

	private String contentId; // 书籍ID

	int rating;

	private RatingBar ratingBar;

	Context activity;

	public final String scoringOk = "scoringok";

	public final String scoringOther = "scoringother";

	private Dialog dialog;

	Handler handler = new ScoringHandler(this);

	/**
	 * 需要参数传递就 用这种方法
	 * @param contentID
	 * 			contentID
	 * @return
	 * 			结果
	 */
	public static ReaderBottomBarScoring newInstance(String contentID) {
		ReaderBottomBarScoring scoring = new ReaderBottomBarScoring();
		Bundle bundle = new Bundle();
		// Arguments survive fragment recreation, so the id is still present when onCreate reads it
		// after a configuration change.
		bundle.putString("CONTENT_ID_TAG", contentID);
		scoring.setArguments(bundle);
		return scoring;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		// Requires construction through newInstance; a fragment made with the plain constructor
		// has null arguments here.
		contentId = getArguments().getString("CONTENT_ID_TAG");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 释放Dialog
	 */
	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without an attached activity the method returns null instead of a dialog.
		if (activity == null || this.getActivity() == null) {
			return null;
		}
		dialog = new Dialog(this.getActivity(), R.style.Dialog);
		// Any Exception or Error while setting up the window or layout is only printed, and the
		// partly built dialog is still returned.
		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Display display = dialog.getWindow().getWindowManager()
					.getDefaultDisplay();
			LayoutParams windowParams = dialog.getWindow().getAttributes();
			windowParams.dimAmount = 0.25f;
			windowParams.width = display.getWidth();
			dialog.getWindow().setAttributes(windowParams);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// This MATCH_PARENT width replaces the display width written into the attributes just
			// above.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			Window alerWindow = dialog.getWindow();
			alerWindow.setGravity(Gravity.CENTER);
			alerWindow.setWindowAnimations(R.style.mystyle);
			dialog.setCanceledOnTouchOutside(true);
			LayoutInflater soringInflater = LayoutInflater.from(activity);
			contentView = soringInflater.inflate(com.renvilia.reader.ui.R.layout.reader_bottombar_ratingbar_scoring, null);
			
			DisplayMetrics dm = activity.getApplicationContext().getResources()
					.getDisplayMetrics();
			// The content width is 0.875 of the screen's shorter side, so it is the same in both
			// orientations: 1080x1920 gives 1080 * 0.875 = 945 px.
			float scale = dm.widthPixels >= dm.heightPixels ? dm.heightPixels
					: dm.widthPixels;
			params = new LinearLayout.LayoutParams(
					(int) ((scale) * 0.875),
					LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(params);

			ratingBar = (RatingBar) contentView
					.findViewById(com.renvilia.reader.ui.R.id.bookabstract_score_ratingbar); // 评分条
			ratingBar.setOnRatingBarChangeListener(this);
			Button saveBtn = (Button) contentView.findViewById(com.renvilia.reader.ui.R.id.scoring_ok); // 确定
			saveBtn.setOnClickListener(new ScoringOkListener(this, dialog));
			Button cancelBtn = (Button) contentView
					.findViewById(com.renvilia.reader.ui.R.id.scoring_cancel); // 取消
			cancelBtn
					.setOnClickListener(new ScoringCancelListener(this, dialog));
			dialog.setContentView(contentView);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return dialog;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The cast drops the fraction, so a half-step value such as 3.5 is stored as 3.
		this.rating = (int) ratingBar.getRating();
	}

	/**
	 * 处理网络请求后的结果
	 * 
	 * @param item
	 *            ：界面的Item ID
	 * @param result
	 *            ：网络请求结果
	 * @param actionListener
	 *            ：回调接口
	 * @return
	 */
	public final boolean handleScoringResult(String result, int item,
			PresenterCallbacks.ResultCallback actionListener) {
		// An item of 0 skips everything; every path through the method returns true.
		if (item != 0) {
			if (result == null) {
				// 关闭正在进行的ProgressBar
				dismissDialog();
			} else if (result.equals("-1")
					|| result
							.equalsIgnoreCase("7071")) {
				dismissDialog();

				// 弹出出错对话框
				if (!ErrorDialogManager.dismissDialogs(null)) {
					new ErrorDialogManager(activity).handleErrorStatus(
							result,
							new ScoringResultCallback(
									this));
				}
			} else if (result.equals("-2")) {
				dismissDialog();
				ToastUtils.show(activity,
						AppConfig.getErrorMessage(result));
				b();
			} else {
				// Other codes are acted on only for item 65; any other item leaves the dialog as
				// it is.
				if (item == 65) {
					// 关闭正在进行的ProgressBar
					dismissDialog();

					if (result.equalsIgnoreCase("0")
							|| result
									.equalsIgnoreCase("7102")) {
						// With result "0" or "7102" and no callback, the method returns here, so
						// neither the success toast nor b() runs.
						if (actionListener == null) {
							return true;
						}
						if (actionListener != null) {
							actionListener.onComplete();
						}
					}
					if (result.equalsIgnoreCase("0")) {
						ToastUtils.show(activity,
								this.getString(R.string.bookabstract_mark_success));
						b();
					} else if (result
							.equalsIgnoreCase("7101")) {
						ToastUtils.show(activity, AppConfig.getErrorMessage(result));
						b();
					} else if (result
							.equalsIgnoreCase("7102")) {
						ToastUtils.show(activity,
								AppConfig.getErrorMessageByCode(7102));
						b();
					} else {
						ToastUtils.show(activity,
								AppConfig.getErrorMessage(result));
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void a() {
		b();
	}

}
