/*
 * Opens the note dialog for the book-note row that was long-pressed, when the reader context
 * allows notes.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.BookReader;

final class BookNoteLongClickListener implements AdapterView.OnItemLongClickListener
{
    /**
     * ListView的引用
     */
    final private ChapterListViewBook book;
    
    BookNoteLongClickListener(ChapterListViewBook book)
    {
        this.book = book;
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
            // Passes when the context is null, is not a BookReader, or is a BookReader with notes
            // enabled; the long press is consumed either way, and the local note variable shadows
            // the field, hence this.book.
            if (null == book.context || !(book.context instanceof BookReader) || ((BookReader) book.context).isBookNoteEnabled())
            {
                BookNote book = (BookNote) this.book.booknoteAdapter.getItem(position);
                this.book.showBookNoteDialog(book);
            }
            return true;
    }
}
