package com.renvilia.reader.ui.mainscreen;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

/**
 * A page that a SuperAbstractActivity shows in its content container, one at a time; the activity
 * hands it its lifecycle, keys, menus and activity results.
 */
public interface ContentPage {

    /** The page becomes the one on screen (again). */
    void show();

    /** The activity is paused while the page is shown. */
    void pause();

    /** Another page took the container, or the activity is paused. */
    void deactivate();

    /** The page leaves the container; it drops what it holds. */
    void release();

    /** Back to the page's first state. */
    void reset();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    boolean handleMenuItem(MenuItem item);

    boolean dispatchKeyEvent(KeyEvent event);

    void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);
}
