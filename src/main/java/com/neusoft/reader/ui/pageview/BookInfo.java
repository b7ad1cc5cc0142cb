/*
 * Splits text that may contain <img> tags into screen pages, measuring each row with the supplied
 * TextPaint. setLineHeight, setRepeatTitle and setCssStyle configure it before buildInfo: CSS
 * class names give each image a display flag, and the line height converts image heights to rows.
 * buildInfo reads the text row by row and removes each image tag it meets. It places the image as
 * a block, inline or floating element and pads the page text with blank rows or spaces where the
 * image will be drawn. Finished pages are stored as PageInfo2 objects numbered from 1, each with
 * its source offset and image list.
 */
package com.neusoft.reader.ui.pageview;

import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于计算电子版的页信息
 *
 */
public class BookInfo
{
    /**
     * Index 0 holds null so that list index equals page number; getPage and getPageCount rely on
     * this.
     */
    private ArrayList pages             = null;
    private TextPaint paint             = null;
    private float     width             = 0;
    /**
     * Rows available for text on each page, one less than the rows passed to the constructor; for
     * example, 20 rows give 19.
     */
    private int       maxLines          = 0;
    private float     lineHeight        = 0;
    private boolean   repeatTitle       = false;
    /**
     * Maps a lower-cased CSS class name to a display flag: 1 block left (also the default), 2
     * block right, 3 block centred, 4 inline, 5 float left, 6 float right.
     */
    private HashMap   cssDisplayModes   = new HashMap();

    /**
     * 构造方法
     */
    public BookInfo(TextPaint paint, float screenWidth, int maxRows)
    {
        this.paint = paint;
        width = screenWidth;
        maxLines = maxRows - 1;
        pages = new ArrayList();
        pages.add(null);
    }

    /**
     * 功能：判断是否为标点符号
     * @param c
     *             char型数据
     * @return
     *                 如果数据c为标点符号，则返回true。否则返回false。  
     */    
    private boolean isPunctuation(char c)
    {
        // Matches one character against the Unicode punctuation category \p{P}, so both ASCII and
        // full-width punctuation count.
        return String.valueOf(c).matches("\\p{P}");
    }
    
    /**
     * 通过判断字符串中是否有图片的标签来判断字符串中是否含有图片
     * @param tag
     *            字符串
     * @return
     *            如果含有则返回1，如果没有则返回0
     */
    private byte imageTagFlag(String tag)
    {
        // Only the shape of the tag is checked: '<', optional spaces, then img in all lower or all
        // upper case. Mixed case such as Img does not match.
        if (tag.matches("< *img.*>|< *IMG.*>"))
        {
            return (byte) 1;
        }
        else
        {
            return (byte) 0;
        }
    }
   
    /**
     * 根据行数计算行高
     * 
     * @param line
     *            需要转换成行高度的行数
     *            
     * @return 行的高度
     */
    private float lineToHeight(int line)
    {
        return (float) lineHeight * line;
    }

    /**
     * 根据高度计算行数
     * 
     * @param height
     *          需要转换为行数的高度
     * @return 高度所对应的行数
     */
    private int heightToLineCount(float height)
    {
        // Rounds up to whole rows, ignoring an excess of half a pixel or less. With lineHeight 20,
        // height 45 gives (20+45-0.5)/20 = 3.225, so 3 rows; height 40 gives 2.975, so 2.
        return (int) ((lineHeight + height - 0.5f) / lineHeight);
    }
    
    /**
     * 功能：判断是否为英文字母
     * @param c
     *             char型数据
     * @return
     *                 如果数据c为英文字母，则返回true。否则返回false。    
     */
    
    private boolean isLatinLetter(char c)
    {
        // Only ASCII letters match; accented letters do not.
        return String.valueOf(c).matches("[a-zA-Z]");
    }
    /**
     * 根据宽度构造空格字符串
     * 
     * @param width
     *          需要占据的宽度
     * @return
     *          空格字符串
     */
    private String spacesForWidth(float width)
    {
        float pixes = paint.measureText(" ");
        // Rounds the space count up and adds one more space, so the padding is wider than the
        // target. A 5-pixel space and width 22 give (22+4.5)/5 = 5.3, so 5, plus 1 = 6 spaces, or
        // 30 pixels.
        int space = (int) ((width + pixes - 0.5f) / pixes) + 1;
        StringBuilder spaces = new StringBuilder();
        for(int i = 0; i < space;i++)
        {
            spaces.append(" ");
        }
        
        return spaces.toString();
    }

    /**
     * 解析CSS代码
     * 
     * @param css
     *          CSS代码
     */
    private void parseCssClasses(String css)
    {
        // Each call replaces any earlier mapping rather than merging with it.
        if (!cssDisplayModes.isEmpty())
        {
            cssDisplayModes.clear();
        }
        
        // Lower-casing makes class names and keywords match without regard to case. Class names
        // taken from image tags are looked up as written, so only lower-case class attributes find
        // a match.
        css = css.toLowerCase();
        
        int start = 0;
        int dot;
        
        // Each '.' after the previous rule's closing brace starts a rule; the body runs from the
        // next '{' up to the following '}'.
        while ((dot = css.indexOf('.', start)) != -1)
        {
            start = css.indexOf('{', dot);
            // The class name is everything between '.' and '{', with surrounding whitespace
            // removed.
            String mode = css.substring(dot + 1, start).trim();
            String body = css.substring(start, css.indexOf('}', start));
            start = css.indexOf('}', start);
            
            // Keywords are tested in order, so a body with both block and float counts as block,
            // and right matters only with block or float. A body with none of the keywords keeps
            // flag 1. Example: '.blockcenter{ display:block;text-align:center }' gives 3.
            byte displayFlag = 1;
            if (body.indexOf("block") != -1)
            {
                if (body.indexOf("center") != -1)
                {
                    displayFlag = 3;
                }
                else if (body.indexOf("right") != -1)
                {
                    displayFlag = 2;
                }
                else
                {
                    displayFlag = 1;
                }
            }
            else if (body.indexOf("inline") != -1)
            {
                displayFlag = 4;
            }
            else if (body.indexOf("float") != -1)
            {
                if (body.indexOf("right") != -1)
                {
                    displayFlag = 6;
                }
                else
                {
                    displayFlag = 5;
                }
            }
            
            // The byte is boxed to Byte, which getDisplayMode casts back; a later rule with the
            // same class name overwrites the earlier one.
            cssDisplayModes.put(mode, displayFlag);          
        }
    }
    
    /**
     * 获取显示模式
     * 
     * @param mode
     *          CSS类名
     * @return 显示模式的ID
     */
    private byte getDisplayMode(String mode)
    {
        // An unknown class name and an empty map both fall back to flag 1, block left.
        byte flag = 1;
        
        if (!cssDisplayModes.isEmpty())
        {
            Byte value = (Byte) cssDisplayModes.get(mode);
            flag = value == null ? (byte) 1 : value.byteValue();
        }
        else
        {
            return (byte) 1;
        }
        
        return flag;
    }
    
    /**
     * 解析图片数据的标签
     * 
     * @param tag
     * 			存有图片数据的标签
     * @return 图片对象信息
     */
    private ImageInfo parseImageTag(String tag)
    {
        // 找到src
        Pattern pattern = Pattern.compile("src\\s*=\\s*[\"']?\\s*([^\\s\"']*)",
                Pattern.CASE_INSENSITIVE);
        // src is required, and without it the tag yields no image. The class, width and height
        // lookups each search the whole tag.
        Matcher matcher = pattern.matcher(tag);
        if (matcher.find())
        {
            ImageInfo ii = new ImageInfo(matcher.group(1));

            // 找到class
            pattern = Pattern.compile(
                    "class\\s*=\\s*[\"']? *([^\\s\"']*)",
                    Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(tag);
            if (matcher.find())
            {
                // The captured class value is used as is, without lower-casing.
                ii.setDisplayMode(getDisplayMode(matcher.group(1)));
            }
            else
            {
                ii.setDisplayMode((byte) 1);

            }

            float imgWidth = 0f;
            float imgHeight = 0f;

            // 找到宽度
            pattern = Pattern.compile("width\\s*=\\s*[\"']?\\s*(\\d+)",
                    Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(tag);
            // Only the run of digits after width= is taken, so a unit after it is ignored;
            // width="120px" gives 120.
            if (matcher.find())
            {
                try
                {
                    imgWidth = Float.parseFloat(matcher.group(1));
                }
                catch (NumberFormatException nfe)
                {
                }
            }

            // 找到高度
            pattern = Pattern.compile("height\\s*=\\s*[\"']?\\s*(\\d+)",
                    Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(tag);
            if (matcher.find())
            {
                try
                {
                    imgHeight = Float.parseFloat(matcher.group(1));
                }
                catch (NumberFormatException nfe)
                {
                }
            }

            // If either size is missing or zero, both become 200 by 200, so a single given
            // dimension is discarded.
            if (imgWidth <= 0 || imgHeight <= 0)
            {
                imgHeight = 200;
                imgWidth  = 200;
            }
            
            // 超出宽度时限制为可显示的宽度
            if (imgWidth > width)
            {
                // Only the width shrinks and the height is left as it is. The new width is four
                // space widths narrower than the row: a 300-pixel row with 5-pixel spaces allows
                // 280.
                imgWidth = width - 4 * paint.measureText(" ");
            }
            
            // 超出一页高度时限制为一页可显示的高度
            if (imgHeight > lineHeight * maxLines)
            {
                // The height is cut to one row less than a page. Any height up to lineHeight *
                // maxLines maps to at most maxLines rows in heightToLineCount, so with a positive
                // line height an image never needs more rows than an empty page has.
                imgHeight = lineHeight * (maxLines - 1);
            }

            ii.setSize(imgWidth, imgHeight);
            
            return ii;
        }
        
        // A tag without src yields null; buildInfo still removes the tag text from the page.
        return null;
    }
    
    /**
     * 判断是否为空白
     * 
     * @param str
     *          String的数据
     * @return
     *          如果为空白，则返回true；否则，返回false
     */
    private boolean isBlank(String str)
    {
        // True for the empty string or for whitespace only.
        return str.matches("^\\s+$") ? true : str.isEmpty();
    }
    
    /**
     * 获取页数
     * 
     * @return 页数
     */
    public int getPageCount()
    {
        // Subtracts the null placeholder at index 0.
        return pages.size() - 1;
    }
  
    /**
     * 获取指定页的数据信息
     * @param pageNum
     *            页数
     * @return
     *              该页数据的信息，页数无效时返回null
     */
    public PageInfo2 getPage(int pageNum)
    {
        // Valid page numbers run from 1 to getPageCount(); 0, negative numbers and larger numbers
        // give null.
        if (pageNum > 0 && pageNum < pages.size())
        {
            return (PageInfo2) pages.get(pageNum);
        }
        return null;
    }

    /**
     * 设置行高
     * @param height
     *          行的高度
     */
    public void setLineHeight(float height)
    {
        lineHeight = height;
    }
    
    /**
     * 设置css的样式
     * @param css
     *          css的样式
     */
    public void setCssStyle(String css)
    {
        parseCssClasses(css);
    }
    
    /**
     * 设置是否在每页重复标题
     * @param repeatTitle
     *                  true 表示标题重复
     *                  false 表示标题不重复
     */
    public void setRepeatTitle(boolean repeatTitle)
    {
        this.repeatTitle = repeatTitle;
    }
    /**
     * 创建内容的页面信息
     * 
     * @param text
     *         需要创建的内容
     * @return 创建成功返回true；否则返回false
     */
    public boolean buildInfo(String text)
    {
        TextPaint textPaint = paint;
        float w = width;
        int lines = maxLines;

        // width and maxLines must both be at least 1, so a constructor maxRows of 1 or less builds
        // nothing. Pages are appended to the existing list, so a second call adds pages after
        // those of the first.
        if (width < 1 || maxLines < 1)
        {
            Log.e("buildInfo", "build Rect is null");
            return false;
        }

        
        StringBuilder page = new StringBuilder();

        // 用于存放本页需要显示的图片
        ArrayList images = new ArrayList();

        String titleText = null;

        // offset counts characters consumed from the input, tags and newlines included; pageOffset
        // holds its value when the current page began and becomes that page's offset.
        int offset = 0;
        int pageOffset = 0;
        // Rows already used on the current page.
        int currentLine = 0;
        // Rows still narrowed by a floating image after the current one.
        int floatLineCount = 0;
        // Rows that still get floatLineText written at their start, beside a left-floating image.
        int breakCount = 0;
        // Set while a parsed image waits to be placed; the loop keeps running while it is set even
        // after the text is used up, so a trailing image still gets a page.
        boolean isImgTag = false;
        String floatLineText = null;

        String line = null;
        ImageInfo image = null;
        // floatWidth is the width reserved on the row by a floating image, and lineWidth is the
        // width already taken on the row by text or an inline image. Both are subtracted from w
        // when the next row is measured.
        float floatWidth = 0;
        float lineWidth = 0;

        // Forces another row of text to be read while an image is pending, completing the row that
        // the image waits behind.
        boolean moveNext = false;

        // 图片在当前位置放不下，尚未加入本页
        boolean imagePending = false;

        while (text.length() > 0 || isImgTag)
        {
            // A new row is read when no image is pending, or when a pending image has asked for
            // the next row first.
            if (!isImgTag || moveNext)
            {                  
                // 返回可以显示的字符数
                int mesure = textPaint.breakText(text, true, w - lineWidth - floatWidth, null);
                    //如果是一个英文单词，则不做截断
                    if(mesure < text.length())
                    {
                    	// If the break falls inside the text, it is moved back so the next row
                    	// does not start with punctuation and an English word is not split. For
                    	// 'hello world' broken after 'hello wo', idx steps back over r, o and w
                    	// and stops at the space, so the row becomes 'hello'.
                    	int idx = mesure;
                    	 // Punctuation at the break pulls the character before it down too; the
                    	 // letter loop runs afterwards, so a word that ends in punctuation moves
                    	 // down whole.
                    	 while(isPunctuation(text.charAt(idx))&&idx > 0)
                         {
                             idx--;
                             if(idx==0)
                                 break;
                         }
                         while(isLatinLetter(text.charAt(idx))&&idx > 0)
                         {
                             idx--;
                             if(idx==0)
                                 break;  
                         }
                         // If stepping back reaches the first character, the original break is
                         // kept, so this rule never leaves a row empty.
                         if (idx > 0)
                                mesure=idx;
                         else
                                  Log.e("BookInfo","all the characters are the punctuation");  
                    }  
                line = text.substring(0, mesure);

                // 如果该行有回车符，则回车后面的字符需要换到下一行
                int lf = line.indexOf('\n');
                // A newline inside the row ends it; mesure moves past the newline, so the newline
                // is consumed and not shown.
                if (lf != -1)
                {
                    line = line.substring(0, lf);
                    mesure = lf + 1;
                }

                // 在行中间是否有标签
                int tagOffset = 0;
                // Each '<' in the row is tested as a tag start. Its '>' is searched for in the
                // whole remaining text, because the row is a prefix of text and a tag may run past
                // the break.
                while ((tagOffset = line.indexOf("<", tagOffset)) != -1)
                {
                    int tagEnd = text.indexOf(">", tagOffset) + 1;
                    // With no '>' anywhere ahead, the rest of the row stays plain text.
                    if (tagEnd == 0)
                    {
                        break;
                    }

                    String tag = text.substring(tagOffset, tagEnd);
                    
                    //根据图片的flag标识判断是否含有图片
                    if (imageTagFlag(tag) != 1)
                    {
                        // Other tags stay in the row text; only image tags are removed.
                        tagOffset++;
                        continue;
                    }

                    // The row is cut just before the image tag; only the first image tag in a row
                    // is handled in each pass.
                    line = line.substring(0, tagOffset);

                    image = parseImageTag(tag);
                    if (image != null)
                    {
                        // 换行，图片将显示在新的行
                        if (lineWidth != 0)
                        {
                            page.append("\n");
                            currentLine++;
                        }
                        isImgTag = true;
                    }

                    // 图片标签本身不显示，跳过
                    mesure = tagEnd;

                    break;
                }

                // 将该行字符串从text中移除
                text = text.substring(mesure);
                // When an image tag was found, consumption stops at its end, so the text after it
                // is read as the next row.
                offset += mesure;

                // While a float is still beside the text, only lineWidth resets and floatWidth
                // stays reserved. Because this runs after the row was measured, a float of lc rows
                // narrows lc rows in all.
                if (floatLineCount > 0)
                {
                    floatLineCount--;
                    lineWidth = 0;
                }
                else
                {
                    floatWidth = 0;
                    lineWidth = 0;
                }
            }
            // 如果是图片
            if (isImgTag && !moveNext)
            {

                if (image != null)
                {

                    float w3 = image.getWidth();
                    // Rows the image covers, as computed by heightToLineCount.
                    int lc = heightToLineCount(image.getHeight());                      

                    // 显示前面的字符串
                    if (line != null && (lc + currentLine > lines
                            || (image.getDisplayMode() != 4
                            && image.getDisplayMode() != 6
                            && image.getDisplayMode() != 5)))
                    {
                        // Text before the image gets its own row when the image must move to the
                        // next page or is a block image (flags 1 to 3); inline and floating images
                        // keep that text so it can share their row.
                        page.append(line);
                        page.append('\n');
                        currentLine++;
                    }
                    
                    //如果此时图片高度显示的行数已经超过一页的范围，图片转到下一页
                    if (lc + currentLine > lines)
                    {
                        // The image does not fit, so the page is forced full and the image stays
                        // pending for the next page; the row just flushed can become the repeated
                        // title.
                        if(repeatTitle && !isBlank(line))
                        {
                        	titleText = line;
                        }
                        line = null;
                        // Setting currentLine to lines closes the page at the end of this pass.
                        currentLine = lines;
                    }
                    else
                    {
                        // Block images have already flushed the row, and an empty row is dropped.
                        if ("".equals(line) || (image.getDisplayMode() != 4
                                && image.getDisplayMode() != 6 && image.getDisplayMode() != 5))
                        {
                            line = null;
                        }

                        // The last non-blank row written before this page is repeated at its top;
                        // titleText is updated from every non-blank row, not only from headings.
                        if (repeatTitle && currentLine == 0 && titleText != null)
                        {
                            page.append(titleText);
                            page.append("\n");
                            currentLine++;
                        }

                        switch (image.getDisplayMode())
                        {
                            case 5:
                            {
                                // 左浮动图片，后面的行在左侧留出图片的宽度
                                String spaceText = spacesForWidth(w3);
                                float floatSpacingWidth = textPaint.measureText(spaceText);
                                if (line == null)
                                {
                                	lineWidth = 0;
                                }       
                                else
                                {
                                    lineWidth = textPaint.measureText(line);
                                }

                                // If text comes before the image, that text is written without a
                                // newline and the image waits. The next row is measured with w
                                // reduced by the text's width, which completes the row. The image
                                // is then placed at the left edge on the following pass.
                                if (line != null)
                                {
                                    page.append(line);
                                    moveNext = true;
                                    imagePending = true;
                                    line = null;
                                }
                                else
                                {
                                    // Placed at x 0 on the current row. Because floatLineCount is
                                    // lc - 1 and breakCount is lc, the next lc rows are measured
                                    // narrower by floatWidth and each starts with spaceText.
                                    image.setPosition(0, lineToHeight(currentLine));

                                    floatWidth = floatSpacingWidth;
                                    moveNext = false;
                                    floatLineCount = lc - 1;
                                    floatLineText = spaceText;
                                    imagePending = false;
                                    breakCount = lc;
                                }
                                break;
                            }
                            case 6:
                            {
                                // 右浮动图片，后面的行在右侧留出图片的宽度
                                float floatSpacingWidth = textPaint.measureText(spacesForWidth(w3));
                                if (line == null)
                                    lineWidth = 0;
                                else
                                    lineWidth = textPaint.measureText(line);

                                // The image and the text before it must share one row; if their
                                // widths together exceed w, the text is written and the image
                                // waits for the next row.
                                if (floatSpacingWidth + lineWidth > w)
                                {
                                    // 图片和文字不能放在同一行，新起一行显示图片和文字
                                    if (line != null)
                                        page.append(line);
                                    moveNext = true;
                                    imagePending = true;
                                    line = null;
                                }
                                else
                                {
                                    // The reserved width is wider than the image because of the
                                    // extra space spacesForWidth adds, so the image sits about one
                                    // space width left of the right edge.
                                    image.setPosition(w - floatSpacingWidth, lineToHeight(currentLine));

                                    // The text is written without a newline, and lineWidth keeps
                                    // its width, so the next row read continues beside the image.
                                    if (line != null)
                                        page.append(line);

                                    floatLineCount = lc - 1;
                                    imagePending = false;
                                    line = null;
                                    floatWidth = floatSpacingWidth;
                                }

                                break;
                            }
                            case 4:
                            {
                                // 顺排行内图片，高度不可能超过或等于一页，否则会被削掉一部分
                                String spaceText = spacesForWidth(w3);
                                float spaceWidth = textPaint.measureText(spaceText);
                                float lineValueWidth = 0;
                                if (line == null)
                                    lineValueWidth = 0;
                                else
                                    lineValueWidth = textPaint.measureText(line);

                                // If the image does not fit after the row's text, the row is
                                // closed and the image is tried again on the next pass with line
                                // null.
                                if (spaceWidth + lineValueWidth > w)
                                {
                                    // 本行放不下该图片，放到下一行

                                    if (line != null)
                                        page.append(line);

                                    page.append('\n');
                                    line = null;
                                    currentLine++;
                                    imagePending = true;

                                }
                                else
                                {
                                    // The image's top is at the current row. lc - 1 blank rows
                                    // follow, and the text and padding go on the image's last row,
                                    // so later text continues beside its bottom.
                                    image.setPosition(lineValueWidth, lineToHeight(currentLine));

                                    for (int i = 0; i < lc - 1; i++)
                                    {
                                        page.append("\n");
                                        currentLine++;
                                    }

                                    if (line != null)
                                        page.append(line);

                                    page.append(spacesForWidth(w3));

                                    // Makes the next row's measurement start after the image.
                                    lineWidth = lineValueWidth + spaceWidth;
                                    line = null;
                                    imagePending = false;
                                }

                                break;
                            }                           
                            case 3:
                            {

                                // Centred: w 300 and image width 200 give x 50. lc blank rows
                                // reserve the image's height; flag 2 and the default case differ
                                // from this only in x.
                                image.setPosition((w - w3) / 2, lineToHeight(currentLine));

                                for (int i = 0; i < lc; i++)
                                {
                                    page.append("\n");
                                    currentLine++;
                                }

                                break;
                            }
                            case 2:
                            {
                                image.setPosition(w - w3, lineToHeight(currentLine));

                                for (int i = 0; i < lc; i++)
                                {
                                    page.append("\n");
                                    currentLine++;
                                }
                                break;
                            }
                            default:
                            {

                                // Flag 1, and any flag not listed, places the image at the left
                                // edge.
                                image.setPosition(0, lineToHeight(currentLine));

                                for (int i = 0; i < lc; i++)
                                {
                                    page.append("\n");
                                    currentLine++;
                                }
                                break;
                            }
                        }

                        // Only a placed image joins this page's list and clears the pending state;
                        // otherwise the loop comes back to it.
                        if (!imagePending)
                        {
                            images.add(image);
                            isImgTag = false;
                            image = null;
                        }
                    }

                }
                else
                {
                    // An image that failed to parse cannot be placed, so the pending state is
                    // dropped.
                    isImgTag = false;
                }
            }

            // 非图片

            if (!isImgTag || moveNext)
            {
                if (line != null)
                {
                    // 左浮动图片旁的行，先在行首留出图片的宽度
                    if (breakCount > 0 && (floatLineText != null))
                    {
                        page.append(floatLineText);
                        breakCount--;
                    }
                    else
                        floatLineText = null;

                    if (repeatTitle && currentLine == 0 && titleText != null)
                    {
                        page.append(titleText);
                        page.append('\n');
                        currentLine++;
                    }

                    page.append(line);
                    page.append('\n');
                    
                    if (repeatTitle && !isBlank(line))
                    {
                        titleText = line;
                    }

                    line = null;
                    currentLine++;
                    moveNext = false;
                }
            }

            // 加入页面列表，开始计算新页面
            if (currentLine >= lines || text.length() == 0)
            {
                // A page closes when its rows are full or the text is used up, and its trailing
                // newline is dropped. pages.size() before the add is the new page's number because
                // of the placeholder at index 0.
                PageInfo2 pageinfo = new PageInfo2(page.toString().substring(0,page.length() - (page.length() > 0
                        && page.charAt(page.length() - 1) == '\n' ? 1 : 0)), pages
                        .size(), pageOffset);

                if (!images.isEmpty())
                {
                    // The page gets a copy of the list, so clearing the list for the next page
                    // leaves this page's images in place; the ImageInfo objects themselves are
                    // shared.
                    pageinfo.setImages((ArrayList) images.clone());
                    images.clear();
                }

                pages.add(pageinfo);

                currentLine = 0;
                page.delete(0, page.length());
                // The next page starts at the characters consumed so far; if the first page
                // consumed 812 characters, the second page's offset is 812.
                pageOffset = offset;
            }
        }

        // Asks for a garbage collection once the pass is done; the method returns true whenever
        // the loop finishes.
        System.gc();
        return true;
    }
}
