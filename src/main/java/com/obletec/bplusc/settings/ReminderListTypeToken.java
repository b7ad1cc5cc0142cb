/*
 * A TypeToken subclass that fixes GetBookUpdateListBeanRsp as its type argument, so Gson can
 * recover that full type at runtime. It also holds a reference to the activity.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.presenter.model.setting.GetBookUpdateListBeanRsp;
import com.google.gson.reflect.TypeToken;

/**
 * 图书更新列表模型解析TypeToken
 * 
 */
final class ReminderListTypeToken extends TypeToken<GetBookUpdateListBeanRsp>
{

    /**
     * BookUpdateReminderActivity 不进行任何操作.
     */
    final BookUpdateReminderActivity activity;

    /**
     * 构造函数.
     * 
     * @param bookUpdateReminderActivity BookUpdateReminderActivity
     *            不进行任何操作.
     */
    ReminderListTypeToken(BookUpdateReminderActivity bookUpdateReminderActivity)
    {
        // The TypeToken constructor reads the type argument from this subclass's declaration.
        super();
        this.activity = bookUpdateReminderActivity;
    }
}
