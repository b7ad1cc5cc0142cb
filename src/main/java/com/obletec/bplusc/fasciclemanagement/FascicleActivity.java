/*
 * Hosts a FascicleView built from the ApkDownloadData in the "DownloadData" extra and forwards
 * resume, stop and destroy to it. It broadcasts "fascicle_activity_finish" whenever finish or
 * endToFinish runs. The menu callback shows the view's download menu when the network is available
 * and there is something to download. The catalog callback opens BookChapterList with the book's
 * details as extras.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.neusoft.track.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.web.R;

import java.lang.reflect.Field;

public class FascicleActivity extends SupportActivity {

	private FascicleView contentView;
	private ApkDownloadData downloadData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadData = (ApkDownloadData) getIntent().getSerializableExtra("DownloadData");
		contentView = new FascicleView(this,downloadData);
		setContentView(contentView);
		setTitleBarText(downloadData.bookName);
		Logger.info("Anlan", "setTitle : "+getClass());
		
		
		// 通过反射添加 FLAG_NEEDS_MENU_KEY，显示菜单键
		try {
			Class<?> layoutParamsClass = WindowManager.LayoutParams.class;
			Field field = layoutParamsClass.getField("FLAG_NEEDS_MENU_KEY");
			int value = field.getInt(null);
			getWindow().addFlags(value);
		} catch (NoSuchFieldException e) {
			// 系统不支持该标志时忽略
		} catch (IllegalAccessException e) {
			// 系统不支持该标志时忽略
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
	@Override
	protected void onResume() {
		// The view is resumed before the superclass call, and it is stopped or destroyed before
		// theirs.
		contentView.resume();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		contentView.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		contentView.destroy();
		super.onDestroy();
	}

	@Override
	public void endToFinish() {
		sendFinishBroadcast();
		super.endToFinish();
	}
	
	@Override
	public void finish() {
		sendFinishBroadcast();
		super.finish();
	}
	
	private void sendFinishBroadcast(){
		Intent broadIntent = new Intent("fascicle_activity_finish");
		sendBroadcast(broadIntent);
	}

	

	
	@Override
	public void onMenuClickListener() {
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			// hasNoDownload is read from the view; when it is set, only a toast is shown.
			if (contentView.hasNoDownload)					
				ToastUtils.show(this,getString(R.string.fascicle_haveno_download),1);
			else {
				contentView.showDownloadMenu();
			}
		} else {
			ToastUtils.show(this,getResources().getString(R.string.network_error_hint),1);
		}
	}

	@Override
	public void onCatalogClickListener() {
		// An existing BookChapterList instance is finished first, so the catalog opens fresh.
		if (BookChapterList.getInstance() != null) {
			BookChapterList.getInstance().finish();
		}
		Intent chapterListIntent = new Intent(this, BookChapterList.class);
		// 将相关信息传入章节目录activity
		if (downloadData.contentId != null && downloadData.contentId.length() > 0)
			chapterListIntent.putExtra("CONTENT_ID_TAG", downloadData.contentId);

		if (downloadData.contentType != null && downloadData.contentType.length() > 0)
			chapterListIntent.putExtra("CONTENT_TYPE_TAG", downloadData.contentType);

		if (downloadData.bookName != null && downloadData.bookName.length() > 0)
			chapterListIntent.putExtra("BOOK_NAME_TAG", downloadData.bookName);

		// String.valueOf never yields null or an empty string here, so CHARGE_MODE_TAG is always
		// added.
		if (String.valueOf(downloadData.chargeMode) != null && String.valueOf(downloadData.chargeMode).length() > 0)
			chapterListIntent.putExtra("CHARGE_MODE_TAG", String
					.valueOf(downloadData.chargeMode));

		if (downloadData.bigLogo != null && downloadData.bigLogo.length() > 0)
			chapterListIntent.putExtra("BIG_LOGO_TAG", downloadData.bigLogo);
		
		
		
		String authorName = "";
		String strLongDescription = "";
		
		String authorInfo = downloadData.authorInfo;
		if (TextUtils.isEmpty(authorInfo)) {
			authorName = "";
		} else {
			// The author name is the text between the last "(" and the last ")", so "Writer(Name)"
			// gives "Name"; without both brackets it stays empty.
			int start = authorInfo.lastIndexOf("(");
			int end = authorInfo.lastIndexOf(")");
			if (start != -1 && end != -1) {
				start += 1;
				authorName = authorInfo.substring(start, end);
			}
		}
		

		strLongDescription = downloadData.description;
		
		if (authorName != null && authorName.length() > 0)
			chapterListIntent.putExtra("authorName", authorName);

		if (strLongDescription!=null && strLongDescription.length() > 0)
			chapterListIntent.putExtra("description", strLongDescription);
		
		// The service info is reported only when it is non-empty.
		if (!TextUtils.isEmpty(downloadData.serviceInfo))
			ErrorReporter.getInstance().report(new TrackEvent("Service", downloadData.serviceInfo), null, "start download startChapterList");
		
		chapterListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chapterListIntent);
	}

}
