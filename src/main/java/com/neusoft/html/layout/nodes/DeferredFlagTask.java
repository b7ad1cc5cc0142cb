/*
 * Runnable that sets the page's longPressFired flag, but only while the page's canSelect() returns
 * true.
 */
package com.neusoft.html.layout.nodes;

class DeferredFlagTask implements Runnable {
   final HtmlPage view;

   DeferredFlagTask(HtmlPage view) {
      this.view = view;
   }

   @Override
   public void run() {
      if (this.view.canSelect()) {
         this.view.longPressFired = true;
      }

   }
}
