/*
 * Finishes a permission request made on WebSearchResultPage for a prepared Message. On grant it
 * attaches the page's hotWordList under "hotWordList" when the list is non-empty, sets arg1 to 0,
 * and sends the message to the title's uiHandler. On denial or never-ask it calls
 * WebSearchResultPage.access$5500 with the page and hides the input toolbar.
 */
package com.obletec.bplusc.websearch;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obletec.uilib.permission.PermissionCallback;

final class HotWordPermissionCallback implements PermissionCallback {
    final WebSearchResultPage page;
    final Message message;

    HotWordPermissionCallback(WebSearchResultPage webSearchResultPage, Message message) {
        this.page = webSearchResultPage;
        this.message = message;
    }

    @Override
    public final void onGranted() {
        // A null or empty list sends the message without any data bundle.
        if (this.page.hotWordList != null && !this.page.hotWordList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putCharSequenceArrayList("hotWordList", this.page.hotWordList);
            this.message.setData(bundle);
        }
        this.message.arg1 = 0;
        this.page.searchTitle.uiHandler.sendMessage(this.message);
    }

    @Override
    public final void onDenied() {
        WebSearchResultPage.access$5500(this.page, this.page);
        if (this.page.inputToolbar != null) {
            this.page.inputToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNeverAsk() {
        WebSearchResultPage.access$5500(this.page, this.page);
        if (this.page.inputToolbar != null) {
            this.page.inputToolbar.setVisibility(View.GONE);
        }
    }
}
