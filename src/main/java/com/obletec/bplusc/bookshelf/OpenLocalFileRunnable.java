/*
 * Opens LocalFileActivity from the owner's context; onMenuItemClick posts it to owner.handler with
 * a 250 ms delay.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;

/**
 * 延迟打开本地文件
 */
final class OpenLocalFileRunnable implements Runnable {

    final LocalBookShelfManager owner;

    OpenLocalFileRunnable(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(owner.context, LocalFileActivity.class);
        owner.context.startActivity(intent);
    }

}
