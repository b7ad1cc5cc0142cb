/*
 * Sends one reading note to the server as an "addUserNotes" request and turns the reply into a
 * BookNote. setRequestParams copies string fields from a Bundle, and getParamsBody writes each
 * present field as a child of NoteInfo. On result code "0", parseSuccessResultByCustom parses the
 * reply through parseBookNote. callBackToUI then pairs that result with the local note passed to
 * setBookNote, so that setter must run before the reply arrives or the UI receives null in its
 * place. destroy clears the local note, and equality looks only at contentId and noteContent.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

public class AddUserNotePresenter extends XmlPresenter {

	/**
	 * The caller's local note, returned unchanged to the UI next to the parsed server note inside
	 * a BookNoteRequestRsp.
	 */
	private BookNote mBookNote;
	
	public String contentId;

	public String noteContent;

	private String chapterId;

	private String startPosition;

	private String endPosition;

	private String clientVerType;

	private String quote;

	private String content;

	private String addTime;
	
	private String noteType;
	
	private String endParagraphPosition;

	public AddUserNotePresenter(int requestType, RequestCallback uiCallback, Class<?> clazz) {
		super(requestType, uiCallback, clazz);
		
		// 设置超时时间
		this.setRetryPolicy(12000, 0);
	}

	@Override
	public String getReqName() {
		return "addUserNotes";
	}

	@Override
	public void setRequestParams(Bundle params) {
		// params must be non-null here, unlike the batch presenter. A missing key leaves its field
		// null, and getParamsBody then omits that tag.
		this.contentId = params.getString("contentId");
		this.noteContent = params.getString("noteContent");
		this.chapterId = params.getString("chapterId");
		this.startPosition = params.getString("startPosition");
		this.endPosition = params.getString("endPosition");
		this.clientVerType = params.getString("clientVerType");
		this.quote = params.getString("quote");
		this.content = params.getString("content");
		this.addTime = params.getString("addTime");
		this.noteType = params.getString("noteType");
		this.endParagraphPosition = params.getString("endParagraphPosition");
	}

	@Override
	public String getParamsBody() {
		StringBuilder formData = new StringBuilder();
		formData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		formData.append("<Request>");
		formData.append("<AddUserNoteReq>");
		formData.append("<NoteInfo>");
		// contentId is always written and not escaped; if it is null, StringBuilder appends the
		// text "null".
		formData.append("<contentId>").append(contentId).append("</contentId>");
		// noteContent is skipped when null or empty. The other optional fields are skipped only
		// when null, so an empty quote still produces an empty quote element.
		if(!TextUtils.isEmpty(noteContent)){
			// htmlEncode escapes markup characters so free text cannot break the XML. Only
			// noteContent, quote and content get this treatment; ids, positions and times are
			// appended raw.
			formData.append("<noteContent>").append(TextUtils.htmlEncode(noteContent)).append("</noteContent>");
		}
		if(null != chapterId){
			formData.append("<chapterId>").append(chapterId).append("</chapterId>");
		}
		if(null != startPosition){
			formData.append("<startPosition>").append(startPosition).append("</startPosition>");
		}
		if(null != endPosition){
			formData.append("<endPosition>").append(endPosition).append("</endPosition>");
		}
		if(null != clientVerType){
			formData.append("<clientVerType>").append(clientVerType).append("</clientVerType>");
		}
		if(null != quote){
			formData.append("<quote>").append(TextUtils.htmlEncode(quote)).append("</quote>");
		}
		if(null != content){
			formData.append("<content>").append(TextUtils.htmlEncode(content)).append("</content>");
		}
		if(null != addTime){
			formData.append("<addTime>").append(addTime).append("</addTime>");
		}
		if(null != noteType){
			formData.append("<noteType>").append(noteType).append("</noteType>");
		}
		if(null != endParagraphPosition){
			formData.append("<endParagraphPosition>").append(endParagraphPosition).append("</endParagraphPosition>");
		}
		formData.append("</NoteInfo>");
		formData.append("</AddUserNoteReq>");
		formData.append("</Request>");
		
		return formData.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((noteContent == null) ? 0 : noteContent.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AddUserNotePresenter other = (AddUserNotePresenter) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (noteContent == null) {
			if (other.noteContent != null)
				return false;
		} else if (!noteContent.equals(other.noteContent))
			return false;
		return true;
	}
	
	public void setBookNote(BookNote bookNote){
		this.mBookNote = bookNote;
	}
	
	@Override
	protected Object parseSuccessResultByCustom(String resultCode, String body) {
		try {
			if ("0".equals(resultCode)) {
				return AddUserNotePresenter.parseBookNote(new XmlParser().parse(body));
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	protected void callBackToUI(String errorcode, Object result, boolean notifyResultInvalid) {
		super.callBackToUI(errorcode, new BookNoteRequestRsp(mBookNote, result), notifyResultInvalid);
	}

	/**
	 * Reads only the first GetUserNotesRsp.NoteInfo element of a parsed reply into a new BookNote.
	 * It returns null when the document is null, when findElements returns null, or when the list
	 * is empty. For each child, getChildren returning null means the tag is absent, and only the
	 * first match is read. Absent text fields stay "" while contentId, chapterId, clientVerType,
	 * addTime and noteType stay null.
	 */
	public static final BookNote parseBookNote(XmlDocument response) {
		if(response == null) return null;
		ArrayList<XmlElement> notes = response.findElements("GetUserNotesRsp.NoteInfo");
		if (notes == null || "".equals(notes)) {
			return null;
		}

		if (notes.size() > 0) {
			XmlElement noteInfo = notes.get(0);
			BookNote note = new BookNote();

			String chapterId = null, noteId = "", noteContent = "", startPostion = "", endPostion = "", clientVerType = null, quote = "", content = "",paragraphEndPostion = "",contentId = null;
			String addTime = null,createTime = "";
			String noteType = null;
			String time = "";
			long timeInMils = 0;
			int startPosition, endPosition, paraEndPosition;
			if(noteInfo.getChildren("noteType") != null){
				noteType = ((XmlElement) noteInfo.getChildren("noteType").get(0))
				.getText();
			}
			
			if(noteInfo.getChildren("contentId") != null){
				contentId = ((XmlElement) noteInfo.getChildren("contentId").get(0))
				.getText();
			}
			
			if(noteInfo.getChildren("noteId") != null){
				noteId = ((XmlElement) noteInfo.getChildren("noteId").get(0))
				.getText();
			}
			
			if(noteInfo.getChildren("noteContent") != null){
				noteContent = ((XmlElement) noteInfo.getChildren("noteContent").get(0))
				.getText();
			}
			
			if(null != noteInfo.getChildren("quote")){
				quote = ((XmlElement) noteInfo.getChildren("quote")
						.get(0)).getText();
			}
			
			if(null != noteInfo.getChildren("content")){
				content = ((XmlElement) noteInfo.getChildren("content")
						.get(0)).getText();
			}
			
			if(null != noteInfo.getChildren("startPosition")){
				startPostion = ((XmlElement) noteInfo.getChildren("startPosition")
						.get(0)).getText();
			}
			
			if(null != noteInfo.getChildren("endPosition")){
				endPostion = ((XmlElement) noteInfo.getChildren("endPosition")
						.get(0)).getText();
			}
			
			if(null != noteInfo.getChildren("endParagraphPosition")){
				paragraphEndPostion = ((XmlElement) noteInfo.getChildren("endParagraphPosition")
						.get(0)).getText();
			}
			
			if(null != noteInfo.getChildren("chapterId")){
				chapterId = ((XmlElement) noteInfo.getChildren("chapterId")
						.get(0)).getText();
			}
			
			if(null != noteInfo.getChildren("clientVerType")){
				clientVerType = ((XmlElement) noteInfo.getChildren("clientVerType")
						.get(0)).getText();
			}
			
			if(noteInfo.getChildren("addTime")!=null){
				addTime = ((XmlElement) noteInfo.getChildren("addTime").get(0)).getText();
			}
			
			// createTime is first kept raw and then reformatted from its first eight characters;
			// for example, a value shaped YYYYMMDDhhmmss becomes YYYY.MM.DD. timeInMils is parsed
			// before the substrings are taken, so a non-numeric addTime, or a non-numeric
			// createTime when addTime is absent, throws first and leaves createTime raw. A value
			// shorter than eight characters also leaves it raw.
			if(noteInfo.getChildren("createTime")!=null){
				StringBuilder strBuilder;
				time = ((XmlElement) noteInfo.getChildren("createTime").get(0)).getText();
				// keep the raw value if it cannot be formatted as yyyy.MM.dd
				createTime = time;
				try {
					strBuilder = new StringBuilder();
					// addTime wins over createTime as the source of the timestamp, but it is read
					// only inside this block. Without a createTime element, timeInMils stays 0
					// even when addTime is present.
					if(addTime != null)
						timeInMils = Long.parseLong(addTime);
					else	
						timeInMils = Long.parseLong(time);
					strBuilder.append(time.subSequence(0, 4));
					strBuilder.append(".").append(time.subSequence(4, 6));
					strBuilder.append(".").append(time.subSequence(6, 8));
					createTime = strBuilder.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// An empty or unparseable noteType is skipped and only logged, leaving whatever
			// default BookNote has.
			if(noteType != null && noteType.length() > 0){
				try {
					note.setNoteType(Integer.parseInt(noteType));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			note.setNoteId(noteId);
			note.setNoteContent(noteContent);
			note.setCreateTime(createTime);
			note.setQuote(quote);
			note.setContent(content);
			note.setClientVerType(clientVerType);
			// Both update times get the same value, which is 0 when createTime was absent or the
			// timestamp failed to parse.
			note.setServerUpdateTime(timeInMils);
			note.setLocalUpdateTime(timeInMils);
			note.setAddTime(addTime);
			// Each position is parsed only when non-empty. A non-numeric value is logged and its
			// setter is skipped, so the BookNote keeps its own default.
			if (startPostion.length() > 0)
				try {
					startPosition = Integer.parseInt(startPostion);
					note.setStartPosition(startPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}

			if (endPostion.length() > 0)
				try {
					endPosition = Integer.parseInt(endPostion);
					note.setEndPosition(endPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (paragraphEndPostion.length() > 0)
				try {
					paraEndPosition  = Integer.parseInt(paragraphEndPostion);
					note.setParaEndPosition(paraEndPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			note.setContentId(contentId);
			note.setChapterId(chapterId);
			return note;
		}
		return null;
	}

	@Override
	public void destroy() {
		super.destroy();
		
		// Drops the local note after the base teardown so it no longer holds a reference to it.
		this.mBookNote = null;
	}

}
