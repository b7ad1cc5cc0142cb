/*
 * Callback that PageView's onDraw fires once it has handled a frame.
 */
package com.obletec.reader.page;

public interface PageDrawListener
{
  public void onPageReady();
}
