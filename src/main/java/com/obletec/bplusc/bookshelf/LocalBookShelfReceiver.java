/*
 * Reacts to the three broadcasts LocalBookShelfManager registers it for by updating the shelf
 * view; each broadcast is ignored while owner.shelfView is null.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.preferences.AppPreferences;

final class LocalBookShelfReceiver extends BroadcastReceiver {

    final LocalBookShelfManager owner;

    LocalBookShelfReceiver(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    @Override
    public final void onReceive(Context context, Intent intent1) {
        if (this.owner.shelfView != null) {
            String action = intent1.getAction();
            if ("refresh_bookshelf_broadcast".equals(intent1.getAction())) {
                // In arrange mode the books are not reloaded; only the shelf state is updated.
                if (!AppPreferences.isArrangeBookshelfState()) {
                    this.owner.shelfView.reloadBooks();
                } else {
                    this.owner.shelfView.updateShelfState();
                }
            } else if ("action_localbookmark_update_datacom.ophone.reader.ui".equals(action)) {
                boolean success = false;
                if (null != intent1) {
                    success = intent1.getBooleanExtra("result", false);
                }
                // A full refresh happens only for a successful update of type 2 or 3, but
                // bookmarks are refreshed for every bookmark broadcast.
                if (success) {
                    int type = intent1.getIntExtra("type", -1);
                    if (type == 2 || type == 3) {
                        this.owner.shelfView.refresh();
                    }
                }
                this.owner.shelfView.refreshBookmarks();
            } else if ("change_bookshelf_mode_broadcast".equals(action)) {
                this.owner.shelfView.switchDisplayMode();
            }
        }
    }

}
