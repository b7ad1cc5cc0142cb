package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.mypage.presenter.MyPagePresenter;
import com.obletec.uilib.utils.WebViewJsController;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import host.AppLauncher;
import host.BindingContextShadow;

/**
 * My page, the main screen's side panel: a finger reaches each of its rows and the settings entry,
 * and a tap opens what the row opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class PersonPanelTest {

    private ActivityController<LocalMainActivity> controller;

    @After
    public void closeTheApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachRowOfThePanelIsReachedAndOpensItsPage() throws Exception {
        AppLauncher.application();
        // a fresh start, signed out: one page presenter per process, made by the panel
        ReflectionHelpers.setStaticField(MyPagePresenter.class, "instance", null);
        LoginManager2.clearLoginState();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                .putExtra(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF");
        controller = Robolectric.buildActivity(LocalMainActivity.class, launch).setup();
        LocalMainActivity main = controller.get();
        AppLauncher.step(main, "call:startMainPage");

        AppLauncher.tap(main.findViewById(com.renvilia.reader.ui.R.id.btn_bookstore_personal));
        // the drawer slides in over the frames the screen draws meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        View panel = main.findViewById(com.renvilia.reader.ui.R.id.main_person_panel);
        // a new user's panel says Sign in, and a finger on it starts the sign-in
        WebViewJsController.miguPageShown = false;
        AppLauncher.tap(panel.findViewById(com.obletec.mypage.R.id.tv_login));
        assertTrue(WebViewJsController.miguPageShown);

        for (String row : new String[] { "My orders", "My messages", "My questions" }) {
            Thread.sleep(2600); // the rows ignore taps within 2.5 s of the last one taken
            ArrayList<View> found = new ArrayList<View>();
            panel.findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
            AppLauncher.tap((View) found.get(0).getParent());
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(row, CommonWebPage.class.getName(), page.getComponent().getClassName());
        }
        // the settings entry shows its word, and a finger's tap on it opens the settings
        Thread.sleep(2600);
        ArrayList<View> settings = new ArrayList<View>();
        panel.findViewsWithText(settings, "Settings", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(panel.findViewById(com.obletec.mypage.R.id.mypage_foot), settings.get(0).getParent());
        AppLauncher.tap(settings.get(0));
        assertEquals(SettingCustomer.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // night mode (its word, which the panel sets) asks first for the right to draw over other apps, when the user has taken it back
        ShadowSettings.setCanDrawOverlays(false);
        AppLauncher.tap(panel.findViewById(com.obletec.mypage.R.id.day_night_txt));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(com.obletec.mypage.R.string.permission_dialog_title),
                ((TextView) asked.findViewById(com.obletec.uilib.R.id.title)).getText().toString());
    }
}
