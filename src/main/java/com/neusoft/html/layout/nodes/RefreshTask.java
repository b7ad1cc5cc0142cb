/*
 * Runnable that passes the page's stored down coordinates to onRegionTap, then clears
 * longPressPending and doubleTapTask.
 */
package com.neusoft.html.layout.nodes;

class RefreshTask implements Runnable {
   final HtmlPage view;

   RefreshTask(HtmlPage view) {
      this.view = view;
   }

   @Override
   public void run() {
      this.view.onRegionTap(this.view.downX, this.view.downY);
      this.view.longPressPending = false;
      this.view.doubleTapTask = null;
   }
}
