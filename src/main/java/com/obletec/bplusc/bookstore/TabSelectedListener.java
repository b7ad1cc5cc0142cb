/*
 * Applies bottom-bar taps to BookStoreMainView. A tap is ignored while the activity reports tab
 * switching as locked; otherwise the bar records the tag and changeTab runs, and onTabReselected
 * scrolls the current tab to top.
 */
package com.obletec.bplusc.bookstore;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.view.bottomNavigationBar.BottomNavigationBar;

/**
 * 底栏Tab选择监听
 */
final class TabSelectedListener implements BottomNavigationBar.OnTabSelectedListener {
    final BookStoreMainView mainView;

    TabSelectedListener(BookStoreMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void onTabSelected(int position, final String channelTag) {
        try {
            // Returns before the bar, flags or tab change while switching is locked.
            if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().isTabSwitchLocked()) {
                return;
            }

            if (mainView.bottomNavigationBar != null) {
                mainView.bottomNavigationBar.setSelectedTag(channelTag);
            }

            mainView.tabSwitchedByUser = true;
            // Forces changeTab to go ahead even for recommend when recommend is current; isAnim is
            // false because the bar already shows the tapped tag.
            mainView.tabChangePending = true;
            mainView.changeTab(channelTag, false);
            mainView.bindBookshelfContext(mainView.context);
            new StringBuilder("onTabSelected position=").append(position).append(" channelTag=").append(channelTag);
        }
        catch (Throwable t) {
            // Any Throwable from the switch is printed, not passed back to the bar.
            t.printStackTrace();
        }
    }

    @Override
    public final void onTabReselected() {
        mainView.scrollCurrentTabToTop();
    }
}
