/*
 * Scans a plain-text book line by line and adds a Chapter at each heading line, with start offsets
 * and lengths counted in bytes of the file's encoding. The constructor compiles the heading
 * pattern, opens the file through the inherited openFile and reads an optional heading tag from
 * resources. getChapters then does the scan, which cancel or the inherited stopped flag can abort.
 * matchChapter maps a Chapter onto the listed one with the same start offset.
 */
package com.obletec.reader.txt;

import android.content.Context;

import com.obletec.reader.LocalBookReader;
import com.obletec.reader.R;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.parser.TextPageParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalTxtParser extends TextPageParser {
    private String chapterLineRegex;
    private String chapterTag;
    private Context context;
    private Matcher matcher;
    private Pattern chapterPattern;
    private boolean cancelled;
    private final String chapterTitleRegex;
    private List<Chapter> chapters;
    
    public LocalTxtParser(final Context context, final String filePath) {
        super(filePath);
        this.chapters = new ArrayList<Chapter>();
        this.chapterTag = null;
        this.cancelled = false;
        this.chapterTitleRegex = "\\u7b2c[\\s\\d\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e07]{1,10}[\\u7ae0\\u5377\\u56de\\u8bdd\\u8282\\u96c6]";
        this.chapterLineRegex = "(\\u7b2c[\\s\\d\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e07]{1,10}[\\u7ae0\\u5377\\u56de\\u8bdd\\u8282\\u96c6]$)|(\\u7b2c[\\s\\d\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e07]{1,10}[\\u7ae0\\u5377\\u56de\\u8bdd\\u8282\\u96c6].*?[^,.;?!\uff0c\u3002\u3001\uff1b\uff1a\uff1f\uff01]$)";
        // The pattern is applied with find(), and both alternatives end in $, so a match must
        // reach the end of the trimmed line. Either the numbered marker ends the line, or text
        // follows it whose last character is not one of the listed punctuation marks.
        this.chapterPattern = Pattern.compile(this.chapterLineRegex);
        try {
            this.openFile(filePath);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.context = context;
        if (context != null) {
            this.chapterTag = this.context.getString(R.string.chapter_start_tag);
        }
    }
    
    @Override
    public final void addChapter(final Chapter chapter) {
    }
    
    @Override
    public final List<Chapter> getChapters() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(this.filePath);
            final InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, this.encoding);
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            final StringBuilder stringBuilder = new StringBuilder();
            // n is the byte offset of the current line, advanced by that line re-encoded in the
            // file's encoding: in a single-byte encoding "abc\n" moves n by 4. A '\n', a '\r' or
            // end of input closes a line, so CRLF gives one line and then a one-character line.
            int n = 0;
            Chapter chapter = null;
            while (true) {
                final int read = bufferedReader.read();
                if (read < -1) {
                    break;
                }
                // On cancellation the chapter list field becomes null, and the return below hands
                // back that field, so the caller gets null.
                if (super.stopped || this.cancelled) {
                    this.chapters = null;
                    break;
                }
                if (read != -1) {
                    stringBuilder.append((char)read);
                }
                if (read != 10 && read != 13 && read != -1) {
                    continue;
                }
                final String s = stringBuilder.toString();
                final int length = s.getBytes(this.encoding).length;
                // A heading is a short line that contains the chapter tag and matches the heading pattern
                String trim = null;
                if (s.length() <= 45 && (this.chapterTag == null || s.contains(this.chapterTag))) {
                    // The length limit counts the raw line with its terminator. Control characters
                    // are removed and three listed characters become spaces before trimming, so
                    // such padding does not stop a heading from matching.
                    trim = s.replaceAll("[\\x00-\\x1f\\x80-\\x9f\\x7f]", "").replaceAll("[\\xa0\\u3000\\ue004]", " ").trim();
                    this.matcher = this.chapterPattern.matcher(trim);
                    if (!this.matcher.find()) {
                        trim = null;
                    }
                }
                if (trim != null) {
                    if (chapter != null) {
                        // endOffset receives the chapter's byte length, not an absolute position:
                        // a start of 1200 and a next heading at 5400 give 4200.
                        chapter.endOffset = n - chapter.chapterOffset;
                    }
                    final Chapter chapter2 = new Chapter(trim, n);
                    this.chapters.add(chapter2);
                    chapter = chapter2;
                }
                else if (n == 0 && this.context instanceof LocalBookReader) {
                    chapter = new Chapter("", n);
                    this.chapters.add(chapter);
                }
                n += length;
                stringBuilder.delete(0, stringBuilder.length());
                if (read == -1) {
                    if (chapter == null) {
                        break;
                    }
                    int n2 = n;
                    // The last chapter's end is clamped to the inherited mapped buffer's capacity
                    // when that buffer exists. With n 5000, capacity 4800 and start 4000, the
                    // length is 800; a start past the capacity gives 0.
                    if (super.mappedBuffer != null && n > super.mappedBuffer.capacity()) {
                        n2 = super.mappedBuffer.capacity();
                    }
                    final long endOffset = n2 - chapter.chapterOffset;
                    if (endOffset <= 0L) {
                        chapter.endOffset = 0L;
                        break;
                    }
                    chapter.endOffset = endOffset;
                    break;
                }
            }
            fileInputStream.close();
            inputStreamReader.close();
            bufferedReader.close();
            return this.chapters;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        return null;
    }
    
    @Override
    public final Chapter matchChapter(final List<Chapter> list, final Chapter chapter) {
        // Returns the list entry whose chapterOffset equals the given chapter's; null when the
        // list is empty or nothing matches.
        if (list == null || chapter == null || list.size() == 0) {
            return null;
        }
        for (int size = list.size(), i = 0; i < size; ++i) {
            if (chapter.chapterOffset == list.get(i).chapterOffset) {
                return list.get(i);
            }
        }
        return null;
    }
    
    @Override
    public final String getTitle() {
        return null;
    }
    
    @Override
    public final String getCachePath() {
        return null;
    }
    
    public final void cancel() {
        // The flag is never cleared, so once it is set, the running scan and any later getChapters
        // call return null.
        this.cancelled = true;
    }
}
