/*
 * Key listener for LoadingDialog that consumes the search key by returning true; it returns false
 * for every other key, leaving it to default handling.
 */
package com.obletec.bookshelf.layout;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBlocker implements DialogInterface.OnKeyListener {
    final LoadingDialog owner;

    KeyBlocker(LoadingDialog owner) {
        this.owner = owner;
    }

    // 屏蔽搜索键
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return false;
    }
}
