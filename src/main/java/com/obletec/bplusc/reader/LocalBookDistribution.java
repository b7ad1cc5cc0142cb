/*
 * Shows a full-screen loading image and then hands an opened file to another screen. onCreate may
 * finish at once when the main screen exists and PermissionHelper says the app cannot launch.
 * Otherwise it decodes the background into a field, fills the window with it and saves the process
 * id when this is the only stacked activity. Each onResume posts a message, one second later, to a
 * LocalBookDistributionHandler built around this activity, while distributeBook chooses the target
 * from the intent's data path. onDestroy recycles the bitmap.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.web.R;

public class LocalBookDistribution extends CMActivity {

	private Bitmap backgroundBitmap;

	// 根据打开文件的类型分发到插件、离线主界面或本地阅读器
	void distributeBook() {
		// With no data URI, or a null or empty path, the method starts nothing and does not finish
		// this activity.
		Uri data = getIntent().getData();
		if (data != null) {
			String path = data.getPath();
			if (path != null && !path.equals("")) {
				// The test is a case-sensitive suffix match: "/sdcard/a.pdf" takes the PDF branch,
				// while "/sdcard/a.PDF" falls through to the reader branches.
				if (path.endsWith("pdf")) {
					if (LocalMainActivity.getInstance() == null) {
						// With no main-screen instance the toast is still shown, but the main
						// screen is started instead of the plugin screen, and a failure to start
						// is ignored.
						ToastUtils.showWithDuration(this,
								getResources().getString(R.string.plug_in_pdf_download_toast), Toast.LENGTH_LONG);
						Intent intent = new Intent(this, LocalMainActivity.class);
						try {
							startActivity(intent);
						} catch (Exception e) {
						}
					} else {
						ToastUtils.showWithDuration(this,
								getString(R.string.plug_in_pdf_download_toast), Toast.LENGTH_LONG);
						Intent intent = new Intent(this, PluginInfo.class);
						// An existing "0203" plugin screen is brought forward as it is; any other
						// current plugin id, or none, clears the activities above the plugin
						// screen.
						if (PluginInfo.getCurrentPluginId() != null
								&& PluginInfo.getCurrentPluginId().equals("0203")) {
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						} else {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
						intent.putExtra("PLUGIN_ID_TAG", "0203");
						startActivity(intent);
					}
				} else if (LocalMainActivity.getInstance() == null) {
					Intent intent = new Intent(getApplicationContext(), LocalMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("SMS", true);
					intent.putExtra("IS_FROM_DOWNLOAD", true);
					// The whole incoming intent travels as an extra, so the main screen receives
					// the original data URI along with it.
					intent.putExtra("SMS_wakeupintent", getIntent());
					intent.putExtra("IS_NEED_UPLOAD_EXPOSURE", false);
					try {
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					// setClass changes this activity's own intent object and reuses it, so the
					// reader gets the same data URI and extras.
					startActivity(getIntent().setClass(this, LocalBookReader.class));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		/* 加载离线主界面 */
		if (LocalMainActivity.getInstance() != null && !PermissionHelper.isLaunchable(this)) {
			finish();
			return;
		}

		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.white);
		ImageView offlineReader = new ImageView(this);
		offlineReader.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		if (AppConfig.getScreenWidth() < 480) {
			backgroundBitmap = BitmapUtil.decodeResource(this,
					com.renvilia.reader.ui.R.drawable.offline_loading_bg,
					2);
		} else {
			backgroundBitmap = BitmapUtil.decodeResource(this,
					com.renvilia.reader.ui.R.drawable.offline_loading_bg,
					1);
		}

		Drawable backgroundDrawable = new BitmapDrawable(getResources(),
				backgroundBitmap);
		offlineReader.setBackgroundDrawable(backgroundDrawable);
		setContentView(offlineReader);// 使用ImageView进行填充背景

		if ((ActivityStack.size() == 0)
				|| (ActivityStack.size() == 1 && ActivityStack
						.getInstance().contains(this))) {
			ReaderSettings
					.setPid(android.os.Process.myPid());
			ReaderSettings.save();

		}
	}

	@Override
	protected boolean permissionIsReady() {
		return true;
	}

	// 重写界面获取焦点时的处理
	@Override
	protected void onResume() {
		super.onResume();
		// A new handler is made on every resume, so coming back to this screen twice schedules two
		// messages, each 1000 ms after its own resume.
		LocalBookDistributionHandler splashHandler = new LocalBookDistributionHandler(this);
		splashHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks keep a repeated call from recycling the bitmap twice.
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			// 释放图片
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

}
