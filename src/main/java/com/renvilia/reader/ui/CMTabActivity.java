package com.renvilia.reader.ui;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

/**
 * The frame of the tabbed screens (the main screen, search, the download entry, ranks): a tab
 * host above the bottom menu, with a strip (ll_dialog_mode_page) for a screen's own header.
 * The screens add their tabs to getTabHost() after onCreate.
 */
@SuppressWarnings("deprecation")
public class CMTabActivity extends TabActivity {

    /** Set by the search page while it is the tabbed screen on show. */
    protected boolean mFromSearchMainPage;

    private TabHost mArrowTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_tab_activity);
    }

    /** Hides the bottom menu, for a tabbed page shown in place of the main screen's frame. */
    protected void hideGalleryMenuLayout(TabHost tabHost) {
        View menu = findViewById(R.id.menulayout);
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    /** Lets the left and right keys move between the tabs of the host. */
    protected void registArrowAction(TabHost tabHost) {
        mArrowTabHost = tabHost;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mArrowTabHost != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int count = mArrowTabHost.getTabWidget().getTabCount();
            int current = mArrowTabHost.getCurrentTab();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && current > 0) {
                mArrowTabHost.setCurrentTab(current - 1);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && current < count - 1) {
                mArrowTabHost.setCurrentTab(current + 1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Lets go of what the screen holds; the tabbed screens add their own. */
    public void clear() {
        mArrowTabHost = null;
    }

    /** Asks the main screen to confirm quitting the application; without it, closes this screen. */
    public void showQuitAlert() {
        NewMainScreen main = NewMainScreen.Instance_2();
        if (main != null && main != this) {
            main.showQuitAlert();
        } else {
            finish();
        }
    }
}
