/*
 * Base class for parsers that read a book as a plain text file through a read-only memory map and
 * hand out one line at a time. openFile must run first: it chooses an encoding from the byte-order
 * mark or a UTF-8 check, records the length and maps the file. readLine then walks forward or
 * backward from a byte offset. It uses isLineBreakAt and findLineEdge to find breaks in that
 * encoding, so each ContentElement carries its text together with the byte range it came from.
 * After release drops the buffer and the other references, readLine returns null.
 */
package com.obletec.reader.parser;

import android.graphics.BitmapFactory;

import com.obletec.reader.content.ContentElement;
import com.obletec.utils.FileUtils;
import com.obletec.utils.storage.StorageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public abstract class TextPageParser implements ChapterSource {
	/**
	 * Cleared and set to null by release; no other method in this class reads it.
	 */
	protected List<Object> items = new ArrayList<Object>();
	
	protected  ParserMarker listener;

	protected String cacheKey;
	protected String filePath;
	protected String bookId;
	protected String encoding;
	
	/**
	 * File length in bytes as set by openFile; every scan in this class stops at it.
	 */
	protected int totalLength;
	protected final String tag = "AbstractParser";
	
	protected BitmapFactory.Options decodeOptions = new BitmapFactory.Options();//构造函数分配内存
	/**
	 * Read-only map of the whole file; null until openFile succeeds and again after release, which
	 * readLine checks before reading.
	 */
	protected MappedByteBuffer mappedBuffer = null;
	protected boolean stopped = false;
	
	public TextPageParser(String bookId) {
		this.bookId = bookId;
		// With inJustDecodeBounds set, BitmapFactory decoding with these options reports only the
		// image size and allocates no pixels.
		decodeOptions.inJustDecodeBounds = true;
	}
	
	/**
	 * Clearing mappedBuffer first means a failed open leaves no map from an earlier file behind.
	 */
	protected final void openFile(String filePath) throws IOException{
		mappedBuffer = null;
		this.filePath = filePath;
		File file = new File(filePath);
		if(file.exists() && file.length() > 0){
			FileInputStream is = new FileInputStream(file);  
			BufferedInputStream bis = new BufferedInputStream(is);
			byte buf[] = new byte[3];
			// The bytes are read as signed Java bytes, which is why the mark values below are
			// negative.
			bis.read(buf);
			if (buf[0]==-1 && buf[1]==-2) {//"UTF-16LE"
				this.encoding = "UTF-16LE";
			}else if (buf[0]==-2 && buf[1]==-1) {//"UTF-16BE"
				this.encoding = "UTF-16BE";
			}else if (buf[0]==-17 && buf[1]==-69 && buf[2]==-65) {//"UTF-8"
				this.encoding = "UTF-8";
			}else{
				is.close();
				bis.close();
				// With no byte-order mark, the whole file is checked for valid UTF-8, and anything
				// else falls back to GBK.
				if (FileUtils.isValidUtf8(file)) {
					this.encoding = "UTF-8";
				}else{
					this.encoding = "GBK";//如果无法辨识测格式，就默认为GBK
				}
			}
			bis.close();
		}else{
			// A missing or empty file defaults to UTF-8; for a missing file, the RandomAccessFile
			// below still throws FileNotFoundException.
			this.encoding = "UTF-8";
		}
		totalLength =(int) file.length();
		new StringBuilder("AbstractParser mTotalLength=").append(totalLength);
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
		// The mapping stays usable after the RandomAccessFile is closed. Any byte-order mark is
		// part of the mapped bytes.
		mappedBuffer = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, totalLength);
		randomAccessFile.close();
		new StringBuilder("mFilePath = ").append(this.filePath).append(", mTotalLength = ").append(totalLength)
				.append(", mEncoding = ").append(encoding);
	}
	
	
	public final String getBookId(){
		return this.bookId;
	}
	
	public final String getEncoding() {
		return this.encoding;
	}
	
	public final int getTotalLength() {
		return this.totalLength;
	}
	
	/**
	 * Fixed directory plus cacheKey; if cacheKey is still null, string concatenation appends the
	 * text null.
	 */
	public String getCachePath() {
		return "/data/data/com.renvilia.reader.ui/obletec/cache/" + cacheKey;
	}
	
	public final void stop() {
		this.stopped = true;
	}
	

	/**
	 * Default returns null; the method is not final, so a subclass may override it.
	 */
	public Chapter matchChapter(List<Chapter> chapters, Chapter chapter) {
		return null;
	}

	/**
	 * Reads backwards and returns the bytes of the line that ends at byte offset end, or null when
	 * end is outside 1..totalLength. Break bytes just before end stay at the tail of the result.
	 * Example in UTF-8 for ab\ncd\n with end 6: preRight is 1 and end becomes 5; the scan finds
	 * the break at 2, so start is 3 and the three bytes cd\n are returned.
	 */
	public final byte[] readLineBytes(int end) {
		byte[] bytes = null;
		if (end <=this.totalLength && end > 0) {
			int preRight = 0;//记录正向判断的右边界值
			// Stepping end back over its own trailing breaks lets the backward scan find the
			// previous line's break rather than this line's.
			if (this.isLineBreakAt(end)) {
				preRight = this.findLineEdge(end, 0);
				end -= preRight;
			}else{
				preRight = 0;
			}
			
			int start = 0;
			if (this.encoding.equals("UTF-16LE")) {
				// Each UTF-16 scan moves one byte at a time and matches a break as break byte then
				// zero in little-endian, or zero then break byte in big-endian.
				for (int i = end - 2; i >= 0; i--) {
					byte cur = this.mappedBuffer.get(i);
					byte next = this.mappedBuffer.get(i+1);
					if ((cur==0x0a || cur==0x0d)&&next==0) {
						start = i+2;
						break;
					}else if (i == 0) {
						start = i;
						break;
					}
				}
			}else if (this.encoding.equals("UTF-16BE")) {
				for (int i = end - 2; i >= 0; i--) {
					byte cur = this.mappedBuffer.get(i);
					byte next = this.mappedBuffer.get(i+1);
					if (cur==0 && (next==0x0a || next==0x0d)) {
						start = i+2;
						break;
					}else if (i == 0) {
						start = i;
						break;
					}
				}
			}else if (this.encoding.equals("GBK")) {
				for (int i = end - 1; i >= 0; i--) {
					byte cur = this.mappedBuffer.get(i);
					if (cur==0x0a || cur==0x0d) {
						start = i+1;
						break;
					}else if (i == 0) {
						start = i;
						break;
					}
				}
			}else if (this.encoding.equals("UTF-8")) {
				for (int i = end - 1; i >= 0; i--) {
					byte cur = this.mappedBuffer.get(i);
					if (cur==0x0a || cur==0x0d) {
						start = i+1;
						break;
					}else if (i == 0) {
						start = i;
						break;
					}
				}
			}
			
			if (start < 0) { 
				start = 0;
			}
			//起点之前全是换行符时，从文件开头读起
			int rightCut = this.findLineEdge(start, 0);
			if ((start - rightCut) == 0 ) {
				start = 0;
			}
			// preRight adds back the trailing break bytes stepped over above.
			int lineLength = end - start + preRight;

			bytes = new byte[lineLength];
			for (int i = 0; i < lineLength; i++) {
				bytes[i] = this.mappedBuffer.get(start + i);
			}
		}
		return bytes;
	}

	/**
	 * Returns one line with its byte range: forward reads start exactly at startPosition and
	 * backward reads end exactly there. Returns null at the file edge, when no file is mapped, or
	 * on a decoding or memory failure.
	 */
	public final ContentElement readLine(final int startPosition, final boolean forward) {
		ContentElement line = null;
		// A forward read needs startPosition below totalLength; a backward read needs it above 0.
		if ((forward && startPosition >= this.totalLength) || (!forward && startPosition <= 0)) {
			return line;
		}
		
		if (this.mappedBuffer == null) {
			return line;
		}
		
		String str = "";
		int position = startPosition;
		if (forward) {
			try {
				byte[] bytes = null;
				if (position >= this.totalLength) {
					bytes = null;
				}else{
					// Break bytes at startPosition are skipped for the scan but still copied,
					// because copying begins at startPosition.
					int preLeft = this.findLineEdge(position, 1);
					position += preLeft;  
					int newLineStart = position;
					int actualLen = 0;
					if (this.encoding.equals("UTF-16LE")) {
						int i = newLineStart;
						// Each scan stops after consuming the first break, so actualLen covers the
						// text plus that break, or runs to the file end if no break follows.
						while (i < this.totalLength-1) {
							byte cur = this.mappedBuffer.get(i++);
							byte next = this.mappedBuffer.get(i++);
							if ((cur==0x0a || cur==0x0d)&&next==0) {
								break;
							}
						}
						actualLen=i-newLineStart;
					}else if (this.encoding.equals("UTF-16BE")) {
						int i = newLineStart;
						while (i < this.totalLength-1) {
							byte cur = this.mappedBuffer.get(i++);
							byte next = this.mappedBuffer.get(i++);
							if (cur==0 && (next==0x0a || next==0x0d)) {
								break;
							}
						}
						actualLen=i-newLineStart;
					}else if (this.encoding.equals("GBK")) {
						int i = newLineStart;
						while (i < this.totalLength) {
							byte cur = this.mappedBuffer.get(i++);
							if (cur==0x0a || cur==0x0d) {
								break;
							}
						}
						actualLen=i-newLineStart;
					}else if (this.encoding.equals("UTF-8")) {
						int i = newLineStart;
						while (i < this.totalLength) {
							byte cur = this.mappedBuffer.get(i++);
							if (cur==0x0a || cur==0x0d) {
								break;
							}
						}
						actualLen=i-newLineStart;
					}
					
					// The run of breaks after the line is included too. Example in UTF-8 for
					// ab\n\ncd read from 0: preLeft is 0, actualLen 3 and postCut 1, giving bytes
					// 0 to 4 with text ab\n\n.
					int postCut = this.findLineEdge(newLineStart + actualLen, 1);
					int lineLength = preLeft + actualLen + postCut;
					bytes = new byte[lineLength];
					for (int i = 0; i < lineLength; i++) {
						bytes[i] = this.mappedBuffer.get(startPosition + i);
					}
				}
				str = new String(bytes, this.encoding);
				line = new ContentElement(str, startPosition, startPosition + bytes.length);
				// The line starts a paragraph when startPosition is 0 or follows a break byte.
				if (this.isLineBreakAt(startPosition)) {
					line.setFromParaHead(true);
				}else{
					line.setFromParaHead(false);
				}

				// A forward line is marked as ending a paragraph wherever its scan stopped.
				line.setToParaEnd(true);

			} catch (Exception e) {
				line = null;
			}catch(OutOfMemoryError err){
				line = null;
				err.printStackTrace();
			}
		}else{
			try {
				byte[] bytes = this.readLineBytes(startPosition);
				str = new String(bytes, this.encoding);
				// The start is derived from the returned length, so the element ends at
				// startPosition.
				line = new ContentElement(str, startPosition - bytes.length, startPosition);
				// readLineBytes starts each line right after a break or at offset 0, so a backward
				// line is marked as a paragraph head.
				line.setFromParaHead(true);
				// A backward line ends a paragraph when startPosition follows a break or equals
				// the file length.
				if (this.isLineBreakAt(startPosition) || startPosition == totalLength) {
					line.setToParaEnd(true);
				}else{
					line.setToParaEnd(false);
				}
			} catch (UnsupportedEncodingException e) {
				line = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return line;
	}
	
	/**
	 * True at offset 0, or when the code unit just before startPosition is a line feed or carriage
	 * return: two bytes back for UTF-16, one byte back otherwise. Positions past the map's
	 * capacity give false; an unknown encoding gives false except at 0.
	 */
	private boolean isLineBreakAt(int startPosition) {
		if (startPosition == 0) {
			return true;
		}
		
		if (startPosition > this.mappedBuffer.capacity()) {
			return false;
		}
		
		if (this.encoding.equals("UTF-16LE")) {
			int i = startPosition - 2;
			if (i >= 0) {
				byte cur = this.mappedBuffer.get(i);
				byte next = this.mappedBuffer.get(i+1);
				if ((cur==0x0a || cur==0x0d)&&next==0) {
					return true;
				}
			}
		}else if (this.encoding.equals("UTF-16BE")) {
			int i = startPosition - 2;
			if (i >= 0) {
				byte cur = this.mappedBuffer.get(i);
				byte next = this.mappedBuffer.get(i+1);
				if (cur==0 && (next==0x0a || next==0x0d)) {
					return true;
				}
			}
		}else if (this.encoding.equals("GBK")) {
			int i = startPosition - 1;
			if (i >= 0) {
				byte cur = this.mappedBuffer.get(i);
				if (cur==0x0a || cur==0x0d) {
					return true;
				}
			}
		}else if (this.encoding.equals("UTF-8")) {
			int i = startPosition - 1;
			if (i >= 0) {
				byte cur = this.mappedBuffer.get(i);
				if (cur==0x0a || cur==0x0d) {
					return true;
				}
			}
		}
		return false;
	}
	
	//offset为0时统计startPosition之前连续换行符的字节数，为1时统计之后的
	private int findLineEdge(final int startPosition, final int offset){
		int edge = 0;
		switch (offset) {
		case 0:
		{
			int startCut = 0;//返回正向遍历刻度的起点值
			if (this.encoding.equals("UTF-16LE")) {
				for (int i = startPosition - 2; i >= 0; i-=2) {
					byte cur = this.mappedBuffer.get(i);
					byte next = this.mappedBuffer.get(i+1);
					if ((cur==0x0a || cur==0x0d)&&next==0) {
						continue;
					}else{
						startCut = i+2;
						break;
					}
				}
			}else if (this.encoding.equals("UTF-16BE")) {
				for (int i = startPosition - 2; i >= 0; i-=2) {
					byte cur = this.mappedBuffer.get(i);
					byte next = this.mappedBuffer.get(i+1);
					if (cur==0 && (next==0x0a || next==0x0d)) {
						continue;
					}else{
						startCut = i+2;
						break;
					}
				}
			}else if (this.encoding.equals("GBK")) {
				for (int i = startPosition - 1; i >= 0; i--) {
					byte cur = this.mappedBuffer.get(i);
					if (cur==0x0a || cur==0x0d) {
						continue;
					}else{
						startCut = i+1;
						break;
					}
				}
			}else if (this.encoding.equals("UTF-8")) {
				for (int i = startPosition - 1; i >= 0; i--) {
					byte cur = this.mappedBuffer.get(i);
					if (cur==0x0a || cur==0x0d) {
						continue;
					}else{
						startCut = i+1;
						break;
					}
				}
			}else{
				startCut = startPosition;
			}
			if (startCut < 0) {
				startCut = 0;
			}
			// Example in UTF-8 for ab\ncd with startPosition 3: index 2 is a break and index 1 is
			// b, so startCut is 2 and the result is 1. If every byte before startPosition is a
			// break, startCut stays 0 and the result equals startPosition.
			edge = startPosition - startCut;
			break;
		}
		case 1:
		{
			int endCut = 0;
			if (this.encoding.equals("UTF-16LE")) {
				int i = startPosition;
				while (i < this.totalLength-1) {
					byte cur = this.mappedBuffer.get(i++);
					byte next = this.mappedBuffer.get(i++);
					if ((cur==0x0a || cur==0x0d)&&next==0) {
						continue;
					}else{
						// Stepping back over the non-break unit just read means endCut counts only
						// break bytes.
						i -= 2;
						break;
					}
				}
				endCut = i-startPosition;
			}else if (this.encoding.equals("UTF-16BE")) {
				int i = startPosition;
				while (i < this.totalLength-1) {
					byte cur = this.mappedBuffer.get(i++);
					byte next = this.mappedBuffer.get(i++);
					if (cur==0 && (next==0x0a || next==0x0d)) {
						continue;
					}else{
						i -= 2;
						break;
					}
				}
				endCut = i-startPosition;
			}else if (this.encoding.equals("GBK")) {
				int i = startPosition;
				while (i < this.totalLength) {
					byte cur = this.mappedBuffer.get(i++);
					if (cur==0x0a || cur==0x0d) {
						continue;
					}else{
						i -= 1;
						break;
					}
				}
				endCut = i-startPosition;
			}else if (this.encoding.equals("UTF-8")) {
				int i = startPosition;
				while (i < this.totalLength) {
					byte cur = this.mappedBuffer.get(i++);
					if (cur==0x0a || cur==0x0d) {
						continue;
					}else{
						i -= 1;
						break;
					}
				}
				endCut = i-startPosition;
			}
			edge = endCut;
			break;
		}
		default:
			break;
		}
		return edge;
	}

	
	/**
	 * Default returns null; the method is not final, so a subclass may override it.
	 */
	public String getTitle(){
		return null;
	}
	
	/**
	 * The file name inside the images directory is the hash of bookId followed by cover.
	 */
	protected final String getCoverPath() {
		String key = StorageManager.hashOf(this.bookId + "cover");
		return StorageManager.getImagesDir() + key;
	}
	

	/**
	 * Drops every reference the parser holds; after this, readLine returns null because
	 * mappedBuffer is null.
	 */
	public void release() {
		this.listener = null;
		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}
		this.cacheKey = null;
		this.bookId = null;
		this.filePath = null;
		this.decodeOptions = null;
		this.mappedBuffer = null;
		this.encoding = null;
	}
}
