/*
 * Splits a multipart byte stream into parts, saves each part's body to a cache file, and reports
 * each saved file to a listener. parse reads the stream byte by byte into lines and passes them to
 * handleLine. handleLine moves from boundary to headers to body. The body step reads
 * Content-Length bytes straight from the same stream, then goes back to waiting for a boundary.
 * The boundary field and the listener must both be set before parse runs.
 */
package com.obletec.network.download.core;

import com.obletec.utils.ReturnCodes;

import android.os.Bundle;

import com.obletec.network.request2.RequestManager;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class MultipartParser {

	private InputStream input;

	public String boundary;

	enum State {
		BOUNDARY, HEADERS, BODY
	};

	private State state = State.BOUNDARY;

	private Map<String, String> headers = new HashMap<String, String>();

	private StringBuffer lineBuffer;

	private Listener listener;

	private String contentType;

	private String contentUrl;

	private String contentLength;
	
	private String url = null;

	public MultipartParser(String url) {
		this.url = url;
	}
	
	public final void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Each byte maps one to one onto a char, and the newline is left out of the line. On an
	 * IOException the listener gets null and an error event is logged. The stream is closed in
	 * every case.
	 */
	public final void parse(InputStream in) {
		input = in;
		lineBuffer = new StringBuffer();

		try {

			for (int b; (b = input.read()) != -1;) {
				if ((char) b == '\n') {
					// The buffer is cleared only when handleLine returns true. When that call
					// moves into BODY, the extra null call copies the body at once, before any
					// more bytes are read as text.
					if (handleLine(lineBuffer.toString())) {
						if (state == State.BODY) {
							handleLine(null);
						}
						// reset
						lineBuffer = new StringBuffer();
					}
				} else {
					lineBuffer.append((char) b);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			listener.onComplete(null);
			
			
			String code = "";
			code = ReturnCodes.code03	+ (ReturnCodes.rangeStart3 + 7005);
			CMTrackLog trackLog = CMTrackLog.getInstance();
			NetworkConfig.getContext();
			trackLog.logErrorWithThrowable(new TrackEvent("Service", code), null, e);
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
				
				String code = "";
				code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
				CMTrackLog trackLog = CMTrackLog.getInstance();
				NetworkConfig.getContext();
				trackLog.logErrorWithThrowable(new TrackEvent("Service", code), null, e);
			}
		}
	}

	private boolean handleLine(String line) throws IOException {
		switch (state) {
		case BOUNDARY:

			// Trim drops a trailing carriage return, so CRLF boundary lines match too. Headers and
			// the Content-URL from the previous part are cleared here.
			if (boundary.equals(line.trim())) {
				headers.clear();
				contentUrl = null;
				state = State.HEADERS;
				return true;
			}
			break;

		case HEADERS:
			
			String lineTrim = line.trim();
			int Length = lineTrim.length();
			
			if (Length > 0) {
				String[] data = lineTrim.split(":", 2);
				String content = "";
				StringBuffer tempBuffer = new StringBuffer();
				if (data.length >= 2) {
					for (int i = 1; i < data.length; i++) {
						tempBuffer.append(data[i]);
					}
					content = tempBuffer.toString();
					headers.put(data[0], content.trim());
				}
				return true;
			}else if (Length <= 0) {
				contentLength = headers.get("Content-Length");
				contentType = headers.get("Content-Type");

				if (headers.containsKey("Content-URL")) {
					contentUrl = headers.get("Content-URL");
				}
				state = State.BODY;
				return true;
			}
			break;

		case BODY:
			
			StringBuffer heardUrlStrBuffer = new StringBuffer();
			heardUrlStrBuffer.append(contentUrl);
			String filetype = "";
			
			// For image/png the suffix is ".png". For application/xml no suffix is added.
			String typeArr[] = (contentType != null) ? contentType.split("/") : null;

			if (typeArr != null && typeArr.length > 1) {
				if (!typeArr[1].equalsIgnoreCase("xml"))
					filetype = "." + typeArr[1];
			}

			String picFilePath = "";
			boolean isXML = true;
			
			String cacheName = null;

			if (contentUrl == null) {
				// Without a Content-URL, a random number from 0 to 9999999 names the file.
				cacheName = String.valueOf((int) (Math.random() * 10000000));
			} else {
				cacheName = NetworkConfig.cacheFileName(contentUrl, null);
			}
			// Only the exact type application/xml sets isXML. XML and other types are named by the
			// hash of the request url, not of the part. PNG parts go to a fixed images directory
			// under cacheName.
			if ((contentType != null) && ("application/xml".equals(contentType))
					) {
				isXML = true;
				picFilePath = StorageManager.getResponseCacheDir() + NetworkConfig.hashOf(url) + filetype;
				File file = new File(StorageManager.getResponseCacheDir());
				if (!file.exists())
					file.mkdirs();

			} else if ((contentType != null) && ("image/png".equals(contentType))) {
				isXML = false;
				picFilePath = "/data/data/com.renvilia.reader.ui/cache/images/" + cacheName;
				File file = new File("/data/data/com.renvilia.reader.ui/cache/images/");
				if (!file.exists())
					file.mkdirs();

			} else {
				isXML = false;
				picFilePath = StorageManager.getResponseCacheDir() + NetworkConfig.hashOf(url) + filetype;
				File file = new File(StorageManager.getResponseCacheDir());
				if (!file.exists())
					file.mkdirs();
			}

			File f = new File(picFilePath);
			if (!f.exists()) {
				f.createNewFile();
			}

			FileOutputStream fs = null;
			try {
				fs = new FileOutputStream(f, false);


				int contentLen;
				try {
					// A missing or non-numeric Content-Length becomes an IOException, which parse
					// catches.
					contentLen = Integer.parseInt(contentLength);
				} catch (NumberFormatException e) {
					throw new IOException("Invalid Content-Length: " + contentLength);
				}
				
				byte[] buf = new byte[8 * 1024];
				int len = -1;
				int alllen = 0;

				for (;;) {
					// Each read asks for at most the bytes still owed, so no bytes of the next
					// boundary are consumed. With Content-Length 20000, the reads ask for 8192,
					// 8192, then 3616. End of stream stops the loop early.
					if ((contentLen - alllen) < buf.length) {
						len = input.read(buf, 0, (contentLen - alllen));

						if (len == -1)
							break;

						fs.write(buf, 0, len);
						alllen = alllen + len;

					} else {
						len = input.read(buf, 0, buf.length);
						if (len == -1)
							break;
						fs.write(buf, 0, len);
						alllen = alllen + len;
					}

					if (alllen >= contentLen)
						break;
				}

			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
						
						String code = "";
						code = ReturnCodes.code03	+ (ReturnCodes.rangeStart3 + 7005);
						CMTrackLog trackLog = CMTrackLog.getInstance();
						NetworkConfig.getContext();
						trackLog.logErrorWithThrowable(new TrackEvent("Service", code), null, e);
					}
				}
			}

			Bundle b = new Bundle();

			b.putString(RequestManager.fileNameKey, f.getPath());
			b.putBoolean(RequestManager.isXmlKey, isXML);

			listener.onComplete(b);

			// The false return does not stop the buffer reset in parse, because that reset follows
			// the first call's true result.
			state = State.BOUNDARY;
		default:
			break;
		}
		return false;
	}

	public interface Listener {
		void onComplete(Bundle parts);
		
	}

	/**
	 * Returns the untrimmed text after the first '=' of the last parameter named boundary, or null
	 * if there is none. For example, "multipart/mixed; boundary=abc" gives "abc".
	 */
	public static String extractBoundary(String contentType) {
		String boundary = null;
		String[] params = contentType.split(";");
		for (int i = 0; i < params.length; i++) {
			String[] param = params[i].split("=");
			if (param.length>1)
			if (param[0].trim().equals("boundary")) {
				boundary = param[1];
			}
		}
		return boundary;
	}
}
