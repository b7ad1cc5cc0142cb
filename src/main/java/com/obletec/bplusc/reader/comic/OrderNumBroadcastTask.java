/*
 * A login callback that first sends the subscribe request. Then, when chapter info exists, it
 * broadcasts BROADCAST_ORDER_NUM with the chapter's pageIndex as ORDER_NUM.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;

final class OrderNumBroadcastTask extends LoginCallback{
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	OrderNumBroadcastTask(ComicReader reader){
		this.reader = reader;
	}
	
	@Override
	public void execute() {
		reader.sendSubscribeRequest();
		if(reader.chapterInfo != null){
			Intent mIntent = new Intent("BROADCAST_ORDER_NUM");
			mIntent.putExtra("ORDER_NUM", reader.chapterInfo.pageIndex);
			reader.sendBroadcast(mIntent);
		}
		
	}
}
