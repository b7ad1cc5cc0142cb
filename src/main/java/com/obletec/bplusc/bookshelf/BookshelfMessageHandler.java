/*
 * Dispatches login-flow messages on the given looper by their what code. 200 closes the loading
 * dialog and opens the login dialog, 1 and -1 clear pending state, 201 may open the login dialog
 * and then tries auto-login, and 202 shows loading and registers the login handler callback with
 * the flag set. Every message is ignored while LocalLoginUtil.instance is null.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.login.AutoLoginManager;
import com.obletec.bplusc.login.LoginDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.network.common.context.NetworkContext;
import com.obletec.uilib.activity.ActivityStack;

/**
 * Handles dialog display, login callback messages
 */
final class BookshelfMessageHandler extends Handler {
  final LocalLoginUtil bookshelf;

  BookshelfMessageHandler( LocalLoginUtil bookshelf,
                           Looper looper) {
    super( looper);
    this.bookshelf = bookshelf;
  }

  @Override
  public final void handleMessage( Message msg) {
    // Messages arriving while LocalLoginUtil.instance is null are dropped without touching any
    // dialog.
    if ( LocalLoginUtil.instance == null) return;
    switch ( msg.what) {
      case 200:
    	bookshelf.dismissLoadingDialog();
    	if ( ActivityStack.getInstance().getCurrentActivity() != null) {
    	  LoginDialogHelper.show( ActivityStack.getInstance().getCurrentActivity(), -1, bookshelf.loginCallback);
    	}
        break;

      case -1:
      case 1:
        bookshelf.clearPending();
        break;

      case 201:
        // The dialog is skipped while a user permission request is pending; the flag is then reset
        // either way, so the next 201 message can show it.
        if ( ActivityStack.getInstance().getCurrentActivity() != null && !LocalLoginUtil.userPermissionPending) {
          LoginDialogHelper.show( ActivityStack.getInstance().getCurrentActivity(), -1, bookshelf.loginCallback);
        }
        LocalLoginUtil.setUserPermissionPending(false);
        AutoLoginManager.getInstance().tryAutoLogin(bookshelf.handlerCallback);
        break;
      case 202:
        bookshelf.showLoadingDialog();
        LoginManager.registerHandlerCallbackWithFlag( true,
                                                      bookshelf.handlerCallback);
        break;
      default:
        break;
    }
  }
}
