/*
 * Plugin management screen, with one row for fonts and one for TTS. When the screen is created, a
 * font setting that no longer matches any .ttf file under ResourcePaths.fontDir is reset to
 * "normal", so the font row is built from a valid name. Each row's icon and status text come from
 * ReaderSettings flags and PluginManager install checks. The rows are refreshed again in onResume.
 * A receiver for the PLUGIN_UNZIP_COMPLETED broadcast, the one that PluginInstallReceiver sends,
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.obletec.bplusc.plugin;

import com.obletec.config.storage.ResourcePaths;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.reader.font.TtfParser;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PluginManagement extends SupportActivity {

	private LinearLayout manageLayout;
	private LinearLayout.LayoutParams itemLayoutParams;
	private LayoutInflater inflater;
	private RelativeLayout fontItemView;
	private RelativeLayout ttsItemView;
	/**
	 * Optional extra row; when it is non-null, onResume expects its tag to hold a PluginInfoData.
	 */
	RelativeLayout pluginItemView;
	String pluginPath;

	long lastClickTime = 0;
	String trackEventId;
	private View.OnClickListener itemClickListener = new PluginDetailClickListener(this);

	/**
	 * Must be registered once and unregistered once. unregisterReceiver throws
	 * IllegalArgumentException if the receiver is not registered.
	 */
	private BroadcastReceiver unzipReceiver = new PluginUnzipCompleteReceiver2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plugin_management);

		// Runs before refreshFontItem, so the font row shows the reset name instead of a missing
		// font.
		if (isCurrentFontMissing()) {
			ReaderSettings.setFontName("normal");
			ReaderSettings.save();
		}


		if (PluginManager.isPdfPluginInstalled()) {
			PluginManager.deletePath("/data/data/com.renvilia.reader.ui/Plugins/pdf/");
		}

		findViewById(R.id.auto_download_layout).setVisibility(View.GONE);

		setTitleBarText(getString(com.obletec.web.R.string.plug_in_manage_title));
		com.neusoft.track.util.Logger.debug("Morgan", "setTitle : " + getClass());

		manageLayout = (LinearLayout) findViewById(R.id.plugin_manage_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// getDimension returns pixels as a float, and the cast truncates it to an int for the row
		// height.
		int itemHeight = (int) getResources().getDimension(
				com.obletec.web.R.dimen.plugin_manage_item_height);
		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, itemHeight);

		if (fontItemView == null) {
			fontItemView = (RelativeLayout) inflater.inflate(
					R.layout.plugin_item, null);
			fontItemView
					.setOnClickListener(new FontManagementClickListener(this));
		}
		refreshFontItem();
		manageLayout.addView(fontItemView, itemLayoutParams);

		if (ttsItemView == null) {
			ttsItemView = (RelativeLayout) inflater.inflate(
					R.layout.plugin_item, null);
			ttsItemView.setOnClickListener(new TtsManagementClickListener(this));
		}
		refreshTtsItem();

		manageLayout.addView(ttsItemView, itemLayoutParams);

		IntentFilter filter = new IntentFilter();
		filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
		registerReceiver(unzipReceiver, filter);
	}

	/**
	 * Fills an inflated plugin_item row: background icon, name text and status text, with both
	 * texts set to the same gray.
	 */
	private static void bindItemView(RelativeLayout itemView, int iconId,
			int nameId, int statusId) {
		ImageView iconView = (ImageView) itemView
				.findViewById(R.id.plugin_item_icon);
		iconView.setBackgroundDrawable(ResourceUtils.getDrawable(iconId));

		TextView nameView = (TextView) itemView
				.findViewById(R.id.plugin_item_name);
		nameView.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.Unite_Gray_High));
		nameView.setText(nameId);

		TextView statusView = (TextView) itemView
				.findViewById(R.id.plugin_item_status);
		statusView.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.Unite_Gray_High));
		statusView.setText(statusId);
	}

	/**
	 * Re-reads the settings and install state each time the screen returns to the front, so each
	 * row shows the current font and install status.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (fontItemView != null)
			refreshFontItem();
		TextView statusView;
		PluginInfoData pluiginInfoData;
		ImageView iconView;
		RelativeLayout pluginItemView = this.pluginItemView;
		if (pluginItemView != null) {
			pluiginInfoData = (PluginInfoData) pluginItemView.getTag();
			statusView = (TextView) pluginItemView
					.findViewById(R.id.plugin_item_status);
			iconView = (ImageView) pluginItemView
					.findViewById(R.id.plugin_item_icon);
			// The tag's installed field is overwritten with the value loaded here, so later
			// readers of the tag see the refreshed state.
			if (PluginManager.loadPluginInfo(this, pluiginInfoData.pluginId).installed) {
				pluiginInfoData.installed = true;
				statusView.setText(com.obletec.web.R.string.plug_in_manage_status_installed);
				iconView.setBackgroundDrawable(ResourceUtils
						.getDrawable(pluiginInfoData.installedIcon));
			} else {
				pluiginInfoData.installed = false;
				statusView.setText(com.obletec.web.R.string.plug_in_manage_status_uninstalled);
				iconView.setBackgroundDrawable(ResourceUtils
						.getDrawable(pluiginInfoData.uninstalledIcon));
			}
		}

		if (ttsItemView != null)
			refreshTtsItem();
	}

	/**
	 * Callers invoke this only after ttsItemView is set, because both iconNew and bindItemView use
	 * it. The status starts as uninstalled and is raised to installed, and then to update when an
	 * update flag is set for a voice plugin that is installed.
	 */
	final void refreshTtsItem() {
		int iconId, statusId;
		iconId = R.drawable.setting_tts_icon_default_d;
		statusId = com.obletec.web.R.string.plug_in_manage_status_uninstalled;

		ImageView iconNew = null;

		if (ttsItemView != null)
			iconNew = (ImageView) ttsItemView.findViewById(R.id.TTS_new_icon);

		if (PluginManager.isAnyFontFilePluginInstalled()) {
			iconId = R.drawable.setting_tts_icon_default;
			statusId = com.obletec.web.R.string.plug_in_manage_status_installed;
			// The new badge is shown when either voice's new label is set.
			if (ReaderSettings.isMaleVoiceNewLabel() || ReaderSettings.isFemaleVoiceNewLabel()) {
				iconNew.setVisibility(View.VISIBLE);
			} else {
				iconNew.setVisibility(View.GONE);
			}
			// 是否显示更新状态
			if (ReaderSettings.hasMaleVoiceUpdate() && PluginManager.isPlugin0406Installed()
					|| ReaderSettings.hasFemaleVoiceUpdate() && PluginManager.isPlugin0407Installed()) {
				iconId = R.drawable.setting_tts_icon_default;
				statusId = com.obletec.web.R.string.plug_in_manage_status_update;
			}
		} else {
			// Without an installed plugin, only the general TTS new label controls the badge.
			if (ReaderSettings.isTtsNewLabel()) {
				iconNew.setVisibility(View.VISIBLE);
				iconId = R.drawable.setting_tts_icon_default_d;
				statusId = com.obletec.web.R.string.plug_in_manage_status_uninstalled;
			} else {
				iconNew.setVisibility(View.GONE);
			}
		}
		bindItemView(ttsItemView, iconId, com.obletec.web.R.string.tts_manage_title, statusId);
	}

	/**
	 * Maps the saved font name to an icon and a name string, falling back to the default for any
	 * name not listed. The name must be non-null for the equals calls.
	 */
	private void refreshFontItem() {
		int iconId, nameId;
		String currentfontName = ReaderSettings.getFontName();

		if (currentfontName.equals("normal")) {
			iconId = R.drawable.setting_plugin_icon_fonts;
			nameId = com.obletec.web.R.string.font_manage_name_default;
		}
		// 华康字体
		else if (currentfontName.equals("\u534e\u5eb7\u7fe9\u7fe9\u4f53W3-A")) {
			iconId = R.drawable.font_yishu_icon;
			nameId = com.obletec.web.R.string.plugin_font_0310;
		} else if (currentfontName.equals("\u534e\u5eb7\u5c11\u5973\u6587\u5b57W5-A")) {
			iconId = R.drawable.font_yishu_icon;
			nameId = com.obletec.web.R.string.plugin_font_0308;
		} else if (currentfontName.equals("\u534e\u5eb7\u624b\u672d\u4f53W5-A")) {
			iconId = R.drawable.font_yishu_icon;
			nameId = com.obletec.web.R.string.plugin_font_0309;
		} else if (currentfontName.equals("\u534e\u5eb7\u5c4f\u5e55\u9ed1\u4f53W4-A")) {
			iconId = R.drawable.font_hei_icon;
			nameId = com.obletec.web.R.string.plugin_font_0307;
		} else if (currentfontName.equals("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular")) {
			iconId = R.drawable.font_fangsong_icon;
			nameId = com.obletec.web.R.string.plug_in_name_0301_song;
		} else if (currentfontName.equals("\u6c49\u4eea\u6977\u4f53K Regular")) {
			iconId = R.drawable.font_kaiti_icon;
			nameId = com.obletec.web.R.string.plug_in_name_0302_kaiti;
		} else if (currentfontName.equals("\u7fbf\u521b\u4f18\u5706K Regular")) {
			iconId = R.drawable.font_yuanti_icon;
			nameId = com.obletec.web.R.string.plug_in_name_0303_yuanti;
		} else if (currentfontName.substring(0, 4).equals(
				"\u6c49\u4eea\u65d7\u9ed1-40K UltraLight".substring(0, 4))) {
			iconId = R.drawable.font_hei_icon;
			nameId = com.obletec.web.R.string.plug_in_name_0304_hei;
		} else if (currentfontName.equals("\u6c49\u4eea\u5c0f\u96b6\u4e66\u7b80\u7e41 Regular")) {
			iconId = R.drawable.font_lishu_icon;
			nameId = com.obletec.web.R.string.plugin_font_0305;
		} else if (currentfontName.equals("\u6c49\u4eea\u7ec6\u884c\u6977W Regular")) {
			iconId = R.drawable.font_kaiti_icon;
			nameId = com.obletec.web.R.string.plugin_font_0306;
		} else {
			iconId = R.drawable.setting_plugin_icon_fonts;
			nameId = com.obletec.web.R.string.font_manage_name_default;
		}

		bindItemView(fontItemView, iconId, com.obletec.web.R.string.fonts_manage_title, nameId);

	}

	/**
	 * Views are cleared and the fields set to null before super.onDestroy. The receiver is
	 * unregistered last, after super.onDestroy.
	 */
	@Override
	protected void onDestroy() {

		if (manageLayout != null) {
			manageLayout.removeAllViews();
			manageLayout = null;
		}

		if (fontItemView != null) {
			fontItemView.removeAllViews();
			fontItemView = null;
		}

		if (ttsItemView != null) {
			ttsItemView.removeAllViews();
			ttsItemView = null;
		}
		super.onDestroy();

		unregisterReceiver(unzipReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns false for "normal". Otherwise it returns false only when a parsed .ttf font name
	 * shares its first four characters with the current name, for example "ABCD-1" against
	 * "ABCDxyz". It returns true when there is no such match or no .ttf files exist.
	 */
	private boolean isCurrentFontMissing() {
		String currentFontName = ReaderSettings.getFontName();

		boolean shouldSetDefaultFontName = true;

		if (currentFontName != null
				&& currentFontName.equals("normal")) {
			shouldSetDefaultFontName = false;
		} else {
			// A single parser is reused for every file. A parse exception is printed, and
			// getFontName is still checked afterwards.
			TtfParser fontParser = new TtfParser();
			List<File> files = findTtfFiles(new File(
					ResourcePaths.fontDir));
			// 如果有 才进行判断 ，否则就需要设置为默认字体
			if (files.size() > 0) {
				for (File file : files) {
					try {
						fontParser.parse(file.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (fontParser.getFontName() != null) {
						String fontName = fontParser.getFontName();
						fontName = fontName.substring(0, 4);
						// 已安装插件里面有这种字体 就可以使用，所以不需要设置为默认字体
						if (currentFontName != null && fontName != null
								&& currentFontName.substring(0, 4).equals(fontName)) {
							return false;
						}
					}
				}
				// 如果没有安装插件或者 已安装插件字体与当前字体不匹配
				// 说明当前字体就是无效的
				return true;
			} else {
				// 没有字体就需要设置为默认
				shouldSetDefaultFontName = true;
			}
		}
		return shouldSetDefaultFontName;
	}

	/**
	 * Recursively collects files whose absolute path ends in ".ttf", ignoring case, so "/f/A.TTF"
	 * is included. A directory that is missing or is not a directory gives an empty list.
	 */
	private List<File> findTtfFiles(File pluginDir) {
		List<File> fileList = new ArrayList<File>();
		if (pluginDir.exists() && pluginDir.isDirectory()) {
			File[] files = pluginDir.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					fileList.addAll(findTtfFiles(file));
				} else {
					// 判断文件是否为TTF文件
					String path = file.getAbsolutePath();
					// The extension is taken from the last '.' in the whole path, so
					// "/dir.v2/font" yields ".v2/font" and is not included.
					int e = path.lastIndexOf('.');
					if (e >= 0) {
						String extention = path.substring(e);
						if (extention.equalsIgnoreCase(".ttf")) {
							fileList.add(file);
						}
					}
				}
			}
		}
		return fileList;
	}
}
