/*
 * Hosts a themed chapter list page inside the reader: the constructor inflates the layout, reads
 * the day or night theme and creates the list block. setChapters copies the supplied list and
 * posts message 1 to the handler, which shows the block and calls updatePage to compute the page
 * window and hand the list to the block. Selections from the block go through
 * ChapterSelectForwarder, and the back button goes through BackClickListener. The cancelled flag,
 * set when the loading dialog is backed out, blocks display until reset clears it along with the
 * list.
 */
package com.obletec.reader.localbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.parser.TextPageParser;
import com.obletec.reader.ui.ReaderThemeConfig;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面类：主页面各元素的初始化页面，数据的跳转显示等等
 */
@SuppressLint("Instantiatable")
public final class ChapterListPage extends RelativeLayout
{
	private final String logTag = "LocalBookChapterList";

	private RelativeLayout mainPage;

	/**
	 * Cast to Activity in the constructor and to LocalBookReader by the click and selection
	 * handlers, so it must be that activity.
	 */
	Context context;

    private RelativeLayout titleBar;

    /**
     * 主要的根据数据往下加东西的Layout
     */
	LinearLayout pageLayout;

	TextView chapterListButton;

	LocalBookChapterListBlock chapterListBlock;

	/**
	 * 章节列表，负责存储总体数据
	 */
	List<Chapter> chapters;

	Dialog loadingDialog;

	private String selectedTitle;
	
	private String selectedHref;

	private boolean dataLoaded;

	private int pageCount = 0;
	
	private int pageNumber = 1;

	/**
	 * Page numbers start at pageBase (1), so the first page is firstPageIndex + pageBase and each
	 * page spans pageSize entries.
	 */
	private final int firstPageIndex = 0;
	private final int pageBase = 1;
    private final int pageSize = 200;

	private TextView loadingText;

	private boolean nightMode;

	public ImageView backButton;

	private DisplayMetrics metrics;

	private ImageView separatorLine;

	public int themeIndex;

	/**
	 * Whether the bottom text visibility still has to be set on the next page update.
	 */
	private boolean needsInit = false;

	/**
	 * Stopped when the loading dialog is cancelled.
	 */
	private TextPageParser readerController;

	private int backgroundColor;

    protected int textColor;

	/**
	 * Set when the loading dialog is backed out; while true, setChapters and the handler skip
	 * showing the list, and only reset clears it.
	 */
	boolean cancelled = false;

	/**
	 * True when the shown list is the single first-page entry the handler inserted for an empty
	 * list.
	 */
	boolean usingPlaceholder = false;

	private Handler handler = new ChapterHandler(this);
	
	private LocalBookChapterListBlock.ChapterSelectListener chapterSelectListener = new ChapterSelectForwarder(this);

	private OnClickListener backClickListener;
	
	private TextView titleUnderLine;
	
	private int pageStart = 0;
	
	private int pageEnd = 0;

    private TextView bottomText;
	public ChapterListPage(Context context)
	{
		super(context);

		this.context = context;
		backClickListener = new BackClickListener( this ) ;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.readlocal_chapter_main_page, this);

		/** 
		 * 首次分页时需要设置底部提示的可见性
		 */
		needsInit = true;

		metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		/** 
		 * 初始化页面各种元素
		 */
		mainPage = (RelativeLayout) findViewById(R.id.localbook_chapterlist_main_page);
		pageLayout = (LinearLayout) findViewById(R.id.localbook_chapterlist_page_layout);
		chapterListButton = (TextView) findViewById(R.id.read_chapter_list);
		separatorLine = (ImageView) findViewById(R.id.read_chapter_list_below_line);
		titleUnderLine = (TextView) findViewById(R.id.title_under_line);
        bottomText = (TextView) findViewById(R.id.localbook_chapterlist_page_bottom);

		/** 
		 * 判断当前模式，包括日间模式和夜间模式
		 */
		nightMode = AppPreferences.isNightTheme();
		// Night mode forces theme index 5, the same index applyTheme checks for the night
		// separator colour; otherwise the stored reader theme is used.
		if (nightMode)
		{
			themeIndex = 5;
		}
		else
		{
			themeIndex = AppPreferences.getBookReaderTheme();
		}

		// An out-of-range theme index throws here; the catch leaves both colours at 0 and
		// construction continues.
		try
		{
			backgroundColor = ReaderThemeConfig.textColors[themeIndex];

			textColor = ReaderThemeConfig.highlightColors[themeIndex];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		chapterListBlock = new LocalBookChapterListBlock(context);
        chapterListBlock.setItemTextColor(textColor);
		chapterListBlock.setChapterSelectListener(chapterSelectListener);
	
		try
		{
			titleUnderLine.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		titleBar = (RelativeLayout) findViewById(R.id.title_bar_layout);
		backButton = (ImageView) findViewById(R.id.back_to_reader);
		backButton.setOnClickListener(backClickListener);

		loadingText = (TextView) findViewById(R.id.localbook_chapterlist_loading_text);
		loadingText.setVisibility(View.VISIBLE);

		if (nightMode)
		{
			backButton.setBackgroundResource(R.drawable.back_to_reader_night);
		}
		else
		{
			backButton.setBackgroundResource(R.drawable.back_to_reader_day);
		}

	} // 初始化方法到此结束

    /**
     * 设置页面章节列表信息，该方法用来直接显示章节列表
     * @param chapters 读取到的章节列表信息
     */
	public final void setChapters(List<Chapter> chapters)
	{
		if (loadingText != null)
		{
			loadingText.setVisibility(View.GONE);
		}

		// The caller's list is copied into a new ArrayList, so neither later changes to it nor the
		// placeholder the handler may add cross between the two; null becomes an empty list.
		this.chapters = new ArrayList<Chapter>();
		if (chapters != null)
		{
			this.chapters.addAll(chapters);
		}
		if (!cancelled)
		{
			dataLoaded = true;
			pageCount = computePageCount();
			pageNumber = 1;
			// Display goes through the handler instead of happening here, so the views are changed
			// on the handler's thread.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 计算当前页范围，并把章节列表交给列表块显示
	 */
	final void updatePage()
	{
		if (chapters != null)
		{
			// Bottom text visibility is decided once after each reset; with the counts
			// computePageCount produces (0 or 1), this takes the hidden branch.
			if (needsInit)
			{
				/** 只有一页时隐藏底部提示 */
				if (pageCount <= 1)
				{
					bottomText.setVisibility(View.GONE);
				}
				else
				{
					bottomText.setVisibility(View.VISIBLE);
				}
				needsInit = false;
				
			}
			
			// Example: with 350 chapters, page 1 gives pageStart 0 and pageEnd 200, while page 2
			// gives 200 and 350.
			pageStart = (pageNumber - pageBase) * pageSize; 
			pageEnd = pageStart + pageSize < chapters.size() ? 
					pageStart + pageSize : chapters.size();
			
			List<Chapter> currentChapters = chapters;
			
			// Only page 1 lets the block show untitled chapters with the first-page label.
			if (pageNumber == firstPageIndex + pageBase)
			{
				chapterListBlock.showFirstPageLabel = true;
			}
			else
			{
				chapterListBlock.showFirstPageLabel = false;
			}
			
			chapterListBlock.setChapters(currentChapters);
		}
	}

	/**
	 * Yields 0 for a null list and 1 otherwise, whatever the list's length.
	 */
	private int computePageCount()
	{
		return (chapters == null) ? 0 : 1;
	}

	/**
	 * 让阅读器停止加载
	 */
	public final void closeReader()
	{
		if (readerController != null)
		{
			readerController.stop();
		}
	}

	/**
	 * 在列表中选中并定位到指定章节
	 * @param chapter 要选中的章节
	 */
	public final void showChapter(Chapter chapter)
	{
		if (chapterListBlock != null)
		{
			if (chapters != null)
			{
			    // indexOf relies on Chapter.equals and gives -1 when the chapter is absent.
			    pageStart = chapters.indexOf(chapter);
				pageCount = computePageCount();
				// Moves to page 1 only when another page is shown, which avoids rebuilding the
				// block's adapter for nothing.
				if (pageNumber != firstPageIndex + pageBase)
				{
					pageNumber = firstPageIndex + pageBase;
					updatePage();
				}
				chapterListBlock.setSelectedChapter(chapter);
			}
		}
	}

    /**
     * Returns the page to its pre-load state: loading text shown, list and block emptied, and
     * needsInit and cancelled reset so the next setChapters displays the list and decides the
     * bottom text again.
     */
    public final void reset()
    {
		if (loadingText != null)
		{
			loadingText.setVisibility(View.VISIBLE);
		}
        if (chapters != null)
        {
            chapters.clear();
            chapters = null;
        }
        if (chapterListBlock != null)
        {
            chapterListBlock.clearChapters();
        }

        dataLoaded = false;
        needsInit = true;
        cancelled = false;
    }

	/**
	 * Rereads the colours for themeNumber; if the lookup throws, the previous colours stay. The
	 * back button image still follows the nightMode read at construction, while the separator
	 * follows index 5.
	 */
	public final void applyTheme(int themeNumber)
    {
		Integer[] backs = ReaderThemeConfig.backgroundImagesNoFrame;
		
		themeIndex = themeNumber;

		try
		{
			backgroundColor = ReaderThemeConfig.textColors[themeIndex];

			textColor = ReaderThemeConfig.highlightColors[themeIndex];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		mainPage.setBackgroundColor(backgroundColor);
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		pageLayout.setBackgroundColor(Color.TRANSPARENT);

        chapterListButton.setTextColor(textColor);
        if (themeIndex == 5)
        {
            separatorLine.setBackgroundColor(context.getResources().getColor(R.color.booklist_title_click_night_color));
        }
        else
        {
            separatorLine.setBackgroundColor(context.getResources().getColor(R.color.booklist_title_click_color));
        }

		titleUnderLine.setBackgroundColor(ReaderThemeConfig.paperColors[themeIndex]);
		
		if (chapterListBlock != null)
		{
			chapterListBlock.setItemTextColor(textColor);
		}
		
		if (nightMode)
		{
			backButton.setBackgroundResource(R.drawable.back_to_reader_night);
		}
		else
		{
			backButton.setBackgroundResource(R.drawable.back_to_reader_day);
		}

	}

	/**
     * 设置章节列表页面的标题
	 * @param title 新的标题
     */
	public final void setPageTitle(String title)
	{
		chapterListButton.setText(title);
	}

}
