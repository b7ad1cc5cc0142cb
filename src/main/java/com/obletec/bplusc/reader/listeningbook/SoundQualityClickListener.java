/*
 * Handles taps on the sound-quality control, reading and updating the activity's fields. For
 * normal sources with at least one play URL, it creates the rate selector once, limits it to the
 * current quality or shows all, and opens the quality dialog the first time; later taps only toast
 * a network error. Other sources get an explanatory toast, and every path closes the trace opened
 * on entry.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.listenbook.ListeningBookRate;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.NetworkType;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 听书音质选择
 * 
 * 
 */
@NBSInstrumented
final class SoundQualityClickListener implements View.OnClickListener {
	final ListeningBookActivity	activity;
	
	SoundQualityClickListener(ListeningBookActivity listeningbookActivity){
		
		activity = listeningbookActivity;
	}

		@Override
		public void onClick(final View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			PerformanceTracker.trackEvent(activity, "listening_book_sound_quality");
			// A null or empty playUrls ends the click silently, closing the trace first so that
			// enter and exit stay paired.
			if (activity.isNormalSource) {
				// 控制声音质量对话框的弹出
				if ((activity.playUrls == null)
						|| (activity.playUrls != null && activity.playUrls
								.size() == 0)) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				// Created once and kept on the activity, together with its quality listener.
				if (activity.listeningBookRate == null) {
					activity.listeningBookRate = new ListeningBookRate(activity.context);
					activity.listeningBookRate.setQualityListener(activity.qualityListener); // 设定质量选择监听
				}
				boolean showAll = activity.getShowAllFlag();
				if (activity.listeningBookRate != null) {
					if (!showAll) {
						activity.listeningBookRate.showOnlyQuality(activity.currentQuality);
					} else {
						activity.listeningBookRate.showAllQualities();
					}
						
					if (ListeningBookActivity.getPlayerControle().getCurrentTrack() != null && ListeningBookActivity.getPlayerControle().getCurrentTrack().isFree()) {
						activity.updateQualityView();
					}

				}
				// qualityDialogShown is set after the first showing, so the dialog opens at most
				// once; off Wi-Fi with an unconfirmed dialog manager, a confirmation toast is
				// added.
				if (!activity.qualityDialogShown) {// 对话框只弹一次
					NetworkMonitor.getInstance();
					if (NetworkMonitor.getCurrentNetType() != NetworkType.WIFI && activity.dialogManager != null
							&& !activity.dialogManager.isConfirmed()) {
						ToastUtil.showToast(activity.context, activity
						.getString(R.string.mn_listenplayer_confirm_msg));
					}
					if (activity.dialogManager != null) {
						activity.changeRateTips(activity.currentQuality);
						activity.dialogManager.showQualityDialog(activity.listeningBookRate, activity.qualityDismissListener);
					}
					activity.qualityDialogShown = true;
				} else {
					ToastUtil.showToast(activity.context, activity
							.getString(R.string.network_error_hint));
				}


			} else {
				// 不是正常的内容则不弹出声音质量选择对话框
				String message = activity.context
						.getString(R.string.listening_notmalvsource);
				ToastUtil.showToast(activity.context, message);
			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}
