package com.obletec.bplusc.reader.ui.share;

import android.content.Context;

import com.obletec.bplusc.reader.book.picshare.PicShareInfo2;
import com.obletec.bplusc.share.HefetionShareParams;

/**
 * Shares to Hefetion through the one {@link ShareManager}.
 */
public final class HefetionShareHelper {
	private final ShareManager manager;

	private HefetionShareHelper(ShareManager manager) {
		this.manager = manager;
	}

	public static HefetionShareHelper getInstance(Context context) {
		return new HefetionShareHelper(ShareManager.getInstance(context));
	}

	public void share(HefetionShareParams data, PicShareInfo2 picShareInfo) {
		manager.share(data, picShareInfo);
	}
}
