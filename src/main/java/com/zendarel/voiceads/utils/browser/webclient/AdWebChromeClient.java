package com.zendarel.voiceads.utils.browser.webclient;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that keeps the latest load progress (0 to 100) for polling through getProgress.
 */
public class AdWebChromeClient extends WebChromeClient
{
  private WebClientListener client;
  private int progress;

  public AdWebChromeClient(WebClientListener paramWebClientListener)
  {
    this.client = paramWebClientListener;
  }

  private void setProgress(int paramInt)
  {
    this.progress = paramInt;
  }

  public int getProgress()
  {
    return this.progress;
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage paramConsoleMessage)
  {
    return super.onConsoleMessage(paramConsoleMessage);
  }

  /**
   * Returning true tells the WebView the prompt is handled here, so no default prompt dialog is
   * shown.
   */
  @Override
  public boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
  {
    paramJsPromptResult.cancel();
    return true;
  }

  @Override
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    super.onProgressChanged(paramWebView, paramInt);
    setProgress(paramInt);
  }
}
