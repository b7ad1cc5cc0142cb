/*
 * Runs on LooperThread after a folder request returns. It uses the request id, the params (the
 * "type" and "data" set in notifyFolderUpdate) and the reply message to decide whether to write
 * the bookmark list locally, clear the cache, or open the login page.
 */
package com.obletec.bookshelf.folder;

import android.content.Context;
import android.os.Bundle;

import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.obletec.utils.database.repository.BookmarkFolderRepository;

import java.util.ArrayList;

final class FolderResultTask implements Runnable {

	final FolderRequestCallback cb;
	final int id;
	final Bundle params;
	final String message;
	
	FolderResultTask(FolderRequestCallback cb, int id, Bundle params, String message) {
		this.cb = cb;
		this.id = id;
		this.params = params;
		this.message = message;
	}

	@Override
	public void run() {
		// Only replies with id 213 are handled; any other id is ignored.
		if (id != 213)
			return;

		// Without an ArrayList under "data", list stays null, and the later writes for types 2 and
		// 3 are skipped.
		int type = params.getInt("type");
		ArrayList<BookmarkFolder> list = null;
		if (params.getSerializable("data") != null
				&& params.getSerializable("data") instanceof ArrayList)
			list = (ArrayList<BookmarkFolder>) params.getSerializable("data");
		
		// For types 1, 2 and 3, any message other than "0" writes the list to the local store with
		// replaceFolders; a message of "0" writes nothing.
		if (type == 1) {
			if ("0".equals(message)) {
				// nothing
			} else {
				FolderManager.saveBookmarks(list);
			}
		} else if (type == 2) {
			if (!"0".equals(message)) {
				if (list != null) {
					BookmarkFolderRepository.getInstance().replaceFolders(list);
				}
			}
		} else if (type == 3) {
			if (!"0".equals(message)) {
				if (list != null) {
					BookmarkFolderRepository.getInstance().replaceFolders(list);
				}
			}
		} else if (type == 4) {
            // For type 4 the rule is reversed: only "0" removes the current identity's cached
            // rows; any other message keeps them.
            if ("0".equals(message)) {
                BookmarkFolderRepository.getInstance()
                        .removeFolders(LoginPreferences.getIdentityId());
            }
        }

		// Message "7071" opens the login page whatever the type, after the type-specific handling
		// above.
		if ("7071".equals(message)) {
			Context context = AppConfig.getContext();
			MainRouter.launchLoginPage(context);
		}
	}

}
