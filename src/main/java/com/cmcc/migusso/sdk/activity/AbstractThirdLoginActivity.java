/*
 * Keeps third-party login entries in a map keyed by integer id. The accessors return null or false
 * when the map or the entry is missing, and for id 3 the button text comes from
 * AuthCodeDecoder.getAppId() instead of the entry's key.
 */
package com.cmcc.migusso.sdk.activity;

import com.cmcc.migusso.sdk.common.ThirdEventListener;

import java.util.Map;

import internal.AuthCodeDecoder;
import app.pay.internal.SpHelper;

/**
 * 第三方登录
 */
public abstract class AbstractThirdLoginActivity extends AbstractSsoBaseActivity {

	/** 三方登录列表项 */
	protected Map<Integer, SpHelper> loginItems;

	/** 获取点击事件 */
	protected final ThirdEventListener getEventListener(int id) {
		// A null map or missing id yields null rather than throwing.
		return loginItems == null
				|| loginItems.get(id) == null
				? null
						: loginItems.get(id).listener;
	}

	/** 获得三方登录方式 */
	protected final SpHelper getLoginItem(int id) {
		return loginItems == null
				? null
						: loginItems.get(id);
	}

	/**
	 * 获取按钮上的文字
	 * @param id
	 * @return
	 */
	public final String getItemText(int id) {
		SpHelper item = getLoginItem(id);

		// For example, id 3 with an entry returns AuthCodeDecoder.getAppId(), while id 3 with no
		// entry returns null.
		return item == null ?
				null :
					(id == 3 ?
							AuthCodeDecoder.getAppId() :
								item.key);
	}

	/**
	 * 是否启用该登录方式
	 * @param id
	 * @return
	 */
	protected final boolean isItemEnabled(int id) {
		SpHelper item = getLoginItem(id);

		// A missing entry counts as disabled.
		return item != null && item.enabled;
	}

}
