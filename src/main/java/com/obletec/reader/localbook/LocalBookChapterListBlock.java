/*
 * A list view of chapter titles with one highlighted selection. setChapters stores the list and
 * attaches a single reused adapter whose rows read that list on each bind. setSelectedChapter and
 * setItemTextColor change fields the adapter reads and then ask it to redraw. Clicks go to
 * ItemClickListener, which reports through ChapterSelectListener, and clearChapters detaches the
 * adapter so it does not read a null list.
 */
package com.obletec.reader.localbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.ui.ReaderThemeConfig;
import com.obletec.utils.preferences.AppPreferences;

import java.util.List;

/**
 * 列表类：显示章节列表
 */
public class LocalBookChapterListBlock extends RelativeLayout 
{
	protected final String logTag = "LocalBookChapterListBlock";

	private Context context;

	private LayoutInflater inflater;

    private ChapterAdapter adapter;
    
    /**
     * 章节类列表
     */
    List<Chapter> chapters;

    /**
     * 回调接口，章节被点击时通知
     */
    ChapterSelectListener chapterSelectListener;

	private ListView listView;

	/**
	 * Matched in getView by subtitle when the row has one, otherwise by chapter offset, not by
	 * object identity.
	 */
	private Chapter selectedChapter;

	/**
	 * 为 true 时，空标题的章节显示为首页文字
	 */
	public boolean showFirstPageLabel;

    private int itemTextColor;

	/**
	 * 设置回调接口
	 * @param listener 回调接口类，章节被点击时调用
	 */
	public final void setChapterSelectListener(ChapterSelectListener listener)
	{
		this.chapterSelectListener = listener;
	}

    /**
     * 设置章节列表，通过此方法该列表类会显示一个章节列表
     */
    public final void setChapters(List<Chapter> chapters)
    {
        // The list is kept by reference, not copied, so changes the caller makes show on the next
        // redraw.
        this.chapters = chapters;

        if (adapter == null)
        {
        	adapter = new ChapterAdapter();
        }
    	// With a null list the adapter is detached, because its getCount would throw on
    	// chapters.size().
    	if (chapters != null)
    	{
    		listView.setAdapter(adapter);
            try
            {
                // indexOf gives -1 when the selection is absent or null.
                int pos = this.chapters.indexOf(selectedChapter);
                listView.setSelection(pos);
            }
            catch (Exception e)
            {
                e.printStackTrace ( );
            }

    	}
    	else
    	{
    		listView.setAdapter(null);
    	}
    }

	/**
	 * 设置选中的章节，同时该项会在列表里高亮显示
     * @param selected 选中章节，将用高亮方式显示
     */
	public final void setSelectedChapter(Chapter selected)
	{
		selectedChapter = selected;
		// The redraw recolours rows, because the highlight is decided in getView.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
        // Before any list is set, indexOf on the null list throws and the catch skips scrolling.
        try
        {
            int pos = chapters.indexOf(selectedChapter);
            listView.setSelection(pos);
        }
        catch (Exception e)
        {
            e.printStackTrace ( );
        }

	}

    public final void clearChapters()
    {
    	// The adapter is detached together with nulling the list, because getCount would otherwise
    	// throw on the next layout.
    	chapters = null;
		listView.setAdapter(null);
    }

	/**
	 * The View holder for caching the TextView of a chapter item.
	 */
	final class ChapterViewHolder 
	{
		TextView titleView;
	}

	/**
	 * The adapter used to present the individual chapter titles,  returning a
	 * ChapterViewHolder per item.
	 */
	public final class ChapterAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater;

		public ChapterAdapter() 
		{
			inflater = LayoutInflater.from(context);
		}

		public final int getCount() 
		{
			return chapters.size();
		}

		public final Object getItem(int position) 
		{
			return chapters.get(position);
		}

		public final long getItemId(int position) 
		{
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) 
		{
			ChapterViewHolder holder;
			// Rows are recycled: a new row caches its TextView in a holder stored as the view tag,
			// and a reused row fetches it back.
			if (convertView == null) 
			{
				holder = new ChapterViewHolder();
				convertView = inflater.inflate(
						R.layout.localbook_chapterlist_item, null);
				holder.titleView = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ChapterViewHolder)convertView.getTag();
			}

			/** 
			 * 章节的索引记录了 href值和 offset值两种
			 */
			Chapter chapter = chapters.get(position);

			String chapterTitleString = chapter.title;
            String chapterHrefString = chapter.subtitle;
            long chapterOffSet = chapter.chapterOffset;

			// The default colour is set first on every bind so that a recycled row which was
			// highlighted loses that colour.
			holder.titleView.setTextColor(itemTextColor);
			
			// The theme is reread from preferences on each bind, forced to 5 in night mode, and
			// indexes the highlight colours.
			int theme = AppPreferences.getBookReaderTheme();
			if (AppPreferences.isNightTheme()) 
            {
				theme = 5;
			}

			if (selectedChapter != null) 
			{
				// Rows with a non-empty subtitle match the selection by subtitle text, and rows
				// without one match by offset. Example: a row with an empty subtitle and offset
				// 1200 is highlighted when the selected chapter's offset is 1200.
				if (chapterHrefString != null && chapterHrefString.length() > 0) 
				{
					if (chapterHrefString.equals(selectedChapter.subtitle)) 
					{
						try 
						{
							holder.titleView.setTextColor(ReaderThemeConfig.pageColors[theme]);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
                else
                {
                    if (chapterOffSet == selectedChapter.chapterOffset)
                    {
                        try
                        {
                            holder.titleView.setTextColor(ReaderThemeConfig.pageColors[theme]);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace ( );
                        }
                    }
                }
			}

			// Only an empty or null title is replaced, and only while showFirstPageLabel is set,
			// which ChapterListPage does for page 1.
			if (showFirstPageLabel)
			{
				if (chapterTitleString == null || chapterTitleString.length() == 0)
				{
					chapterTitleString = context.getString(R.string.chapter_first_page);
				}
			}

			holder.titleView.setText(chapterTitleString);
			return (convertView);
		}
	}

	public interface ChapterSelectListener
	{
		public void onChapterSelected(Chapter selected);
	}
	
	public LocalBookChapterListBlock(Context context)
	{
		this(context, null);
	}

	public LocalBookChapterListBlock(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
		this.context = context;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.readlocal_chapterlist_block, this);

		listView = (ListView) findViewById(R.id.localbook_chapterlist_block_list);
		listView.setDivider(this.context.getResources().getDrawable(
				R.drawable.content_background_devider));
		listView.setDividerHeight(1);
		listView.setSelector(this.context.getResources().getDrawable(
				R.drawable.blocklist_item_bg));
		listView.setFocusable(true);
		listView.setVerticalScrollBarEnabled(false);
		// The field initializer for itemClickListener runs right after super, so the field is
		// already set here even though it is declared below.
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Forwards the clicked chapter to the listener.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * The stored colour applies on the next bind; notifying the adapter forces the visible rows to
	 * rebind.
	 */
	public final void setItemTextColor(int Color)
	{
		itemTextColor = Color;
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
}
