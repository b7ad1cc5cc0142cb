/*
 * Plain holder for a download response's url, ticket URL, size and MIME type, filled by the
 * download parser; size stays 0 when the response gives none.
 */
package com.renvilia.reader.ui.content;

public class DownloadInfo {
	String url;
	String ticketURL;
	long size;
	String mimeType;
	public void setURL(String url) {
		this.url = url;
	}
	public void setTicketURL(String ticketURL) {
		this.ticketURL = ticketURL;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public String getURL() {
		return url;
	}
	public String getTicketURL() {
		return ticketURL;
	}
	public long getSize() {
		return size;
	}
	public String getMimeType() {
		return mimeType;
	}
	

}
