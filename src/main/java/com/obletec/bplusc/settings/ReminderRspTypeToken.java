/*
 * A TypeToken subclass that fixes GetBookUpdateListBeanRsp as its type argument, so Gson can
 * recover that type at runtime; it holds the activity reference.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.presenter.model.setting.GetBookUpdateListBeanRsp;
import com.google.gson.reflect.TypeToken;

final class ReminderRspTypeToken extends TypeToken<GetBookUpdateListBeanRsp>
{

    final BookUpdateReminderActivity activity;

    /**
     * 构造函数.
     * 
     * @param bookUpdateReminderActivity BookUpdateReminderActivity
     * 不进行任何操作.
     */
    ReminderRspTypeToken(BookUpdateReminderActivity bookUpdateReminderActivity)
    {
        super();
        this.activity = bookUpdateReminderActivity;
    }
}
