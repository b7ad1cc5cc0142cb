/*
 * Watches sdcard broadcasts and keeps the stored position preference in step with them. A bad
 * removal or a shared (USB) event moves the position from sdcard to phone; a mount moves it from
 * phone to sdcard. After that, every listener in StorageManager.listeners gets the matching
 * callback. The switches go through AppPreferences.init with the context StorageManager saved, so
 * the first switch in each branch is skipped while that context is null.
 */
package com.obletec.utils.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.preferences.AppPreferences;

/**
 * Package-private; it is instantiated and registered only by StorageManager.registerMediaReceiver.
 */
final class MediaReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        new StringBuilder("enter onReceive action=").append(intent.getAction());
        final String action = intent.getAction();
        // Only three of the actions in StorageManager's filter have branches here; an eject
        // broadcast matches none of them and does nothing.
        if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            // sdcard removed without unmounting
            // if current location is sdcard, switch to phone
            if (AppPreferences.getStorePosition()
                    .equals("sdcard")) {
                if (StorageManager.context != null) {
                    AppPreferences.init(StorageManager.context);
                    AppPreferences.setStorePosition("phone");
                    AppPreferences.commitEditor();
                }
            }
            // Listeners run in the order they were added, after the switch, so they already see
            // the phone position.
            for (int i = 0; i < StorageManager.listeners.size(); i++) {
                StorageManager.listeners.get(i).onMediaBadRemoval();
            }
            // make sure the stored position no longer points at sdcard
            if (AppPreferences.getPrefs() == null) {
                AppPreferences.init(StorageManager.context);
            }
            // The case-insensitive check also moves values the earlier exact check let through,
            // e.g. a stored "SDCARD".
            if (AppPreferences.getStorePosition().equalsIgnoreCase(
                    "sdcard")) {
                AppPreferences.setStorePosition("phone");
                AppPreferences.commitEditor();
            }
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // sdcard remount
            // if current location is phone, switch to sdcard
            if (AppPreferences.getStorePosition().equals("phone")) {
                if (StorageManager.context != null) {
                    AppPreferences.init(StorageManager.context);
                    AppPreferences.setStorePosition("sdcard");
                    AppPreferences.commitEditor();
                }
            }
            // Listeners run after the switch to sdcard, so they read the new position.
            for (int i = 0; i < StorageManager.listeners.size(); i++) {
                StorageManager.listeners.get(i).onMediaMounted();
            }
        } else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
            // USB connect
            if (AppPreferences.getStorePosition()
                    .equals("sdcard")) {
                if (StorageManager.context != null) {
                    AppPreferences.init(StorageManager.context);
                    AppPreferences.setStorePosition("phone");
                    AppPreferences.commitEditor();
                }
            }
            for (int i = 0; i < StorageManager.listeners.size(); i++) {
                StorageManager.listeners.get(i).onMediaShared();
            }
        }
    }

}
