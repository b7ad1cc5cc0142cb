/*
 * Acts as an invisible relay for notification taps. It reads boolean flags from the launching
 * intent and builds an intent for one of three screens, copying the URL or item data across. If
 * LocalMainActivity reports a live instance, the target is started directly; otherwise
 * LocalMainActivity is started with the target nested inside as an extra. The activity finishes at
 * the end of onCreate on every path.
 */
package com.obletec.bplusc.gexin;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.uilib.activity.CMActivity;

public class GexinWakeup extends CMActivity{
	private final String logTag = "GexinWakeup";
	public GexinWakeup() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		Intent intent2=null;
		// The flags are tested in this order, and only the first true one picks the target.
		if (intent.getBooleanExtra("jump_information", false)) {
			intent2=new Intent(this,SimpleWebPage.class);
			intent2.putExtra("URL", intent.getStringExtra("URL"));
			intent2.putExtra("SIMPLE_PAGE_CLOSE_TAG","true");
			if(intent.getBooleanExtra("isAutoLogin", false)){
				intent2.putExtra("isAutoLogin", true);
			}
			if (intent.getBooleanExtra("isNeedRefress", false)) {
				intent2.putExtra("IS_NEED_REFRESS_TAG","true");
			}
		} else if(intent.getBooleanExtra("jump_push_inf", false)) {
			intent2 = new Intent(this, CommonWebPage.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("isFromNotice", true);
			intent2.putExtra("isPushInf", true);
			intent2.putExtra("is_need_refresh", true);
			intent2.putExtra("GexinItemData", intent.getSerializableExtra("GexinItemData"));
			intent2.putExtra("URL", intent.getStringExtra("URL"));
			intent2.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		} else if (intent.getBooleanExtra("JUMP_MUL_NEWSPAPER", false)) {
			intent2 = new Intent(this, GexinMulNewsPaperActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("GexinItemData", intent.getSerializableExtra("GexinItemData"));
		}
		//推送消息：点击某一项跳转到相应的详细界面
		if (null != intent2) {
			if(LocalMainActivity.getInstance() != null) {
				startActivity(intent2);
			} else {
				Intent it = new Intent(this,LocalMainActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				it.putExtra("SMS_wakeup", true);
				it.putExtra("SMS_wakeupintent", intent2);
				startActivity(it);
			}
		}
		finish();
	}
}
