package com.renvilia.reader.ui;

import android.content.Intent;
import android.view.View;

/** The book name of a paper message: opens the book's abstract page. */
final class BookNameClickListener implements View.OnClickListener {

    private final MySpaceMessagePaper activity;

    BookNameClickListener(MySpaceMessagePaper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", activity.bookId);
        intent.putExtra("PAGE_ID_TAG", activity.pageId);
        intent.putExtra("BLOCK_ID_TAG", activity.blockId);
        activity.startActivity(intent);
    }
}
