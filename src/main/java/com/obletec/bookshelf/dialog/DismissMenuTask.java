/*
 * Posted by BookshelfMenuDialog.dismiss; closes the menu through dismissImmediately after the exit
 * animation.
 */
package com.obletec.bookshelf.dialog;

final class DismissMenuTask implements Runnable {
    final BookshelfMenuDialog menu;

    DismissMenuTask(BookshelfMenuDialog menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        this.menu.dismissImmediately();
    }
}
