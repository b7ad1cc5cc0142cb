/*
 * Holds a note's title and text; NoteClickListener passes the text to showNote.
 */
package com.neusoft.html.layout.nodes.widget;

public class NoteData
{
    public String title;
    public String text;
}
