package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Intent;

import com.renvilia.reader.ui.login.LoginCallback;

/**
 * Opens what an item of a screen's popup menu (CenterMenuPanel) stands for. The item's tag is its
 * CenterMenuItem.MENU_ action id; the screens whose own listeners handle these items do the same.
 * The sign-in callback is for items that need a signed-in user: no item of CenterMenuItem's menus
 * asks for one.
 */
public final class MenuAdapter {

    private MenuAdapter() {
    }

    public static void startActivityAfterClickMenuItem(Activity activity, Object tag, LoginCallback loginCallback) {
        if (tag == null) {
            return;
        }
        switch (Integer.parseInt(tag.toString())) {
        case CenterMenuItem.MENU_SEARCH:
            Intent searchIntent = new Intent(activity, SearchMainPage.class);
            searchIntent.putExtra("CATALOGID", "0");
            activity.startActivity(searchIntent);
            break;
        case CenterMenuItem.MENU_RECOMMED_OPERATE:
            Intent recommendIntent = new Intent(activity, RecommendBook.class);
            recommendIntent.putExtra("recommend_style", 1);
            activity.startActivity(recommendIntent);
            break;
        case CenterMenuItem.MENU_USER_FEEDBACK:
            activity.startActivity(new Intent(activity, CommentIssue.class));
            break;
        case CenterMenuItem.MENU_SETTING:
            activity.startActivity(new Intent(activity, SettingCustomer.class));
            break;
        case CenterMenuItem.MENU_HELP:
            activity.startActivity(new Intent(activity, HelpMainPage.class));
            break;
        case CenterMenuItem.MENU_EXIT:
            if (NewMainScreen.Instance_2() != null) {
                NewMainScreen.Instance_2().showQuitAlert();
            }
            break;
        case CenterMenuItem.MENU_MAINPAGE:
            activity.finish();
            if (NewMainScreen.Instance_2() == null) {
                Intent mainIntent = new Intent(activity, NewMainScreen.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(mainIntent);
            } else {
                NewMainScreen.Instance_2().startHomePage("book");
            }
            break;
        case CenterMenuItem.MENU_DOWNLOAD:
            activity.finish();
            Intent loadingIntent = new Intent(activity, Loading.class);
            loadingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            loadingIntent.putExtra("firstLogin", false);
            activity.startActivity(loadingIntent);
            break;
        default:
            break;
        }
    }
}
