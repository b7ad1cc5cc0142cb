/*
 * Sends in-process broadcasts through LocalBroadcastManager, so only receivers registered with
 * that same manager get them. Each send method builds a new Intent with its own action string and
 * extras: an upgrade notice carrying exp and level, a scroll reward toast text, or a steal-book
 * count dialog text. The exp and level fields are set only by the three-argument constructor and
 * read only by sendRatingUpgrade, so with the one-argument constructor that broadcast carries null
 * extras.
 */
package com.obletec.bplusc.appcore;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** 
 * 执行的广播函数
 */
public final class ActionBroadcaster {
	/** 
	 * 广播对象
	 */
	private LocalBroadcastManager broadcastManager;

	/** 
	 * 上下文
	 */
	private Context context;

	/**
	 * 经验
	 */
	private String exp;

	/**
	 * 等级
	 */
	private String level;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public ActionBroadcaster(final Context context) {
		this.context = context;
		this.broadcastManager = LocalBroadcastManager.getInstance(this.context);
	}

	/** 
	 * 构造函数
	 * @param context 上下文
	 * @param exp 经验
	 * @param level 等级
	 */
	public ActionBroadcaster(final Context context, 
			final String exp, final String level) {
		this.context = context;
		this.exp = exp;
		this.level = level;
		this.broadcastManager = LocalBroadcastManager.getInstance(this.context);
	}

	/** 
	 * 积分升级提示
	 */
	public final void sendRatingUpgrade() {
		Intent in = new Intent();
		in.setAction("action.rating.upgrade");
		in.putExtra("exp", this.exp);
		in.putExtra("level", this.level);
		// Delivery is synchronous to nothing outside this app's process; receivers registered
		// through Context.registerReceiver do not see it.
		broadcastManager.sendBroadcast(in);
	}

	/***
	 * 发送滚动奖励提示
	 * @param toastmsg 提示信息
	 */
	public final void sendScrollReward(final String toastmsg) {
		Intent in = new Intent();
		in.putExtra("toastMessage", toastmsg);
		in.setAction("action.scroll.reward");
		broadcastManager.sendBroadcast(in);
	}

	/**
	 * 发送偷书数量提示
	 * @param dialogMsg 提示信息
	 */
	public final void sendStealBookCount(final String dialogMsg) {
		Intent in = new Intent();
		in.putExtra("dialogMessage", dialogMsg);
		in.setAction("action.steal.book.count");
		broadcastManager.sendBroadcast(in);
	}
}
