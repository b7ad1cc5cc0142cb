/*
 * Dialog callback that finishes the given MIGUBrowser on both buttons, so confirming and
 * cancelling the dialog both close the browser.
 */
package com.zendarel.voiceads.utils.browser;

import com.zendarel.voiceads.utils.DialogCallback;

final class BrowserCloseListener
  implements DialogCallback
{
  final MIGUBrowser browser;

  BrowserCloseListener(MIGUBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onCancel()
  {
    this.browser.finish();
  }

  @Override
  public final void onConfirm()
  {
    this.browser.finish();
  }
}
