/*
 * Defines the base for a frame-layout content panel hosted by a SuperAbstractActivity. Subclasses
 * supply request sending, key and context-menu handling, lifecycle callbacks and a version-switch
 * hook. Activity results are ignored unless a subclass overrides onActivityResult.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

abstract class AbstractContentView extends FrameLayout {	
	/**
	 * The map argument is neither stored nor read here; only the activity is passed on as the
	 * view's context.
	 */
	public AbstractContentView(SuperAbstractActivity context, HashMap<String, String> hm) {
		super(context);
	}
	
	protected abstract void sendRequest();

	public abstract boolean dispatchKeyEvent(KeyEvent e);
	
	public abstract void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo);
	
	public abstract boolean onContextItemSelected(MenuItem item);

	protected abstract void onDestroy();
	
	protected abstract void onResume();
	
	protected abstract void onPause();
	
	protected abstract void onConfigurationChanged();
	
	protected abstract void changeVersion(String origin, String target);
	
	public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
	}

}
