/*
 * Holds the addNoteReply response, which Simple XML reads from an AddNotesReplyRsp element; the
 * optional replyId is its only mapped value.
 */
package com.obletec.bplusc.presenter.booknote;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加笔记回复信息
 * @see com.obletec.bplusc.presenter.booknote.AddNoteReplyPresenter
 *
 */
@Root(name = "AddNotesReplyRsp", strict = false)
public class AddNotesReplyRsp {
    /**
     * 笔记回复ID
     */
    @Element(required = false)
    private String replyId;

    /**
     * Returns replyId, or null when the element was absent.
     */
    public String getTotalCount() {
		return replyId;
	}

	public void setTotalCount(String replyId) {
		this.replyId = replyId;
	}
   
}
