/*
 * Callback contract: deliver an Intent, and trigger primary and secondary actions.
 */
package com.obletec.reader.ui;

import android.content.Intent;

public abstract interface ReaderCallback {

	public abstract void handleIntent(Intent data);
	
	public abstract void onPrimaryAction();
	
	public abstract void onSecondaryAction();
}
