/*
 * Opens the note editor for the loaded note in modify mode, copying the note's ids, quote
 * positions, quote text and content into the launch intent. The editor is started for a result
 * with request code 20, and the page's isNeedRefresh is set to true. Clicks with no note loaded,
 * or within 1000 ms of an earlier click, are dropped.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obletec.reader.ui.booknote.BookNoteAction;

/**
 * 编辑笔记点击Listener
 * @实体类名称: EditNoteClickListener <br/>
 */
@NBSInstrumented
final class EditNoteClickListener implements View.OnClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建EditNoteClickListener的实例
     *
     * @param page 读书笔记详情页
     */
    EditNoteClickListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 编辑笔记事件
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
        // The throttle keeps a quick double tap from opening two editors.
        if (ClickThrottle.isRapidClickWithin(1000L)) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        Intent intent = new Intent(this.page, BookNoteEditActivity.class);
        // noteType and paraEndPosition are optional. They are added as Integer extras only when
        // their strings are non-empty, so the editor gets no key instead of a parse of an empty
        // string.
        if (!TextUtils.isEmpty(this.page.noteInfo.getNoteType())) {
            intent.putExtra("noteType", Integer.valueOf(this.page.noteInfo.getNoteType()));
        }
        intent.putExtra("CONTENT_ID_TAG", this.page.noteInfo.getContentId());
        intent.putExtra("CHAPTER_ID_TAG", this.page.noteInfo.getChapterId());
        intent.putExtra("NOTE_ID_TAG", this.page.noteInfo.getNoteId());

        if (!TextUtils.isEmpty(this.page.noteInfo.getEndParagraphPos())) {
            intent.putExtra("paraEndPosition", Integer.valueOf(this.page.noteInfo.getEndParagraphPos()));
        }
        intent.putExtra("startPosition", Integer.valueOf(this.page.noteInfo.getStartQuotePos()));
        intent.putExtra("endPosition", Integer.valueOf(this.page.noteInfo.getEndQuotePos()));
        intent.putExtra("digest", this.page.noteInfo.getQuote());
        intent.putExtra("content", this.page.noteInfo.getContent());
        intent.putExtra("operate", BookNoteAction.modify.toString());
        intent.putExtra("clientVerType", this.page.noteInfo.getClientVerType());
        intent.putExtra("from_Where", "MySpaceNote");
        this.page.startActivityForResult(intent, 20);
        // The flag is set right after launching, whether or not the edit is later saved.
        this.page.isNeedRefresh = true;
        NBSEventTraceEngine.onClickEventExit();
    }
}
