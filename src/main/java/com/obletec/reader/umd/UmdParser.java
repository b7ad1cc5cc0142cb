/*
 * Parses a binary book file made of a signature followed by '#' section headers, each optionally
 * followed by '$' data records. The constructor runs release, parseHeader and inflateContent in
 * that order. parseHeader fills info, the chapter offsets and titles, and the list of compressed
 * content records, whose positions come from the byte counter kept by the read helpers;
 * inflateContent then decompresses those records into one cache file. addChapter copies a single
 * chapter's decoded text from that file into a second file and opens it. The two-argument
 * constructor only reads the cover bytes, which getTitle writes out to an image file.
 */
package com.obletec.reader.umd;

import com.obletec.reader.bytes.ByteUtils;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.parser.TextPageParser;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

public final class UmdParser extends TextPageParser
{
	/**
	 * Null until release runs; both constructors call release first, and loadCover and parseHeader
	 * write straight into this object.
	 */
	public UmdBookInfo info;
	private List<ContentBlock> contentBlocks = new ArrayList<ContentBlock>();
	private List<Chapter> chapters = new ArrayList<Chapter>();
	/**
	 * Number of bytes consumed through the read helpers, which equals the current file offset
	 * during parseHeader; it is stored as the start of each content record's payload.
	 */
	private long position;
	/**
	 * Set by header sections 129, 131 or 132. A later 132 data record carrying this marker holds
	 * chapter titles; any other 132 record is content.
	 */
	private long contentMarker;
	public int contentLength;

	public UmdParser(final String filePath) {
		super(filePath);
		super.cacheKey = "UMDParser";
		try {
			this.release();
			this.parseHeader();
			this.inflateContent();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public UmdParser(final String filePath, final byte b) {
        super(filePath);
        // release must come first because it creates the info object that loadCover fills; no
        // chapters or content are parsed on this path.
        this.release();
        this.loadCover(super.bookId);
    }
	
	private void loadCover(final String filePath) {
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new FileInputStream(filePath));
            // The constant exceeds the int range, so the value read is widened as unsigned before
            // comparing. Any other file start throws, and the catch prints the exception.
            if (3734674313L != ByteUtils.intToUnsignedLong(readUnsigned(dataInputStream, 4))) {
                throw new IOException("invalid file format\n");
            }
            final byte[] array = { 0 };
            int stream = dataInputStream.read(array);
            // '#' starts a section header, '$' a data block of that section
            while (stream != -1 && '#' == array[0]) {
                short type = (short)readUnsigned(dataInputStream, 2);
                readUnsigned(dataInputStream, 1);
                // The header read so far is five bytes ('#', two type bytes, two single bytes); b
                // is the stored length minus those five, which is what gets skipped for other
                // section types.
                final byte b = (byte)(readUnsigned(dataInputStream, 1) - 5);
                if (type != 130) {
                    dataInputStream.skipBytes(b);
                }
                else {
                    final UmdBookInfo info = this.info;
                    if (1 == readUnsigned(dataInputStream, 1)) {
                        info.coverExtension = ".jpg";
                    }
                    dataInputStream.skipBytes(4);
                }
                stream = dataInputStream.read(array);
                if (241 == type || 10 == type) {
                    type = 132;
                }
                while (stream != -1 && '$' == array[0]) {
                    dataInputStream.skipBytes(4);
                    // Each record is '$', four skipped bytes and a four-byte length; subtracting 9
                    // removes those header bytes and leaves the payload size.
                    final int blockLength = readUnsigned(dataInputStream, 4) - 9;
                    if (type == 130) {
                        if (blockLength < 0 || blockLength > dataInputStream.available()) {
                            throw new IOException("invalid file format\n");
                        }
                        this.info.coverData = new byte[blockLength];
                        dataInputStream.read(this.info.coverData);
                        // Breaking here leaves array[0] as '$', so the outer loop ends too and the
                        // rest of the file is not read.
                        break;
                    }
                    dataInputStream.skipBytes(blockLength);
                    stream = dataInputStream.read(array);
                }
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns -1 only at end of stream; after a short read, the partly filled array is converted
     * with its remaining bytes still zero.
     */
    private static int readUnsigned(final DataInputStream dataInputStream, final int byteCount) throws Exception {
        final byte[] array = new byte[byteCount];
        final int read = dataInputStream.read(array);
        if (read != -1) {
            return ByteUtils.bytesToInt(array);
        }
        return -1;
    }
	
	private void parseHeader() throws IOException {
		if (this.bookId == null) {
			throw new IOException("No file-name specified.");
		}
		final DataInputStream dataInputStream = new DataInputStream(new FileInputStream(this.bookId));
		try {
			if (3734674313L != this.readUint32(dataInputStream)) {
				throw new IOException("invalid file format\n");
			}
			final byte[] array = { 0 };
			int into = this.readInto(dataInputStream, array);
			// '#' starts a section header, '$' a data block of that section
			while (into != -1 && '#' == array[0]) {
				short sectionType = this.readShort(dataInputStream);
				this.readByte(dataInputStream);
				final byte b = (byte)(this.readByte(dataInputStream) - 5);

				// Known header sections read a fixed-size field into info or the parser's fields;
				// unknown ones skip the b payload bytes.
				switch (sectionType) {
				case 1:
					this.info.bookType = this.readByte(dataInputStream);
					this.info.bookTypeCode = this.readShort(dataInputStream);
					break;
				case 2:
					this.info.title = this.readString(dataInputStream, b);
					break;
				case 3:
					this.info.author = this.readString(dataInputStream, b);
					break;
				case 4:
					this.info.year = this.readString(dataInputStream, b);
					break;
				case 5:
					this.info.month = this.readString(dataInputStream, b);
					break;
				case 6:
					this.info.day = this.readString(dataInputStream, b);
					break;
				case 7:
					this.info.category = this.readString(dataInputStream, b);
					break;
				case 8:
					this.info.publisher = this.readString(dataInputStream, b);
					break;
				case 9:
					this.info.vendor = this.readString(dataInputStream, b);
					break;
				case 10:
					this.info.contentId = this.readInt(dataInputStream);
					break;
				case 11:
					this.contentLength = this.readInt(dataInputStream);
					break;
				case 12:
					this.readUint32(dataInputStream);
					break;
				case 14:
					this.readByte(dataInputStream);
					break;
				case 15:
					this.readByte(dataInputStream);
					break;
				case 129:
				case 131:
				case 132:
					// All three cases store the marker that parseRecord compares against the
					// markers of 132 data records.
					this.contentMarker = this.readUint32(dataInputStream);
					break;
				default:
					this.readBytes(dataInputStream, (int)b);
					break;
				}

				into = this.readInto(dataInputStream, array);
				if (241 == sectionType || 10 == sectionType) {
					sectionType = 132;
				}
				for (; into != -1 && '$' == array[0]; into = this.readInto(dataInputStream, array)) {
					// Java evaluates arguments left to right, so the first four bytes after '$'
					// are read as the marker and the next four as the record length, which counts
					// the nine-byte record header.
					this.parseRecord(sectionType, this.readUint32(dataInputStream), this.readUint32(dataInputStream) - 9L, dataInputStream);
				}
			}
		}
		catch (Exception ex) {
			// A failure mid-file is printed and whatever was parsed so far is kept; the stream is
			// then closed.
			ex.printStackTrace();
		}
		dataInputStream.close();
		new StringBuilder("contentArr size: ").append(this.contentBlocks.size());
		new StringBuilder("chapters size: ").append(this.chapters.size());
		for (final Chapter chapter : this.chapters) {
			new StringBuilder(" toc href: ").append(chapter.subtitle);
			new StringBuilder(" toc title: ").append(chapter.title);
			new StringBuilder(" toc chapterOffset: ").append(chapter.chapterOffset);
		}
	}
	
	private void inflateContent() {
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        final File file = new File("/data/data/com.renvilia.reader.ui/obletec/cache/UMDParser");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            dataInputStream = new DataInputStream(new FileInputStream(super.bookId));
            fileOutputStream = new FileOutputStream(file);
            // readPos tracks how far the input has been read. The blocks were recorded in file
            // order as parsing advanced, so each skip moves forward to the next payload.
            long readPos = 0L;
            for (int i = 0; i < this.contentBlocks.size(); ++i) {
                final long offset = this.contentBlocks.get(i).getOffset();
                dataInputStream.skip(offset - readPos);
                final int blockLength = (int)this.contentBlocks.get(i).getLength();
                readPos = blockLength + offset;
                final byte[] array = new byte[blockLength];
                dataInputStream.read(array);
                // Each block is inflated into a fresh 32768-byte buffer; end() in the finally
                // block frees the Inflater's native memory even if inflate throws.
                final Inflater inflater = new Inflater();
                final byte[] array2 = new byte[32768];
                try {
                    inflater.setInput(array);
                    inflater.inflate(array2);
                }
                finally {
                    inflater.end();
                }
                // The whole buffer is written, so block k occupies bytes k*32768 to k*32768+32767
                // of the cache file. addChapter reads chapter offsets as positions in this file.
                fileOutputStream.write(array2);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
            catch (IOException ex4) {
                ex4.printStackTrace();
            }
        }
    }
	
	@Override
	public final List<Chapter> getChapters() {
		return this.chapters;
	}
	
	@Override
	public final void addChapter(Chapter c) {
		BufferedWriter bufWriter = null;
		new StringBuilder("UMDParser parseRandomChapter in, mContentArr.size()=").append(this.contentBlocks.size());
		// Does nothing when no content records were found. Otherwise it copies the given chapter's
		// bytes from the inflated cache file into a text file and opens that file through the
		// inherited openFile.
		if (this.contentBlocks.size() > 0) {
			InputStream in = null;
			FileOutputStream fileOutputStream = null;
			try {
				in = new DataInputStream(new FileInputStream("/data/data/com.renvilia.reader.ui/obletec/cache/UMDParser"));
				in.skip(c.chapterOffset);
				fileOutputStream = new FileOutputStream("/data/data/com.renvilia.reader.ui/obletec/cache/umd");
				bufWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
				// matchChapter falls back to the first chapter when no offset matches, so index is
				// then 0. With an empty chapter list, get(0) below throws and the catch prints the
				// exception.
				final int index = this.chapters.indexOf(matchChapter(this.chapters, c));
				final long chapterStart = c.chapterOffset;

				final Chapter chapter = this.chapters.get(0);
				new StringBuilder("UMDParser parseRandomChapter mContentLength=").append(this.contentLength).append(", start=").append(chapterStart);
				new StringBuilder("UMDParser parseRandomChapter No.0 offset=").append(this.chapters.get(0).chapterOffset);
				new StringBuilder("UMDParser parseRandomChapter entry1 offset=").append(chapter.chapterOffset);
				new StringBuilder("UMDParser parseRandomChapter entry1 href=").append(chapter.subtitle);
				new StringBuilder("UMDParser parseRandomChapter entry1 title=").append(chapter.title);

				// The chapter runs up to the next chapter's offset, the last one up to the content length
				int chapterLength;
				// With chapters at 0, 4000 and 9000 and contentLength 12000, the chapter at 4000
				// gets 5000 bytes and the last one gets 3000.
				if (index < this.chapters.size() - 1) {
					chapterLength = (int)(this.chapters.get(index + 1).chapterOffset - chapterStart);
				}
				else {
					chapterLength = (int)(this.contentLength - chapterStart);
				}

				int i = 0;
				// Copies in chunks of at most 102400 bytes, with the last chunk shortened: 250000
				// bytes go as 102400, 102400 and 45200.
				int j = 102400;
				while (i < chapterLength) {
					if (chapterLength - i <= j) {
						j = chapterLength - i;
					}
					i += j;
					final byte[] array2 = new byte[j];
					in.read(array2);
					// Each chunk is byte-pair swapped and decoded with Java's UNICODE charset
					// (UTF-16, big-endian unless a byte-order mark says otherwise); the separator
					// character named in replace() then becomes a newline.
					bufWriter.write(new String(ByteUtils.swapBytePairs(array2), "UNICODE").replace("\u2029", "\n"));
				}
				bufWriter.flush();
				this.openFile("/data/data/com.renvilia.reader.ui/obletec/cache/umd");
			}
			catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					} if (in != null) {
						in.close();
					} if (bufWriter != null) {
						bufWriter.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public final String getCachePath() {
		return "/data/data/com.renvilia.reader.ui/obletec/cache/umd";
	}
	
	/**
	 * Each read helper advances position by the bytes it consumed, which keeps position equal to
	 * the file offset while parseHeader reads through them.
	 */
	private byte readByte(final DataInputStream dataInputStream) throws Exception {
		++this.position;
		return dataInputStream.readByte();
	}
	
	private int readInto(final DataInputStream dataInputStream, final byte[] array) throws Exception {
		++this.position;
		return dataInputStream.read(array);
	}
	
	private byte[] readBytes(final DataInputStream dataInputStream, final int count) throws Exception {
		byte[] array;
		if (count > 0 && dataInputStream != null) {
			array = new byte[count];
			this.position += dataInputStream.read(array);
		}
		else {
			array = null;
		}
		return array;
	}
	
	private String readString(final DataInputStream dataInputStream, final byte b) throws Exception {
		final byte[] bytes = this.readBytes(dataInputStream, (int)b);
		if (bytes == null) {
			return null;
		}
		return new String(ByteUtils.swapBytePairs(bytes), "UNICODE");
	}
	
	private short readShort(final DataInputStream dataInputStream) throws Exception {
		final byte[] bytes = this.readBytes(dataInputStream, 2);
		return new BigInteger(ByteUtils.reverseBytes(bytes)).shortValue();
	}
	
	private int readInt(final DataInputStream dataInputStream) throws Exception {
		return ByteUtils.bytesToInt(this.readBytes(dataInputStream, 4));
	}
	
	private long readUint32(final DataInputStream dataInputStream) throws Exception {
		return ByteUtils.intToUnsignedLong(ByteUtils.bytesToInt(this.readBytes(dataInputStream, 4)));
	}
	
	private void parseRecord(final short sectionType, final long marker, final long recordLength, final DataInputStream dataInputStream) throws Exception {
		if (recordLength > dataInputStream.available()) {
			throw new IOException("invalid file format\n");
		}
		switch (sectionType) {
		case 14: {
			// Type 14 payloads count as content only when the book type from section 1 is 2, so
			// section 1 must come earlier; other payloads are just skipped.
			if (2 == this.info.bookType) {
				this.contentBlocks.add(new ContentBlock(this.position, recordLength));
			}
			this.readBytes(dataInputStream, (int)recordLength);
			break;
		}
		case 15:
			break;
		case 129: {
			this.readBytes(dataInputStream, (int)recordLength);
			break;
		}
		case 131: {
			// Each four-byte int is one chapter start offset with no title yet: a 40-byte record
			// yields 10 chapters.
			for (int i = 0; i < recordLength / 4L; ++i) {
				this.chapters.add(new Chapter(null, this.readInt(dataInputStream)));
			}
			break;
		}
		case 132: {
			// position still points at the payload start here, so the block records the payload's
			// file offset before the payload is read.
			if (this.contentMarker != marker) {
				this.contentBlocks.add(new ContentBlock(this.position, recordLength));
				this.readBytes(dataInputStream, (int)recordLength);
				break;
			}
			// Chapter titles: each entry is a length byte followed by that many title bytes
			final byte[] bytes = this.readBytes(dataInputStream, (int)recordLength);
			if (bytes != null) {
				int index = 0;
				int length;
				int start;
				// Entries pair with chapters by index. A record [4, four bytes, 2, two bytes]
				// moves pos 0, 5, 8 and sets the first two titles. Titles beyond the offsets from
				// section 131 become chapters at offset 0, and a truncated entry ends the loop.
				for (int pos = 0; pos < bytes.length; pos = length + start) {
					length = (bytes[pos] & 0xFF);
					start = pos + 1;
					if (start + length > bytes.length) {
						break;
					}
					final byte[] array = new byte[length];
					System.arraycopy(bytes, start, array, 0, length);
					if (index < this.chapters.size()) {
						this.chapters.get(index).title = new String(ByteUtils.swapBytePairs(array), "UNICODE");
					}
					else {
						this.chapters.add(new Chapter(new String(ByteUtils.swapBytePairs(array), "UNICODE"), 0L));
					}
					++index;
				}
				final StringBuilder sb = new StringBuilder();
				sb.append("currentPoint: ").append(this.position);
			}
			break;
		}
		default: {
			this.readBytes(dataInputStream, (int)recordLength);
			break;
		}
		}
	}

	@Override
	public final void release() {
		// Replaces info and empties both lists; position, contentMarker and contentLength keep
		// their values.
		this.info = new UmdBookInfo();
		this.chapters.clear();
		this.contentBlocks.clear();
	}
	
	@Override
	public final Chapter matchChapter(final List<Chapter> list, final Chapter chapter) {
		// Returns the first list entry when no chapterOffset matches; returns null only for null
		// arguments or an empty list.
		if (list == null || chapter == null) {
			return null;
		}
		for (int size = list.size(), i = 0; i < size; ++i) {
			if (chapter.chapterOffset == list.get(i).chapterOffset) {
				return list.get(i);
			}
		}
		if (0 < list.size()) {
			return list.get(0);
		}
		return null;
	}

    @Override
    public final String getTitle() {
        // Writes the cover bytes read by loadCover to the cover path plus coverExtension,
        // replacing any existing file, and returns that path. It returns null when there is no
        // cover data, and still returns the path when the write fails.
        FileOutputStream out = null;
        File f = null;
        String p = getCoverPath();
        String filePath = null;
        boolean append = false;
        if (info.coverData != null) {
            filePath = p + info.coverExtension;
            f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            try {
                out = new FileOutputStream(f, append);
                out.write(info.coverData);
                out.flush();
                new StringBuilder()
                        .append(" cover data length= ")
                        .append((info.coverData).length);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return filePath;
    }
}
