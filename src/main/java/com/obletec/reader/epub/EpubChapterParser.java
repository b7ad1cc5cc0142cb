/*
 * Reads an EPUB through the book object built in the constructor and turns it into plain-text
 * chapters and cached images for the inherited page parser. getChapters flattens the nested points
 * once into a dash-indented Chapter list. addChapter maps a chapter's subtitle onto a navigation
 * entry, and saveChapterText streams that entry's HTML line by line, keeps only body text, strips
 * markup and writes the result to the cache file before opening it. The inBody flag and the shared
 * Matcher fields carry state across calls to extractBodyText and cleanHtml. getTitle and
 * decodeScaledBitmap write a down-sampled PNG cover, while saveImage and downloadImage copy one
 * chapter image into the image cache under a hashed name.
 */
package com.obletec.reader.epub;

import a.a.a.a.b;
import a.a.a.a.g;
import a.a.a.a.j;
import a.a.a.a.n;
import a.a.a.a.o_2;
import a.a.a.a.p;
import a.a.a.b.e;
import a.a.a.c.a_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.reader.content.HtmlPatterns;
import com.obletec.reader.content.HtmlUtils;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.parser.TextPageParser;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public final class EpubChapterParser extends TextPageParser {

	/** 解析得到的EPUB书籍 */
	private b book;

	/** True if in the body of the HTML. */
	boolean inBody = false; // 是否在Html中的<body></body>标签里面

	/** List of chapters. */
	List<Chapter> chapters = null; // 章节列表

	/** Entries of the book's content resources. */
	private n navigation;
	
    /** 封面宽高,单位:pix*/
    private int coverMaxSize = 400;
    
	/** Regular expression used to find body start. */
	public final String bodyStartRegex = "<body\\s*?.*?>"; // Body标签开始的正则表达式;
	
	/** Regular expression used to find body end. */
	public final String bodyEndRegex = "</body>";          // Body标签结束的正则表达式;

	/** Pattern used to find body start. */
	public final Pattern bodyStartPattern = Pattern.compile(bodyStartRegex,
			Pattern.CASE_INSENSITIVE); // 编译Pattern用于查找Body标签的开始

	/** Pattern used to find body end. */
	public final Pattern bodyEndPattern = Pattern.compile(bodyEndRegex,
			Pattern.CASE_INSENSITIVE); // 编译Pattern用于查找Body标签的结束

	/** Pattern used to find images href. */
	private Pattern imageTagPattern = Pattern.compile(
			HtmlPatterns.imgSrcPattern, Pattern.CASE_INSENSITIVE);// 编译Pattern用于查找Image标签的href

	/** Pattern to identify html text (e.g. very permissive). */
	private Pattern textLinePattern = Pattern.compile(
			HtmlPatterns.htmlTagPattern, Pattern.CASE_INSENSITIVE); // 编译Pattern用于查找文字标签

	/** Pattern used to find entities. */
	private Pattern entityPattern = Pattern.compile(
			HtmlPatterns.emphasisTagPattern, Pattern.CASE_INSENSITIVE); // 编译Pattern用于查找Entity

	/** Pattern to find general HTML tags. */
	private Pattern tagPattern = Pattern.compile(HtmlPatterns.blockTagPattern,
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL); // 编译Pattern用于查找一般的HTML标签

	/** <br/> 换行符 */
	private Pattern lineBreakPattern = Pattern.compile(
			HtmlPatterns.lineBreakPattern, Pattern.CASE_INSENSITIVE);

	/** Matcher used to find body start and end. */
	public Matcher bodyMatcher; // Body属性Matcher

	/** Matcher used to find images href */
	private Matcher imageMatcher; // 图片地址Matcher

	/** Matcher used to strip unnecessary mark-up. */
	private Matcher linkMatcher; // Linker属性Matcher

	public EpubChapterParser(String fileName) {
		super(fileName);
		// Encoding is fixed to UTF-8 here and passed to the book loader below.
		this.encoding = "UTF-8";
		this.cacheKey = "epub";
		
		// Any failure, including a null bookId, is caught and printed, leaving book and navigation
		// null; getChapters then returns null and addChapter returns without doing anything.
		try {
			if (this.bookId == null) {
				throw new IOException("No file-name specified.");
			}
			
	        e epub = new e();
			g[] lists = new g[9];
			lists[0]      = a_2.e;
            lists[1]          = a_2.h;
            lists[2]          = a_2.f;
            lists[3]          = a_2.g;
            lists[4]          = a_2.i;
            lists[5]          = a_2.k;
            lists[6]          = a_2.j;
            lists[7]          = a_2.q;
            lists[8]          = a_2.a_4;
            
			// The loader gets the file name, the encoding and the nine-entry list; its result is
			// kept in book, and book.b() becomes the navigation that addChapter searches.
			b book = epub.a(this.bookId, this.encoding, Arrays.asList(lists));
			this.book = book;
			
			this.navigation = book.b();
		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	@Override
	public List<Chapter> getChapters() {
		// A null book means construction failed or release ran, so the cached list is not returned
		// in that case.
		if (book == null) {
			return null;
		}
		
		// Chapters are built on the first call and the same list is reused afterwards.
		if (chapters != null) {
			return chapters;
		}
		
		chapters = new ArrayList<Chapter>();
		// Walks from depth 0, so top-level titles get no dash prefix.
		appendChapters(book.c().a(), chapters, 0);
		return chapters;
	}

	@Override
	public void addChapter(Chapter chapter) {

		// A chapter without a subtitle cannot be matched against navigation entries, so it is
		// ignored.
		if(chapter == null || navigation == null || StringUtils2.isEmpty(chapter.subtitle)){
			return;	
		}
		
	    // The first entry whose e() string occurs inside the subtitle is saved and the search
	    // stops; contains lets the dash prefix from appendChapters still match.
	    for (o_2 item : navigation.a()) {
            if (chapter.subtitle.contains(item.b().e())) {
                saveChapterText(item.b());
                break;
            }
        }  
	}

	
	private String saveChapterText(j entry) {
		File output = new File(getCachePath());
		if (!output.getParentFile().exists()) {
			output.getParentFile().mkdirs();
		}

		// Any existing file is deleted so the append-mode writer below starts from an empty file.
		if (output.exists()) {
			output.delete();
		}

		String combinedLine = "";
		
		BufferedWriter writer = null;
		InputStream chapterIn = null;
		BufferedReader reader = null;
		try {
			writer = new BufferedWriter(new FileWriter(output, true));
			chapterIn = entry.a();
			reader = new BufferedReader(new InputStreamReader(chapterIn));

			String line;
			String processedString;
			// Counts accepted lines, not characters.
			int charCounter = 0; // 记录累积的行数
			while ((line = reader.readLine()) != null) {
				// extractBodyText keeps inBody between calls, so lines from <body> up to </body>
				// carry text and head lines come back empty.
				line = extractBodyText(line);

				processedString = null;
				if (line != null) {
					line = line.trim();
					if (line.length() > 0) {
						Matcher m = textLinePattern.matcher(line);
						// 只有一行中含有纯字符才认为是有效的，
						if (m.find()) {
							processedString = line;
						}
					}
				}

				if (processedString != null) {
					combinedLine = combinedLine + processedString + "\n";
					charCounter++;
					// Batches are cleaned and written every 50 accepted lines or once the buffer
					// passes 512 characters. Example: lines of 30 characters add 31 each with the
					// newline, so the 17th line brings the buffer to 527 and triggers the write.
					if ((charCounter % 50) == 0 || combinedLine.length() > 512) {
						writer.write(cleanHtml(combinedLine));
						combinedLine = "";
						charCounter = 0;
					}
				}
			}

			// A leftover partial batch is cleaned, written and followed by one extra newline.
			if (combinedLine.length() > 0) {
				writer.write(cleanHtml(combinedLine));
				writer.write("\n");
			}

			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (chapterIn != null) {
					chapterIn.close();
				}

				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// The written file goes to the inherited openFile, and the absolute path is returned
			// even if writing failed.
			openFile(output.getPath());
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		return output.getAbsolutePath();
	}

	/**
	 * Returns the part of the line that lies inside the HTML body, tracking
	 * across lines whether the body has been entered.
	 * 
	 * @param line
	 *            One line of the chapter HTML
	 * @return Body text of the line, or an empty string
	 */
	private String extractBodyText(String line) {
		int bodyStart = -1;
		if (line == null) {
			return "";
		}

		// </body> is located first so its position is known in every branch below.
		bodyMatcher = bodyEndPattern.matcher(line);
		int bodyEnd;
		if (bodyMatcher.find()) {
			bodyEnd = bodyMatcher.start();
		} else {
			bodyEnd = -1;
		}

		try {
			// Inside the body a line is returned whole until one containing </body> is cut at that
			// tag and clears the flag.
			if (inBody) {
				// 已在<body>中，遇到</body>时截断并退出
				if (bodyEnd >= 0) {
					inBody = false;
					line = line.substring(0, bodyEnd);
				}
				return line;
			}

			bodyMatcher = bodyStartPattern.matcher(line);
			String bodyTag = "";
			if (bodyMatcher.find()) {
				bodyStart = bodyMatcher.start();
				bodyTag = bodyMatcher.group();
			}

			// Lines with neither tag outside the body give an empty string; a lone </body> while
			// inBody is false also falls through to the final empty return.
			if (bodyStart < 0 && bodyEnd < 0) {
				return "";
			}

			// Example: "<body class=x>Hello" sets inBody and returns "Hello", the text after the
			// matched tag.
			if (bodyStart >= 0 && bodyEnd < 0) {
				inBody = true;
				return line.substring(bodyTag.length() + bodyStart);
			}

			// A body opening and closing on one line returns only the text between them and leaves
			// inBody false; if </body> comes before <body>, substring throws and the catch leads
			// to an empty string.
			if (bodyStart >= 0 && bodyEnd >= 0) {
				return line.substring(bodyTag.length() + bodyStart, bodyEnd);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Clean up HTML such that links are removed, strip out images and other
	 * content we don't want, and embedded tags.
	 * 
	 * @param inString
	 *            The input string with HTML
	 * @return Clean up HTML
	 */
	private String cleanHtml(String inString) {
		String output = inString;
		// <br> becomes a newline before block tags are stripped, so those line breaks survive the
		// removal.
		output = lineBreakPattern.matcher(output).replaceAll("\n"); // 替换<BR>为换行"/n"
		output = tagPattern.matcher(output).replaceAll(""); // 剥除其它的HTML标签

		// Anchor tags are dropped while their link text stays.
		output = output.replaceAll("<a>", "");
		output = output.replaceAll("<a\\s+?.*?>", "");
		output = output.replaceAll("</a>", "");
		output = output.replaceAll("&lt;", "<");
		output = output.replaceAll("&gt;", ">");
		output = output.replaceAll("&apos;", "'");
		output = output.replaceAll("&quot;", "\"");
		output = output.replaceAll("&nbsp;", " ");
		// "&amp;" is replaced last so that "&amp;lt;" becomes the text "&lt;" and is not decoded
		// twice into "<".
		output = output.replaceAll("&amp;", "&");
		output = output.replace("&#xD;", "\n");
		// A run of trailing newlines is collapsed into one.
		output = output.replaceAll("\\n+$", "\n");

		// The matcher walks the string as it was before the loop, while each replace rewrites
		// every copy of the matched text in output with the stripTrailingTag result.
		if (HtmlUtils.containsTag(output)) {
			linkMatcher = entityPattern.matcher(output);
			while (linkMatcher.find()) {
				// get the match pattern
				String patternMatched = linkMatcher.group();
				// strip the tags off the pattern we matched and replace in
				// content
				output = output.replace(patternMatched,
						HtmlUtils.stripTrailingTag(patternMatched));
			}
		}
		
		if(StringUtils2.isEmpty(output)){
			return "";
		}
		
		return output; // return the cleaned up content
	}

	public String saveImage(String content) {
		StringBuilder imgString = new StringBuilder();
		final String cacheImgPath = StorageManager.getImagesDir();

		// Only the first image tag in content is used.
		imageMatcher = imageTagPattern.matcher(content);
		if (imageMatcher.find()) {
			String imageHref = imageMatcher.group(1).trim();

			if (imageHref != null) {
				String hashedName = null;
				try {
					// The hash covers the book id plus the full href, before folders are stripped,
					// so same-named images in different folders get separate cache files.
					hashedName = StorageManager
							.hashedFileName(this.bookId + imageHref);
					final int folderSplit = imageHref.lastIndexOf("/");
					if (folderSplit >= 0) {

						new StringBuilder("image href= ").append(imageHref.substring(folderSplit));
						// Only the part after the last slash is passed on; "images/pic.jpg"
						// becomes "pic.jpg".
						imageHref = imageHref.substring(folderSplit + 1);
						
						downloadImage(cacheImgPath + hashedName, imageHref);
					} else {
						
						downloadImage(cacheImgPath + hashedName, imageHref);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
				// Result is the image directory joined with the hashed name; with no image tag it
				// stays empty.
				imgString.append(cacheImgPath).append(hashedName);
			}
		}
		return imgString.toString();
	}

	@Override
	public void release() {
		// Clearing book makes getChapters return null afterwards even though chapters is still
		// set.
		super.release();
		book = null;
		bookId = null;
		navigation = null;
	}

	private void appendChapters(List<p> points,
			List<Chapter> chapterList, final int layer) {
		// Each title gets one dash per depth level, so a point two levels down titled Intro
		// becomes "--Intro"; points whose b() is null are not added, but their children are still
		// walked.
		if (points != null && !points.isEmpty()) {
			for (p point : points) {
				String title = "";
				for (int i = 0; i < layer; i++) {
					title += "-";
				}
				title += point.c();
				if (point.b() != null) {
					chapterList.add(new Chapter(title, point.d()));
				}

				appendChapters(point.a(), chapterList, layer + 1);
			}
		}
	}
	
	private void downloadImage(String newFile, String imageHref) {
		StringBuilder sb = new StringBuilder(" cacheOfflineImages in, newFile path=");
		sb.append(newFile);
		sb.append(", imageHref=");
		sb.append(imageHref);
		
		// A non-empty cached file is reused as is; a zero-length one is deleted and fetched again.
		File f = new File(newFile);
        if (f.exists())
        {
            if (f.length() == 0)
            {
                f.delete();
            }
            else
            {
                return;
            }
        }
        
		FileOutputStream output = null;
		
		if (imageHref != null) {
			try {
				output = new FileOutputStream(f, false);
				// Bytes come from c() of a j built from the book id, 0 and the bare href, and
				// overwrite the file; an exception is printed and may leave an empty file, which
				// the check above replaces on the next call.
				j imgAsset = new j(
						bookId, 0, imageHref);
				byte[] src = imgAsset.c();

				sb = new StringBuilder(" src.length=");
				sb.append(src.length);
				output.write(src);
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	public Chapter matchChapter(List<Chapter> chapters, final Chapter chapter) {
		if(chapters == null || chapter == null){
			return null;
		}
		
		final int size = chapters.size();
		
		final String tmpName = chapter.subtitle;
		// A null subtitle falls back to the first chapter, so the loop below only runs with a
		// non-null name.
		if(tmpName == null && chapters.size() > 0){
			return chapters.get(0);
		}
		
		// Case-insensitive exact match on subtitle; the first equal entry wins.
		for(int i=0; i<size; i++){
			if(tmpName.equalsIgnoreCase(chapters.get(i).subtitle)){
				return chapters.get(i);
			}
		}
		
		// An unmatched name also falls back to the first chapter; null comes back only for an
		// empty list.
		if(chapters.size() > 0){
			return chapters.get(0);
		}
		
		return null;
	}

	@Override
	public String getTitle() {
	    // The cover is written to the cover path plus ".png", and that path, not a book title, is
	    // what this method returns.
	    String cover = getCoverPath();
	    
	    if (book != null)
	    {
	        // The cover is looked up through book.e(), then by the names "cover" and "cover.jpg";
	        // if all are null the result is an empty string.
	        j coverOfAuthor = book.e();
	        if (coverOfAuthor == null)
	        {
	            coverOfAuthor = book.a().a("cover");
	            if (coverOfAuthor == null)
	            {
	                coverOfAuthor = book.a().a("cover.jpg");
	                if (coverOfAuthor == null)
	                {
	                    return "";
	                }
	            }
	        }
	           
	        cover = cover + ".png";
            File f = new File(cover);
            if (f.exists()){
              f.delete();
            }
            
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(f, false);
                byte [] data = coverOfAuthor.b();
                
                // Empty data returns null, leaving the file just created empty.
                if (data == null || data.length <= 0){
                    return null;
                }
                
                InputStream is = new ByteArrayInputStream(data);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first decode reads bounds only; reset rewinds the byte stream so
                // decodeScaledBitmap reads it again from the start.
                opt.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeStream(is, null, opt);
                is.close();
                is.reset();
                
                // 图片尺寸无效时不返回封面路径
                if (!(opt.outWidth > 0&& opt.outHeight > 0)){
                  cover = null;
                }
                
                Bitmap bitmap = decodeScaledBitmap(is, coverMaxSize);
                
                // decodeScaledBitmap returns null for images under coverMaxSize on both sides, and
                // then the original bytes are written unchanged. PNG is lossless, so the quality
                // argument 0 does not lower quality.
                if (bitmap != null){
                  bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
                }else{
                  fos.write(data);
                }
                
                fos.flush();
                StringBuilder sb = new StringBuilder(" cover data length= ");
                sb.append(data.length);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }          
            return cover;
	    }
		
		return "";
	}
	
    /**
     * Decodes the stream twice, first for bounds and then with a power-of-two sample size, so the
     * stream must still reset after close, as the ByteArrayInputStream from getTitle does.
     */
    private static Bitmap decodeScaledBitmap(InputStream pathName, int maxSize) throws IOException
    {
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // RGB_565 drops alpha and uses two bytes per pixel.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        NBSBitmapFactoryInstrumentation.decodeStream(pathName, null, opt);
        pathName.close();
        // Compute the sampleSize to resize the picture.
        if (opt.outWidth < maxSize && opt.outHeight < maxSize){
          return null;
        }

        int sampleSize = 0;
        // Right shifts find the smallest power of two that brings both sides to maxSize or below.
        // Example: 1200x900 with maxSize 400 gives 600x450 at shift 1 and 300x225 at shift 2, so
        // inSampleSize is 4.
        while (opt.outWidth >> sampleSize > maxSize
                || opt.outHeight >> sampleSize > maxSize)
        {
            sampleSize += 1;
        }
        pathName.reset();
        opt.inSampleSize = (int) Math.pow(2.0, sampleSize);
        opt.inJustDecodeBounds = false;
        
        return NBSBitmapFactoryInstrumentation.decodeStream(pathName, null, opt);
    }

}
