/*
 * Click listener bound to one push item. bType "1" or "2" opens the item through
 * PushNotifier.openNewsPaper, "8" shows it with showInteractNotification, and any other value does
 * nothing. The trace engine's enter and exit calls bracket that dispatch, and bType is read at
 * click time rather than at construction.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.view.View;

import com.obletec.utils.database.framework.entity.GexinPush;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Item点击监听
 */
@NBSInstrumented
public final class ItemClickListener implements View.OnClickListener {
	/**
	 * Item
	 */
	private GexinPush item;
	
	/**
	 * Context
	 */
	private Context context;
	
	/**
	 * 构造函数
	 *<li>方法名：ItemClickListener</li>
	 *<li>参数：@param context
	 *<li>参数：@param item</li>
	 */
	public ItemClickListener(Context context, GexinPush item) {
		this.item = item;
		this.context = context;
	}
	
	@Override
	public final void onClick(View v) {
		
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if("1".equals(item.getBType()) || "2".equals(item.getBType())) {
			PushNotifier.getInstance(context).openNewsPaper(item);
		} else if("8".equals(item.getBType())) {
			PushNotifier.getInstance(context).showInteractNotification(item);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
