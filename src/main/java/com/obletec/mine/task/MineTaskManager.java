package com.obletec.mine.task;

import android.content.Context;

import com.obletec.mypage.presenter.MyPagePresenter;

/**
 * Brings the user's tasks on my page up to date after the account changed (an upgrade, a bound
 * phone): the page's values are asked for again.
 */
public final class MineTaskManager {

    private static MineTaskManager instance;

    private final Context context;

    private MineTaskManager(Context context) {
        this.context = context;
    }

    public static synchronized MineTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new MineTaskManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void refreshTasks() {
        MyPagePresenter presenter = MyPagePresenter.getInstance(context);
        presenter.setRefreshPending();
        presenter.refreshIfOnline();
    }
}
