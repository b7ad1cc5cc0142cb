/*
 * Finishes closing the folder popup after its dismiss animation. It leaves folder mode, broadcasts
 * a shelf refresh, drops the shadow views and callbacks, removes whichever layout listener the
 * constructor registered, unregisters the receiver and dismisses the window. The context is
 * cleared only if the window was still showing, and dismissing is reset last so dismissPopup can
 * run again.
 */
package com.obletec.bplusc.bookshelf;

import android.view.animation.Animation;

final class PopupDismissListener2 implements Animation.AnimationListener
{
	final FolderPopupWindow popup;

	PopupDismissListener2(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		popup.itemsController.clearFolderMode();

		// send refresh broadcast
		popup.sendRefreshBroadcast();

		popup.shadowTop = null;
		popup.shadowBottom = null;
		popup.shadowClickListener = null;
		popup.folderLayoutCallback = null;
		
		if (popup.bottomBarTreeObserver != null)
		{
			popup.bottomBarTreeObserver.removeGlobalOnLayoutListener(popup.bottomBarOffsetListener);
			popup.bottomBarOffsetListener = null;
			popup.bottomBarTreeObserver = null;
		}
		
		if (popup.anchorTreeObserver != null)
		{
			popup.anchorTreeObserver.removeGlobalOnLayoutListener(popup.bottomBarHeightListener);
			popup.bottomBarHeightListener = null;
			popup.anchorTreeObserver = null;
		}

		popup.context.unregisterReceiver(popup.actionReceiver);

		if (popup.isShowing())
		{
			popup.dismiss();
			popup.context = null;
		}

		popup.dismissing = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}
}
