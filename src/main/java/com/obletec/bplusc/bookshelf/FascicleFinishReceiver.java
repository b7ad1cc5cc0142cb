/*
 * Broadcast receiver held by a BookShelfView that calls its onFascicleFinished when an intent with
 * action "fascicle_activity_finish" arrives; any other action is ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 分册界面finish广播接收器。
 */
final class FascicleFinishReceiver extends BroadcastReceiver {

    /**
     * 外围类引用。
     */
    final BookShelfView owner;
    
    /**
     * 构造方法。
     * 
     * @param bookShelfView 书架视图
     */
    FascicleFinishReceiver(BookShelfView bookShelfView) {
        // 保存外围类引用
        this.owner = bookShelfView;
    }
    
    /**
     * 数据广播接收事件处理。
     * 
     * @param context 应用程序上下文
     * @param intent 广播Intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // getAction may return null.
        String action = intent.getAction();
        // Putting the constant first handles a null action without throwing.
        if ("fascicle_activity_finish".equals(action)) {
            owner.onFascicleFinished();
        }
    }
}
