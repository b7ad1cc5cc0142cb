/*
 * Relay screen that turns an incoming URL into a playback request: onCreate reads the URL extra,
 * adds a port to rtsp addresses that have none, then either starts PEPlayerActivity and finishes
 * itself or, when PluginManager reports the video plugin missing, stays open behind a download
 * confirmation dialog. url keeps the caller's value while playUrl holds the possibly rewritten one
 * handed to the player.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.reader.ui.R;

public class PlayManagerActivity extends CMActivity {
	public final String tag = "VideoPlayerActivity";
	
	String url = null;
	String playUrl = null;
	boolean ready = true;
	protected LoadingDialog loadingDialog = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Called before setContentView, where requesting a window feature is still allowed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setContentView(R.layout.activity_video_player);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		this.url = url;
		
		if (null != url && url.startsWith("rtsp")) {
			String[] list = url.split("/");
			if (list.length > 3) {
				String addr = list[2];
				int index = addr.indexOf(":");
				if (index < 0) {
					addr = addr + ":554";
					int start = list[0].length() + list[1].length() + 2;
					url = url.substring(0, start) + addr + url.substring(start + list[2].length());
				}
				
			}
		}
		this.playUrl = url;
		boolean installed;
		// When the plugin is missing the page stays open and nothing is played here; what follows
		// is left to the dialog's listeners.
		if (!PluginManager.isVideoPluginInstalled()) { // 没有安装插件，就去提示安装
			installed = false;

			CMDialog dialog = new CMDialog(this, 2);
			LayoutInflater factory = LayoutInflater.from(this);
			View textEntryView = factory.inflate(R.layout.bookstore_dialog, null);
	        
			TextView TitleText = (TextView) textEntryView.findViewById(R.id.TitleText);
			TitleText.setText(R.string.book_reader_exit_remind);
			TitleText.setVisibility(View.GONE);
			
			LinearLayout lineLayout = (LinearLayout) textEntryView.findViewById(R.id.line_layout);
			lineLayout.setVisibility(View.GONE);
			
			TextView DialogText = (TextView)textEntryView.findViewById(R.id.DialogText);
			DialogText.setTextColor(ColorUtils.getColor(R.color.content_text_color));
			DialogText.setText(R.string.plug_in_video_download_confirm);
			DialogText.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout checkboxLayout = (RelativeLayout) textEntryView.findViewById(R.id.DialogLinearLayout_checkbox);
			checkboxLayout.setVisibility(View.GONE);
			dialog.setCustomView(textEntryView);
			dialog.setPositiveButton(R.string.confirm_button, new DownloadConfirmListener(this, dialog));
			dialog.setNegativeButton(R.string.plug_in_manage_status_cancel, new DownloadCancelListener(this, dialog));

			dialog.show();
		} else {
			installed = true;
		}
		
		// The player receives the fixed name "test" and playUrl; finishing right after
		// startActivity removes this relay page from the back stack.
		if (installed) {
			url = this.playUrl;
			
			Intent new_intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", "test");
			bundle.putString("url", url);
			new_intent.putExtras(bundle);
			new_intent.setClass(getApplicationContext(), PEPlayerActivity.class);
			this.startActivity(new_intent);
			
			this.finish();
		}
		
		 
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
