/*
 * A Button2 that shows its note through the event callback when activated, and that tests touches
 * by passing a padding scaled by screen density to hitTest.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

public class NoteButton extends Button2
{
    private int padding = 10;
    NoteData noteData = new NoteData();

    public NoteButton(LayoutBox layoutBox, EventCallback callback)
    {
        super(layoutBox, callback);
        setListener(new NoteClickListener(this));
        // The padding of 10 at density 2 becomes 20 pixels.
        padding = (int)(padding * HtmlViewer.getInstance().getDensity());
    }

    @Override
    public boolean containsPoint(int x, int y)
    {
        return box != null && box.hitTest(x, y, padding);
    }

    public void setNoteData(NoteData noteData)
    {
        this.noteData = noteData;
    }
}
