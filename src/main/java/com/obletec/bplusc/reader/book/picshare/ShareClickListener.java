/*
 * Handles a tap on any option of the share dialog by switching on the tapped view's id. Each
 * sharing branch logs an analytics event, checks network connectivity, builds a PicShareData for
 * the dialog's book with source "1" and a target-specific share type and path, then either starts
 * the target activity or hands the data to ShareManager. An offline tap on a network target only
 * shows a toast. Every listed id, cancel included, ends by dismissing the dialog. All input is
 * read from the dialog's fields at tap time, so those fields must be set before a tap arrives.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.reader.ui.share.ShareToFXActivity;
import com.obletec.bplusc.reader.ui.share.ShareManager;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.storage.StorageManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The NBS enter and exit calls at the start and end of onClick bracket the whole switch, so each
 * click that returns normally calls both exactly once.
 */
@NBSInstrumented
final class ShareClickListener implements View.OnClickListener {
	/**
	 * Dialog whose context, bookId, contentId and sinaShareText are read on each click; it is
	 * fixed at construction.
	 */
	final  ShareListDialog dialog;
	
	ShareClickListener(ShareListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Stays null for branches that log no params; each tracked branch builds its own fresh map
		// holding the single key shareResult.
		Map<String, String> paramsMap = null;
		// An id not listed below falls through the switch without dismissing the dialog.
		switch (v.getId()) {
		case R.id.pic_share_to_wx_layout:
			paramsMap = new HashMap<String, String>();
			paramsMap.put("shareResult", "weixin");
			// All detail events use one event name and a value of 0 and differ only in
			// shareResult; this tap sends shareResult=weixin.
			PerformanceTracker.trackEventWithParamsAndValue(dialog.context, "bookReaderPage_clickPicShare_detail", paramsMap, 0);
			// When offline, no PicShareData is built and only the network error toast appears, but
			// the dialog is still dismissed below.
			if (NetworkMonitor.getInstance().isConnected()) {
				// shareType 0 here and 1 in the "friend" case are what tell the two targets apart,
				// since both start WXEntryActivity.
				PicShareInfo2 picShareInfo = new PicShareData(dialog.bookId, "1", 0, null);
				Intent intent = new Intent(dialog.context, WXEntryActivity.class);
				// The extra is keyed by PicShareData's fully qualified class name, and
				// PicShareInfo2 being Serializable is what lets putExtra carry the object.
				intent.putExtra(PicShareData.class.getName(), picShareInfo);
				// contentIdForUem is added to every activity-based share in this listener except
				// the fetion one, which reports through UserBehaviorEvents instead.
				intent.putExtra("contentIdForUem", dialog.contentId);
				dialog.context.startActivity(intent);
			} else {
				ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
			}
			dialog.dismiss();
			break;
		case R.id.pic_share_to_crowd_layout:
		    paramsMap = new HashMap<String, String>();
            paramsMap.put("shareResult", "friend");
            PerformanceTracker.trackEventWithParamsAndValue(dialog.context, "bookReaderPage_clickPicShare_detail", paramsMap, 0);
	        if (NetworkMonitor.getInstance().isConnected()) {
	            PicShareInfo2 picShareInfo = new PicShareData(dialog.bookId, "1", 1, null);
	            Intent intent = new Intent(dialog.context, WXEntryActivity.class);
	            intent.putExtra(PicShareData.class.getName(), picShareInfo);
	            intent.putExtra("contentIdForUem", dialog.contentId);
	            // 启动微信或朋友圈分享activity
	            dialog.context.startActivity(intent);
	        } else {
                ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.network_error_hint),Toast.LENGTH_LONG);
	        }
			dialog.dismiss();
			break;
		case R.id.pic_share_to_qq_layout:
			paramsMap = new HashMap<String, String>();
			paramsMap.put("shareResult", "qqFriends");
			PerformanceTracker.trackEventWithParamsAndValue(dialog.context, "bookReaderPage_clickPicShare_detail", paramsMap, 0);
			if (NetworkMonitor.getInstance().isConnected()) {
			    // The timestamp serves as the image's base name. saveImage is given this name, and
			    // its boolean result decides between sharing and the failure toast.
			    String fileName = PicShareUtils.getTimestamp();
                String filePath = StorageManager.getPicShareBmpDir() + fileName + ".PNG";
                if (PicShareDialog.saveImage(fileName)) {
                    // Share type 5, with the bare timestamp name rather than a directory path as
                    // picPath.
                    PicShareInfo2 picShareInfo = new PicShareData(dialog.bookId, "1",  5, fileName);
                    Intent intent = new Intent(dialog.context, TencentQQShareActivity.class);
                    // picShareType 5 is also sent as a separate extra, alongside the share type
                    // inside the data.
                    intent.putExtra("picShareType", 5);
                    intent.putExtra(PicShareData.class.getName(), picShareInfo);
                    intent.putExtra("contentIdForUem", dialog.contentId);
                    dialog.context.startActivity(intent);
                } else {
                    ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.wx_share_fail),Toast.LENGTH_LONG);
                }
			} else {
                ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.network_error_hint),Toast.LENGTH_LONG);
			}
			dialog.dismiss();
			break;
		case R.id.pic_share_to_sina_layout:
			paramsMap = new HashMap<String, String>();
			paramsMap.put("shareResult", "weibo");
			PerformanceTracker.trackEventWithParamsAndValue(dialog.context, "bookReaderPage_clickPicShare_detail", paramsMap, 0);
			if (NetworkMonitor.getInstance().isConnected()) {
			    // This target gets share type -1 and no picture path. Its text comes from
			    // dialog.sinaShareText, which stays empty unless setSinaShareText was called.
			    PicShareInfo2 picShareInfo = new PicShareData(dialog.bookId,
		                "1", -1, null);
			    Intent intent = new Intent(dialog.context, ShareWeiboActivity.class);
			    intent.putExtra(PicShareData.class.getName(), picShareInfo);
			    intent.putExtra("Sina_Share_Text", dialog.sinaShareText);
			    intent.putExtra("contentIdForUem", dialog.contentId);
                dialog.context.startActivity(intent);
			} else {
	            ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.network_error_hint),Toast.LENGTH_LONG);
			}

			dialog.dismiss();
			break;
		// Saving locally needs no network, so this branch has no connectivity check and logs no
		// analytics event.
		case R.id.pic_share_save_to_local_layout:
			String timeStamp = PicShareUtils.getTimestamp();
			String fullPicPathSaveLocal = StorageManager.getPicShareBmpDir() + timeStamp + ".PNG";
			// Unlike the share branches, this calls saveImageToGallery, and only its boolean
			// result picks the success or failure toast.
			if (PicShareDialog.saveImageToGallery(timeStamp)) {
			    ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.pic_share_save_to_local_success), Toast.LENGTH_LONG);
			} else {
                ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.pic_share_save_to_local_failed), Toast.LENGTH_LONG);
			}
			dialog.dismiss();
			break;
		case R.id.pic_share_to_hefetion_layout:
			paramsMap = new HashMap<String, String>();
			paramsMap.put("shareResult", "hefetion");
			PerformanceTracker.trackEventWithParamsAndValue(dialog.context, "bookReaderPage_clickPicShare_detail", paramsMap, 0);
			// 和飞信分享
			if (NetworkMonitor.getInstance().isConnected()) {
			    String fileName = PicShareUtils.getTimestamp();
                String filePath = StorageManager.getPicShareBmpDir() + fileName + ".PNG";
                if (PicShareDialog.saveImage(fileName)) {
                    // This branch passes the full path and goes through the ShareManager singleton
                    // instead of starting an activity itself. For example, timestamp T gives
                    // getPicShareBmpDir() + T + ".PNG".
                    PicShareInfo2 shareInfo = new PicShareData(dialog.bookId, "1",  -1, filePath);
                    ShareManager sm = ShareManager.getInstance(dialog.context);
                    // The share id is set on the shared manager before share is called on it.
                    sm.setShareId(dialog.contentId);
                    sm.share(null, shareInfo);
                } else {
                    ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.share_failure), Toast.LENGTH_LONG);
                }
            } else {
                ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.network_error_hint),Toast.LENGTH_LONG);
            }
			dialog.dismiss();
			break;
        case R.id.pic_share_to_fetion_layout:
            // This option logs a plain event with no shareResult params.
            PerformanceTracker.trackEvent(dialog.context, "sharelistdialog_share_type_more_click");
            if (NetworkMonitor.getInstance().isConnected()) {
                String fileName = PicShareUtils.getTimestamp();
                // Saves through saveImageToGallery; if that returns false, nothing is shown and
                // the dialog is simply dismissed.
                if (PicShareDialog.saveImageToGallery(fileName)) {
                    PicShareInfo2 picShareInfo = new PicShareData(dialog.bookId,
                            "1", -1, fileName);
                    Intent intent = new Intent(dialog.context, ShareToFXActivity.class);
                    // The share is reported with code "08" once the image is saved, just before
                    // the activity starts.
                    UserBehaviorEvents.reportShare(dialog.context, dialog.contentId, "08");
                    intent.putExtra(PicShareData.class.getName(), picShareInfo);
                    dialog.context.startActivity(intent);
                }
            } else {
                ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            }
            dialog.dismiss();
            break;
        case R.id.pic_share_to_qzone_layout:
            paramsMap = new HashMap<String, String>();
            paramsMap.put("shareResult", "qqZone");
            PerformanceTracker.trackEventWithParamsAndValue(dialog.context, "bookReaderPage_clickPicShare_detail", paramsMap, 0);
            if (NetworkMonitor.getInstance().isConnected()) {
                String fileName = PicShareUtils.getTimestamp();
                String filePath = StorageManager.getPicShareBmpDir() + fileName + ".PNG";
                if (PicShareDialog.saveImage(fileName)) {
                    Intent intent = new Intent(dialog.context, TencentQQShareActivity.class);
                    // This branch uses share type 6 with the full .PNG path, while the
                    // picShareType extra below stays 5 as in the qqFriends branch, so the two
                    // differ only inside the data.
                    PicShareInfo2 picShareInfo = new PicShareData(dialog.bookId, "1", 6, filePath);
                    intent.putExtra("picShareType", 5);
                    intent.putExtra(PicShareData.class.getName(), picShareInfo);
                    intent.putExtra("contentIdForUem", dialog.contentId);
                    dialog.context.startActivity(intent);
                } else {
                    ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.wx_share_fail),Toast.LENGTH_LONG);
                }
            } else {
                ToastUtil.showToastWithDuration(dialog.context, dialog.context.getString(com.obletec.web.R.string.network_error_hint),Toast.LENGTH_LONG);
            }
            dialog.dismiss();
            break;
		// Cancel only closes the dialog, with no tracking and no network check.
		case R.id.pic_share_list_cancel_share:
			dialog.dismiss();
			break;
		}
		// Runs for every click, unmatched ids included, so the enter call above is always paired
		// with an exit.
		NBSEventTraceEngine.onClickEventExit();
	}
}
