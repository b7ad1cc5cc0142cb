package com.obletec.bplusc.bookstore;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.view.bottomNavigationBar.FixedBottomNavigationTab;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.renvilia.reader.ui.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import host.AppLauncher;
import host.BindingContextShadow;

/** The store on the main screen: its bottom tabs, its search bar and its personal button. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class BookStoreMainViewTest {

    private ActivityController<LocalMainActivity> screen;

    /** The main screen on the store's featured tab, past its welcome page. */
    private Activity storeOnFeatured() {
        AppLauncher.application();
        screen = Robolectric.buildActivity(LocalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                        .putExtra("BOTTOM_TAB_TAG_KEY", BookStoreMainView.TAB_TAG_RECOMMEND)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = screen.get();
        AppLauncher.step(main, "call:startMainPage");
        return main;
    }

    /** The main screen closes, as later tests expect no main screen left running. */
    @After
    public void closeTheMainScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The bottom tab that shows the given label. */
    private static View tab(View view, String label) {
        if (view instanceof FixedBottomNavigationTab && labelled(view, label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean labelled(View view, String label) {
        if (view instanceof TextView) {
            return label.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (labelled(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shelfShown(Activity main) {
        View shelf = main.findViewById(R.id.bookshelf_container);
        return shelf != null && shelf.isShown();
    }

    /** Each word that shows on the view or in it shows whole: its label is as wide as the word. */
    private static void wordsShowWhole(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView label = (TextView) view;
            String word = label.getText().toString();
            assertTrue(word + " is cut", label.getPaint().measureText(word)
                    <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wordsShowWhole(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBottomTabShowsItsPage() throws Exception {
        Activity main = storeOnFeatured();
        View bar = main.findViewById(R.id.bottom_navigation_bar_view);
        assertFalse(shelfShown(main));
        wordsShowWhole(bar);

        AppLauncher.tap(tab(bar, "Bookshelf"));
        waitFor(() -> shelfShown(main));

        AppLauncher.tap(tab(bar, "Featured"));
        waitFor(() -> !shelfShown(main));
        assertFalse(main.findViewById(R.id.titlebar_level_2_back_button).isShown());
    }

    @Test
    public void theSearchBarOpensTheSearchPageAndThePersonalButtonTheSideMenu() throws Exception {
        Activity main = storeOnFeatured();

        AppLauncher.tap(main.findViewById(R.id.bookstore_search_layout));
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("fromBookstoreSearch", false));
        assertEquals("0", search.getStringExtra("channel"));

        AppLauncher.tap(main.findViewById(R.id.btn_bookstore_personal));
        assertTrue(sideMenuOpens(main));
    }

    /** The side menu (the personal center) is open once the drawer has slid in over the next frames. */
    private static boolean sideMenuOpens(Activity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer_layout);
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void theFeaturedPagesOwnSearchAndPersonalButtonsShowAnImageAndDoTheirJob() throws Exception {
        Activity main = storeOnFeatured();
        ImageButton search = (ImageButton) main.findViewById(R.id.recom_btn_search);
        ImageButton personal = (ImageButton) main.findViewById(R.id.recom_btn_bookstore_personal);
        assertTrue(search.getDrawable() != null && personal.getDrawable() != null);
        // the row is the page's own title bar, with no empty bar above it
        View title = main.findViewById(R.id.recom_bookstore_search_title);
        int[] titleAt = new int[2], searchAt = new int[2];
        title.getLocationInWindow(titleAt);
        search.getLocationInWindow(searchAt);
        assertTrue(searchAt[1] < titleAt[1] + title.getHeight());

        AppLauncher.tap(search);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), opened.getComponent().getClassName());
        AppLauncher.tap(personal);
        assertTrue(sideMenuOpens(main));
    }
}
