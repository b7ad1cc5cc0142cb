/*
 * Receives the retry decision for a failed book-update request and asks the activity for the book
 * list again when the retry is accepted.
 */
package com.obletec.bplusc.settings;

import com.obletec.utils.ResendListener;

/**
 * 书籍更新提醒重发请求监听器
 * 
 */
final class BookUpdateResendListener implements ResendListener
{
    /**
     * BookUpdateReminderActivity不进行其他操作
     */
    final BookUpdateReminderActivity activity;

    /**
     * Request Code
     */
    final int requestCode;

    /**
     * 构造函数.
     * 
     * @param bookUpdateReminderActivity BookUpdateReminderActivity
     * 不进行任何操作.
     * @param reqCode Request Code
     */
    BookUpdateResendListener(BookUpdateReminderActivity bookUpdateReminderActivity, int reqCode)
    {
        super();
        this.activity = bookUpdateReminderActivity;
        this.requestCode = reqCode;
    }

    /**
     * Only request code 200, the book-list query, is retried; a declined retry or any other code
     * does nothing.
     */
    @Override
    public final void resendRequest(boolean isReq)
    {
        // 重发请求
        if (isReq && (requestCode == 200))
        {
            // 重发书籍列表
            activity.requestBookUpdateList();
        }
    }
}
