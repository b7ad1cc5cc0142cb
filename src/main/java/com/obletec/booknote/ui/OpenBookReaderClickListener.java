/*
 * Jumps from the note to the book reader and closes the detail page. It needs a loaded note that
 * passes checkNoteOwner and has non-empty content and chapter ids; otherwise nothing opens. Any
 * exception while reading the note or parsing its position is printed and swallowed, leaving the
 * page open.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.reader.BookReader;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 打开书籍阅读器点击Listener
 * @实体类名称: OpenBookReaderClickListener <br/>
 */
@NBSInstrumented
final class OpenBookReaderClickListener implements View.OnClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建OpenBookReaderClickListener实例
     *
     * @param page 读书笔记详情页
     */
    OpenBookReaderClickListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 打开书籍阅读器
     *
     * @param v 事件实例
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        if (this.page.noteInfo == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (this.page.checkNoteOwner()) {

            String contentId = "";
            String chapterId = "";
            String name = "";
            int chapterNum = 1;

            try {
                contentId = this.page.noteInfo.getContentId();
                chapterId = this.page.noteInfo.getChapterId();
                name = this.page.noteInfo.getContentName();
                // The quote start position is parsed into the chapter number extra. A non-numeric
                // value throws NumberFormatException, which the catch below absorbs before any
                // intent is built.
                chapterNum = Integer.valueOf(this.page.noteInfo.getStartQuotePos());
                if (contentId == null || contentId.length() == 0 || chapterId == null || chapterId.length() == 0) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(this.page, BookReader.class);
                intent.putExtra("CONTENT_ID_TAG", contentId);
                intent.putExtra("CHAPTER_ID_TAG", chapterId);
                intent.putExtra("BOOKNAME_TAG", name);
                intent.putExtra("BLOCK_ID_TAG", "-1");
                intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                intent.putExtra("from_Where", "MySpaceNote");

                // noteEdited is passed only when the page recorded an edit; otherwise the reader
                // gets no such key.
                if (this.page.mNoteEdited == true) {
                    intent.putExtra("noteEdited", true);
                }

                this.page.startActivity(intent);
                // finish follows startActivity so that the detail page leaves the back stack once
                // the reader opens.
                this.page.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
