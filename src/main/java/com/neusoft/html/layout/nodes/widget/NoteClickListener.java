/*
 * On activation, shows the owning NoteButton's note text at the button's rectangle, but only when
 * the button has a callback and a laid-out box.
 */
package com.neusoft.html.layout.nodes.widget;

class NoteClickListener implements WidgetActionListener
{
    final NoteButton owner;

    NoteClickListener(NoteButton noteButton)
    {
        owner = noteButton;
    }

    @Override
    public void onActivated(TouchWidget touchWidget)
    {
        if (owner.eventCallback != null && owner.box != null)
        {
            owner.eventCallback.showNote(owner, owner.noteData.text, owner.box.toRectangle());
        }
    }
}
