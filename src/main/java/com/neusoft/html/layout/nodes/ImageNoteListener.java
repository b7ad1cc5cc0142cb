/*
 * Listener for the note widget that LineBox.reflow puts at the end of a line. When the widget is
 * activated, it asks the page to show the image note, passing the note box's clip rectangle and
 * the link URL from the image box's decoration.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.widget.TouchWidget;
import com.neusoft.html.layout.nodes.widget.WidgetActionListener;

class ImageNoteListener implements WidgetActionListener {
   private final HtmlPage view;
   private final LayoutBox imageBox;
   private final LayoutBox noteBox;
   final LineBox lineBox;

   ImageNoteListener(LineBox lineBox, HtmlPage view, LayoutBox imageBox, LayoutBox noteBox) {
      this.lineBox = lineBox;
      this.view = view;
      this.imageBox = imageBox;
      this.noteBox = noteBox;
   }

   @Override
   public void onActivated(TouchWidget widget) {
      // Nothing happens without a page, an image box or a decoration on it. noteBox is not checked
      // here; reflow passes the box it has just built and clipped.
      if (this.view != null && this.imageBox != null && this.imageBox.decoration != null) {
         this.view.showImageNote(this.noteBox.clipRect, this.imageBox.decoration.getLinkUrl());
      }

   }
}
