/*
 * Lifecycle and input hooks that an owning screen forwards to a view. AbstractOverlayView inherits
 * dispatchKeyEvent from View but leaves onDestroy to its subclasses.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;

public interface ViewLifecycle {
    public void onCreateContextMenu(ContextMenu contextmenu);

    public boolean onContextItemSelected(MenuItem menuitem);

    public void onPause();

    public void onResume();

    public void onStart2();

    public void onDestroy();

    public boolean dispatchKeyEvent(KeyEvent event);
}
