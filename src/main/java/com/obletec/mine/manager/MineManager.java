package com.obletec.mine.manager;

import android.content.Context;

import com.obletec.mypage.presenter.MyPagePresenter;

/**
 * Refreshes the user's page (my page) after a change of the account or its data.
 */
public final class MineManager {

    private static MineManager instance;

    private final Context context;

    private MineManager(Context context) {
        this.context = context;
    }

    public static synchronized MineManager getInstance(Context context) {
        if (instance == null) {
            instance = new MineManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Loads the page's data again (from the server when logged in and online). */
    public void refresh() {
        MyPagePresenter.getInstance(context).loadPageData();
    }
}
