/*
 * Wraps a BookItemView as the callback handed to its scale animations; the callback type declares
 * no methods.
 */
package com.obletec.bplusc.reader.book;

final class BookItemCallback implements BookItemView.AnimationCallback {
    final BookItemView itemView;

    BookItemCallback(BookItemView view) {
        this.itemView = view;
    }
}
