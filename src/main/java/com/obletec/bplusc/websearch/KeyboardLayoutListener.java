/*
 * Runs on each layout pass of WebSearchResultPage's window and estimates the soft keyboard height
 * as the root view height minus the visible frame height. It stores that height in keyboardHeight,
 * shows or hides the page's input toolbar, and positions the toolbar. It then sends message 12 to
 * the title's uiHandler, with half of keyboard plus toolbar height, or 0 when the keyboard is
 * down.
 */
package com.obletec.bplusc.websearch;

import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.SystemInfo;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WebSearchResultPage page;

    KeyboardLayoutListener(WebSearchResultPage webSearchResultPage) {
        this.page = webSearchResultPage;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect;
        View rootView;
        rect = new Rect();
        int state_height=0;
        int rootViewHeight;
        int mRect;
        // If the window or decor view is not available yet, the pass is skipped and keyboardHeight
        // keeps its last value.
        try {
            rootView = this.page.getWindow().getDecorView();
            rootView.getWindowVisibleDisplayFrame(rect);
            rootViewHeight = rootView.getRootView().getHeight();
            mRect = rect.bottom - rect.top;
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        int softKeyboardHeight = rootViewHeight - mRect;
        this.page.keyboardHeight = softKeyboardHeight;
        
        if (this.page.inputToolbar != null) {
            // A difference under 300 px counts as no keyboard. Example: root 1920 and visible
            // frame 1100 give 820. A toolbar measuring 120 is then placed at 1920 - 820 - 120 =
            // 980, and arg1 is (820 + 120) / 2 = 470.
            if (softKeyboardHeight >= 300) {
                this.page.inputToolbar.setVisibility(View.VISIBLE);
        		// The status bar height is added only on API 19 to 22, and on 21 and 22 only when
        		// the SystemInfo check returns true.
        		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || SystemInfo.hasHuaweiEmui()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        			state_height=AppPreferences.getStatusBarHeight();
        		}
        		// keep the toolbar directly above the soft keyboard
    			com.c.c.a_2.a(this.page.inputToolbar, state_height + (rootViewHeight - softKeyboardHeight - this.page.inputToolbar.getMeasuredHeight()));
				if(this.page.searchTitle!=null && this.page.searchTitle.uiHandler!=null){
					Message keyboardUpMsg = this.page.searchTitle.uiHandler.obtainMessage();
					keyboardUpMsg.what = 12;
					keyboardUpMsg.arg1 = (softKeyboardHeight + this.page.inputToolbar.getMeasuredHeight()) / 2;
					this.page.searchTitle.uiHandler.sendMessage(keyboardUpMsg);
				}
            } else {
                this.page.inputToolbar.setVisibility(View.GONE);
				if(this.page.searchTitle!=null && this.page.searchTitle.uiHandler!=null){
            		Message keyboardUpMsg = this.page.searchTitle.uiHandler.obtainMessage();
            		keyboardUpMsg.what = 12;
            		keyboardUpMsg.arg1 =0;
            		this.page.searchTitle.uiHandler.sendMessage(keyboardUpMsg);
            	}
            }
        }
    }
}
