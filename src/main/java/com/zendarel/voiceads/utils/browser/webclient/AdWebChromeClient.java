/*
 * Chrome client that keeps the latest load progress for getProgress, cancels every JavaScript
 * prompt and leaves console messages to the default handling.
 */
package com.zendarel.voiceads.utils.browser.webclient;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AdWebChromeClient extends WebChromeClient
{
  private WebClientListener client;
  private int progress;

  public AdWebChromeClient(WebClientListener listener)
  {
    this.client = listener;
  }

  private void setProgress(int newProgress)
  {
    this.progress = newProgress;
  }

  public int getProgress()
  {
    return this.progress;
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage)
  {
    return super.onConsoleMessage(consoleMessage);
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
  {
    // The prompt is cancelled and true is returned, so no prompt dialog is shown and the page's
    // prompt call gets no value.
    result.cancel();
    return true;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress)
  {
    super.onProgressChanged(view, newProgress);
    // The stored value is the WebView's 0 to 100 progress and stays until the next change.
    setProgress(newProgress);
  }
}
