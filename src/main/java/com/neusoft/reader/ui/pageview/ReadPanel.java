package com.neusoft.reader.ui.pageview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 读取每页的文字和图片
 * 
 *
 */
public class ReadPanel extends RelativeLayout
{
    /**
     * layout, to positon textview
     */
    private android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    /**
     * Context
     */
    private Context context = null;

    /**
     * display the text, and handle the Event
     */
    private ImageTextView textView = null;

    /**
     * the current page Number
     */
    private int currentPage = 1;

    /**
     * the lineSpacing of Text
     */
    private float lineSpacing = 1.0f;

    /**
     * the widht for draw text
     */
    private int viewWidth = 0;

    /**
     * the height for draw text
     */
    private int viewHeight = 0;

    /**
     * the lines can be displayed on each page
     */
    private int linesPerPage = 1;

    /**
     * the book info
     */
    private BookInfo bookInfo = null;

    /**
     * the text need to be showed
     */
    private String pageText;
    
    /**
     * the css style
     */
    private String css = ".blockleft{ display:block }.blockcenter{ display:block;text-align:center }.inlineimg{ display:inline }.floatright{ float:right }.floatleft{ float:left }";
    
    /**
     * font size of text
     */
    private int fontSize = 16;
    
    /**
     * whether the layout is properly prepared or not.
     */
    private boolean layoutReady = false;

    /**
     * mark param indicate that whether the call to create is just "Call page parsing "
     */
    private boolean pendingParse = false;
    
    /**
     * if set true, the title line is repeated at the top of each page
     */
    private boolean repeatTitle = false;
    /**
     * if set not null, will notify this observer that parsing is complete or error 
     */
    ParsingStatusObserver parsingStatusObserver;

    public ReadPanel(Context context)
    {
        super(context);
        this.context = context;
        setLayoutParams(layoutParams);
        initTextView();
    }

    public ReadPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setLayoutParams(layoutParams);
        initTextView();
    }

    /**
     * 初始化Text
     */
    private void initTextView()
    {
        textView = new ImageTextView(context);
        addView(textView, layoutParams);
        textView.setListener(new SelectionListener(this));
    }

    /**
     * 根据页数显示内容
     * 
     * @param num
     *              页数
     */
    private void showPage(int num)
    {
        // Clamped to the range 1 to getPageCount(). With no pages it ends at 1, and
        // showPageContent reports failure.
        currentPage = num;

        if (currentPage > getPageCount())
            currentPage = getPageCount();

        if (currentPage <= 0)
        {
            currentPage = 1;
        }

        if (!showPageContent(currentPage))
        {
            Log.e("ReadPanel", "Error mBook is null!!");
        }
    }

    /**
     * 显示字符文字
     * @param text
     *          需要显示的字符文字
     */
    private void showText(String text)
    {
        textView.setText(text, TextView.BufferType.EDITABLE);
    }

    /**
     * 设置图片的标签
     * @param images
     *          图片的列表
     */
    private void setImageTags(ArrayList images)
    {
        textView.setImages(images);
    }

    /**
     * 设置字符文字的样式
     */
    private void applyTextStyle()
    {
        // lineSpacing is passed as the multiplier, and no extra pixels are added.
        textView.setLineSpacing(0, lineSpacing);
        textView.setTextSize(fontSize);
    }

    /**
     * 将解析后的页面内容设置到文字显示中
     * 
     * @param pageNum
     *              解析后的第几页
     * @return 是否将解析后的内容写入到文字表现中
     *          
     */
    private boolean showPageContent(int pageNum)
    {
        if (pageNum > 0 && pageNum <= getPageCount() && bookInfo != null)
        {
            showText(bookInfo.getPage(pageNum).getText());
            setImageTags(bookInfo.getPage(pageNum).getImages());
            return true;
        }
        return false;
    }

    /**
     * 解析内容
     * 
     * @param text
     *          需要解析的内容
     * @return 如果解析成功，则返回true；否则返回false
     */
    private boolean buildPages(String text)
    {
        try
        {
            if (text.length() == 0)
            {
                showText("\u00c2\u00e4\u2020\u00cb\u03a9\u03a9\u00c2\u00a7\u00b1\u00cb\u00a5\u2022");
                return false;
            }

            if (bookInfo == null)
            {
                // An existing instance keeps the paint, width and line count it was built with.
                // startPageParsing clears it first because buildInfo appends to the page list
                // rather than replacing it.
                bookInfo = new BookInfo(getTextPaint(), viewWidth, linesPerPage);
            }

            // Line height must be set before buildInfo, which uses it to turn image heights into
            // line counts.
            bookInfo.setLineHeight(measureLineHeight());
            bookInfo.setRepeatTitle(this.repeatTitle); //设置标题重复
            bookInfo.setCssStyle(css);
            bookInfo.buildInfo(text);

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 测算行的高度
     * 
     * @return 行的高度
     */
    private int measureLineHeight()
    {
        try
        {
            return textView.getLineHeight();
        }
        catch (Exception e)
        {
            // A failed lookup yields 0.
            return 0;
        }
    }

    /**
     * 重新对输入的内容解析，产生新的页面内容
     * 
     * @param text
     *            输入的文字内容
     */
    private void parseAndNotify(String text)
    {
        if (buildPages(text))
        {
            // An observer must be registered before any parse runs, because it is called without a
            // null check.
            parsingStatusObserver.parsingStatusNotify(ParsingStatusObserver.SUCCESS);
        }
        else
        {
            parsingStatusObserver.parsingStatusNotify(ParsingStatusObserver.FAILD);
        }
    }

    private TextPaint getTextPaint()
    {
        return textView.getPaint();
    }
    
    /**
     *    重置解析的状态
     */
    private void resetParsing()
    { 
        currentPage = 1;
        bookInfo = null;
    }

    /**
     * 重新布局
     */
    private void recalcLayout()
    {
        applyTextStyle();

        viewWidth = textView.getWidth();
        viewHeight = textView.getHeight();

        // Uses integer division. A height of 600 and a line height of 40 give 16 lines, of which
        // BookInfo uses 15.
        linesPerPage = (viewHeight + measureLineHeight()) / measureLineHeight();
    }
    
    /**
     * 清除被选的内容
     */
    public void clearSelected()
    {
       textView.clearSelection();
    }
    
    /**
     * 创建内容信息
     * @return
     *        创建成功返回对象；否则返回null
     */
    public BookInfo createBookInfo()
    {
        BookInfo book = null;
        try
        {
            // Returns null until a layout pass or layoutChanged(width, height) has set the size.
            if (viewWidth != 0 && linesPerPage != 0)
            {
                book = new BookInfo(getTextPaint(), viewWidth, linesPerPage);
                book.setLineHeight(measureLineHeight());
                book.setRepeatTitle(this.repeatTitle); //设置标题重复
                book.setCssStyle(css);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            book = null;
        }
        return book;
    }
    
    /**
     * enable the touch function
     * @param canTouch
     *              whether or not to enable touch function
     */
    public void enableTouch(boolean canTouch)
    {
        textView.setTouchEnabled(canTouch);
    }
    
    /**
     *    获取当前页数
     * @return 当前页数
     *        页数
     */
    public int getCurrentPageNum()
    {
        return currentPage;
    }

    public int getFontSize()
    {
        return fontSize;
    }
    
    /**
     *  根据页数获取位置
     * @param pageNum
     *             页数
     * 
     * @return 页数所在的位置
     */
    public int getOffsetByPage(int pageNum)
    {
        if (pageNum > 0 && bookInfo != null)
        {
            return bookInfo.getPage(pageNum).getOffset();
        }

        Log.e("ReadPanel", "getOffestByPage() param is error! or mbook is null!" + pageNum);
        return -1;
    }
    
    /**
     *  根据位置获取页号
     * @param offset
     *              位置
     * @return 位置对应的页号
     */
    public int getPageByOffset(int offset)
    {
        if (offset >= 0 && bookInfo != null)
        {
            if (offset == 0)
                return 1;

            int i;
            // Returns the page before the first page that starts past offset. An offset past the
            // last start returns the last page. With starts at 0, 500 and 1000, offset 700 gives
            // page 2 and offset 1200 gives page 3.
            for (i = 1; i <= getPageCount(); i++)
            {
                if (bookInfo.getPage(i).getOffset() > offset)
                    break;
            }

            return i > getPageCount() ? i = getPageCount() : i - 1;
        }

        Log.e("ReadPanel", "getPageByOffset() param is error!or mbook is null!" + offset);
        return -1;
    }

    /**
     * 获取总页数
     * 
     * @return 总页数
     */
    public int getPageCount()
    {
        if (bookInfo != null)
            return bookInfo.getPageCount();
        
        Log.e("ReadPanel", "getTotalPage() mBook is null!");
            return 0;
    }
    
    /**
     * 判断是否当前选中的图片是否在显示屏上显示
     * @param source
     *            选中图片的src内容
     * @return 如果选择的图片露在当前显示的页上，返回true；否则返回false
     */
    public boolean imageInCurrentScreen(String source)
    {
        // Matches when a stored source contains the given string.
        ArrayList list = bookInfo.getPage(currentPage).getImages();
        if (list != null)
        {
            Iterator iter = list.iterator();
            while (iter.hasNext())
            {
                if (-1 != ((ImageInfo) iter.next()).getSource().indexOf(source))
                    return true;
            }
        }
        return false;
    }

    /**
     * 布局设置改变
     */
    public void layoutChanged()
    {
        // The next onLayout recomputes the size and line count and runs any queued parse.
        layoutReady = false;
    }

    /**
     * 布局设置改变
     * @param width
     *          布局宽度
     * @param height
     *          布局高度
     */
    public void layoutChanged(int width, int height)
    {
            viewWidth = width;
            viewHeight = height;
            linesPerPage = (viewHeight + measureLineHeight()) / measureLineHeight();
    }
    
    /**
     *    
     * @see android.widget.RelativeLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Runs once per layoutChanged() call, not on every layout pass.
        if(!layoutReady)
        {
            layoutReady = true;
            
            recalcLayout();

            // startPageParsing sees layoutReady already set, so it parses now instead of queueing
            // again.
            if (pendingParse)
            {
                startPageParsing(pageText);
                pendingParse = false;
            }
        }
    }

    /**
     * 刷新
     */
    public void refresh()
    {
        startPageParsing(pageText);
    }
    
    /**
     * register a parsing status observer
     * @param statusObserver
     */
    public void registerParsingStatusObserver(
            ParsingStatusObserver statusObserver)
    {
        parsingStatusObserver = statusObserver;
    }

    /**
     * 跳转到指定的页
     * @param pageNum
     *              页数
     */
    public void seekToPageByNum(int pageNum)
    {
        if (getPageCount() != 0 && pageNum != 0)
        {
            showPage(pageNum);
        }
        else
            Log.e("ReadPanel", "dispSpecifyPageText() ERROR not build");
    }

    /**
     * 跳转到指定位置的页
     * @param srcOffset
     *             指定位置的页
     */
    public void seekToPageBySrcOffset(int srcOffset)
    {
        // A -1 from an invalid offset passes the check in seekToPageByNum, and showPage clamps it
        // to page 1.
        currentPage = getPageByOffset(srcOffset);
        seekToPageByNum(currentPage);
    }

    /**
     * set the css style
     * @param css
     *           the css style
     */
    public void setCSS(String css)
    {
        if (css == null)
        {
            // BookInfo parses these into blockleft 1, blockcenter 3, inlineimg 4, floatright 6 and
            // floatleft 5.
            this.css = ".blockleft{ display:block }.blockcenter{ display:block;text-align:center }.inlineimg{ display:inline }.floatright{ float:right }.floatleft{ float:left }";
        }
        else
        {
            this.css = css;
        }
    }
    
    /**
     * 设置当前的页
     * @param num
     *          页数
     */
    public void setCurrentPageByNum(int num)
    {
        currentPage = num;
    }

    /**
     * 设置字符文字的大小
     * @param size
     *          字符的大小
     */
    public void setFontSize(int size)
    {
        fontSize = size;

        // Only the size and line count are recomputed. Pages already built stay as they are until
        // refresh.
        recalcLayout();
    }

    /**
     * 设置所选择文字内容的背景
     * @param highlightColor
     *              选择文字背景所使用的颜色
     */
    public void setHightlightColor(int highlightColor)
    {
        textView.setHighlightColor(highlightColor);
    }
    
    /**
     *  设置行间的间隔
     * @param spacing
     *          行间距
     */
    public void setLineSpace(float spacing)
    {
        lineSpacing =  spacing;

        recalcLayout();
    }

    /**
     * 设置页面的信息
     * @param info
     *          页面的信息
     */
    public void setParsedBookInfo(BookInfo info)
    {
        bookInfo = info;
    }
    
    /**
     * 设置文字是否能被选择
     * @param isSelectable
     *                  true  可被选择
     *                  false 不能被选择
     */
    public void setSelectAble(boolean isSelectable)
    {
       textView.setSelectable(isSelectable);
    }
    
    /**
     *  设置字符文字的颜色
     * @param color
     *              一种显示颜色
     */
    public void setTextColor(int color)
    {
        textView.setTextColor(color);
    }

    /**
     * 开始解析页面
     * 
     * @param text
     *            需要解析的文字
     * 
     */
    public void startPageParsing(String text)
    {
        pageText = text;

        // Before the first layout the text is only stored. Later calls before layout replace it,
        // and onLayout parses the last one stored.
        if (!layoutReady)
            pendingParse = true;
        else
        {
            resetParsing();
            parseAndNotify(pageText);
        }
    }
    
    /**
     * turn on/off draw cache for the text view
     * @param b
     *          true  turn on
     *          false turn off
     */
    public void switchDrawCache(boolean b)
    {
        textView.setCacheEnabled(b);
    } 
}
