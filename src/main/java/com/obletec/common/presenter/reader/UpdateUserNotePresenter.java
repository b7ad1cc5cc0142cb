/*
 * Sends an updateUserNote request for a reader note and hands the parsed reply to the UI. Callers
 * fill the fields from a Bundle through setRequestParams. getParamsBody then writes those fields
 * into an XML Request document, escaping each value. When the reply code is "0", the body is
 * parsed by AddUserNotePresenter.parseBookNote. callBackToUI pairs that result with the BookNote
 * given to setBookNote, and destroy releases that note.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.utils.net.RequestCallback;

public class UpdateUserNotePresenter extends XmlPresenter {
    public String contentId;
    public String noteId;
    public String noteContent;

    // Options parameters

    public String startPosition;
    public String endPosition;
    public String chapterId;
    public String clientVerType;
    public String quote;
    public String content;
    String addTime;
    private String noteType;
    private BookNote mBookNote;
	private String endParagraphPosition;
	
	

	public UpdateUserNotePresenter(int reqType, RequestCallback requestCallback,
			Class<?> xmlParseClass) {
		super(reqType, requestCallback, xmlParseClass);
	}

	@Override
	public String getReqName() {
        return "updateUserNote";
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		// Every key is read as a String. An absent key, or a value stored under another type,
		// leaves the field null, so its optional element is left out of the body.
		contentId = bundle.getString("contentId");
		noteId = bundle.getString("noteId");
		noteContent = bundle.getString("noteContent");
		chapterId = bundle.getString("chapterId");
		startPosition = bundle.getString("startPosition");
		endPosition = bundle.getString("endPosition");
		clientVerType = bundle.getString("clientVerType");
		quote = bundle.getString("quote");
        content = bundle.getString("content");
        addTime = bundle.getString("addTime");
        noteType = bundle.getString("noteType");
        endParagraphPosition = bundle.getString("endParagraphPosition");
	}

	@Override
	public String getParamsBody() {
		StringBuilder paramBody = new StringBuilder();
		paramBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		paramBody.append("<Request>");

		paramBody.append("<UpdateUserNoteReq>");
		
		paramBody.append("<NoteInfo>");
		
		// contentId, noteId and noteContent are written in every case. Each field below becomes an
		// element only when it is non-null.
		paramBody.append("<contentId>");
		paramBody.append(escapeXml(contentId));
		paramBody.append("</contentId>");
		
		paramBody.append("<noteId>");
		paramBody.append(escapeXml(noteId));
		paramBody.append("</noteId>");

		paramBody.append("<noteContent>");
		paramBody.append(escapeXml(noteContent));
		paramBody.append("</noteContent>");
		
		if (chapterId != null) {
			paramBody.append("<chapterId>");
			paramBody.append(escapeXml(chapterId));
			paramBody.append("</chapterId>");
		}
		
		if (startPosition != null) {
			paramBody.append("<startPosition>");
			paramBody.append(escapeXml(startPosition));
			paramBody.append("</startPosition>");
		}
		
		if (endPosition != null) {
			paramBody.append("<endPosition>");
			paramBody.append(escapeXml(endPosition));
			paramBody.append("</endPosition>");
		}
		
		if (clientVerType != null) {
			paramBody.append("<clientVerType>");
			paramBody.append(escapeXml(clientVerType));
			paramBody.append("</clientVerType>");
		}

		if (quote != null) {
			paramBody.append("<quote>");
			paramBody.append(escapeXml(quote));
			paramBody.append("</quote>");
		}

        if (content != null) {
            paramBody.append("<content>");
            paramBody.append(escapeXml(content));
            paramBody.append("</content>");
        }
        if (addTime != null) {
            paramBody.append("<addTime>").append(escapeXml(addTime)).append("</addTime>");
        }

        if (noteType != null) {
            paramBody.append("<noteType>").append(escapeXml(noteType)).append("</noteType>");
        }
        
        if (endParagraphPosition != null) {
            paramBody.append("<endParagraphPosition>").append(escapeXml(endParagraphPosition)).append("</endParagraphPosition>");
        }
		
		// The closing tags must come in the reverse order of NoteInfo, UpdateUserNoteReq and
		// Request for the document to stay well formed.
		paramBody.append("</NoteInfo>");
		
		paramBody.append("</UpdateUserNoteReq>");
		
		paramBody.append("</Request>");

		return paramBody.toString();
	}

	/**
	 * Null stays null. The ampersand must be replaced first: "a<b" becomes "a&lt;b", whereas
	 * replacing it last would turn that into "a&amp;lt;b".
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// Quotes and apostrophes are escaped too, so the text is also valid inside attribute
		// values; for example O'Neil & Co becomes O&apos;Neil &amp; Co.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Only contentId, noteContent and noteId are hashed, the same fields equals compares, so
	 * presenters that differ only in positions or quote hash alike. With all three null the result
	 * is 31*31*31 = 29791.
	 */
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((noteContent == null) ? 0 : noteContent.hashCode());
        result = prime * result + ((noteId == null) ? 0 : noteId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Using getClass rather than instanceof means an instance of a subclass never equals an
        // UpdateUserNotePresenter, even when the three fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UpdateUserNotePresenter other = (UpdateUserNotePresenter) obj;
        if (contentId == null) {
            if (other.contentId != null) {
                return false;
            }
        } else if (!contentId.equals(other.contentId)) {
            return false;
        }
        if (noteContent == null) {
            if (other.noteContent != null) {
                return false;
            }
        } else if (!noteContent.equals(other.noteContent)) {
            return false;
        }
        if (noteId == null) {
            if (other.noteId != null) {
                return false;
            }
        } else if (!noteId.equals(other.noteId)) {
            return false;
        }
        return true;
    }

    /**
     * This note is not sent to the server. It only travels back inside the BookNoteRequestRsp
     * built by callBackToUI, so set it before the reply arrives.
     */
    public void setBookNote(BookNote bookNote) {
        this.mBookNote = bookNote;
    }

    @Override
    protected Object parseSuccessResultByCustom(String response, String bytes) {
        try {
            // Only the code "0" is parsed. Any other code, or any exception thrown while parsing,
            // gives a null result, which callBackToUI still wraps.
            if ("0".equals(response)) {

            XmlDocument document = new XmlParser().parse(bytes);
            return AddUserNotePresenter.parseBookNote(document);
            }
        } catch (Exception ex) {
        }
        return null;
    }
    
    @Override
    protected void callBackToUI(String response, Object result, boolean cached) {
        // Listeners receive a pair of the locally held note and the parsed result, not the parser
        // output on its own.
        super.callBackToUI(response, new BookNoteRequestRsp(mBookNote, result), cached);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after super.destroy so the presenter holds no note once it is torn down.
        this.mBookNote = null;
    }
}
