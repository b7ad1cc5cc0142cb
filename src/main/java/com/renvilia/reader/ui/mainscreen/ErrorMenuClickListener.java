package com.renvilia.reader.ui.mainscreen;

import android.view.View;

import com.renvilia.reader.ui.MenuAdapter;

/**
 * A click on an item of the error page's menu: the menu closes and the item's screen opens, with
 * the page's sign-in callback for items that need a signed-in user.
 */
final class ErrorMenuClickListener implements View.OnClickListener {
    private final LoadingErrorView view;

    ErrorMenuClickListener(LoadingErrorView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.menuView != null && view.menuView.getParent() != null) {
            view.activity.getWindowManager().removeView(view.menuView);
        }
        MenuAdapter.startActivityAfterClickMenuItem(view.activity, v.getTag(), view.loginCallback);
    }
}
