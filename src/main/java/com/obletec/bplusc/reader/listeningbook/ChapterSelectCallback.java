/*
 * Runs once a download quality is settled. It copies the name and id of the item at the stored
 * position onto the block, then requires login with the block's login callback.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.model.BaseItem;

/** 音质确定后记录所选章节并要求登录 */
final class ChapterSelectCallback implements QualityDialogHelper.ReadyCallback {
    final ChapterTagClickListener owner;
    final int position;

    ChapterSelectCallback(ChapterTagClickListener chaptertagclicklistener, int i) {
        owner = chaptertagclicklistener;
        position = i;
    }

    @Override
    public final void onReady() {
        // The position comes from the button tag. If the list has since shrunk, the bounds check
        // skips the copy, but login is still requested.
        int i = owner.block.items.size();
        if (position < i) {
            BaseItem baseitem = (BaseItem) owner.block.items.get(position);
            if (baseitem != null) {
                owner.block.chapterName = baseitem.getText();
                owner.block.chapterId = baseitem.getIdentifier();
            }
        }
        LoginManager.requireLogin(owner.block.context, owner.block.loginCallback);
    }
}
