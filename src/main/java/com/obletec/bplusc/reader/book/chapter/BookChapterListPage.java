/*
 * Shows a book's chapter catalog as one scrolling list. A page-load callback supplies the next or
 * previous page. setChapterData flattens each ChapterGroup into a generated group-header item
 * followed by that group's children. It stores the result in a flat item list, which the inner
 * adapter reads directly. The adapter picks a row layout from each item's type, recycling a row
 * only when the row's holder has the same type. When the footer asks for more, the request goes to
 * loadListener, preferring the next page over the previous one. release() clears the list view,
 * data, adapter and context references.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ChapterLoadCallback;
import com.obletec.utils.chapter.ChapterCatalog;
import com.obletec.utils.chapter.ChapterEntry;
import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.chapter.ChapterListItem;
import com.obletec.utils.chapter.LatestChapterItem;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍章节列表页面
 */
public class BookChapterListPage extends LinearLayout implements XListView.LoadMoreListener,
		ChapterListView {

	Context context;

	private XListView listView;

	private LayoutInflater inflater;

	/**
	 * 章节分组列表
	 */
	private ArrayList<ChapterGroup> chapterList;

	/**
	 * This flat list is the adapter's backing data: a group-header entry followed by that group's
	 * chapters, then the next group. It starts empty so getCount works before any data arrives.
	 * release() sets it to null, and setChapterData recreates it.
	 */
	private List<ChapterListItem> items = new ArrayList<ChapterListItem>();

	ChapterCatalog chapterInfo;

	String contentId;

	private String highlightChapterId;

	String bigLogo;

	String authorName;

	String bookName;

	ChapterLoadCallback loadListener;

	/**
	 * Opaque ARGB colours: black for ordinary rows, and blue for the chapter whose id equals
	 * highlightChapterId, ignoring case.
	 */
	private int normalColor = 0xff000000;

	private int highlightColor = 0xff0000ff;
	
	/**
	 * The last setChapterData call sets these three flags. onLoadMore checks hasNext before
	 * hasPrevious, and onFooterState uses complete to choose the footer hint.
	 */
	boolean complete = false;
	boolean hasNext = false;
	boolean hasPrevious = false;

	private Handler handler;

	private int sortMode = 1;
	private int chapterStyle = 1;

	private ChapterAdapter adapter;

	/**
	 * While refreshing is true, setChapterData stores the catalog but leaves the list untouched
	 * and only marks pendingRefresh.
	 */
	boolean refreshing = false;
	boolean pendingRefresh = false;

	private TextView bottomText;

	private AbsListView.OnScrollListener scrollListener = new ChapterListScrollListener(this);

	private OnClickListener clickListener = new ChapterItemClickListener(this);

	/**
	 * Package-level helper that clears the page's pendingRefresh flag; it always returns false.
	 */
	static boolean resetPendingRefresh(BookChapterListPage page) {
		page.pendingRefresh = false;
		return false;
	}

	public BookChapterListPage(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public BookChapterListPage(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		initView();
	}
	
	@SuppressLint("NewApi")
	public BookChapterListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * The layout must be inflated into this view before findViewById can find the footer text and
	 * the list. Load-more starts disabled, and the first applied setChapterData turns it on. The
	 * transparent ColorDrawable(0) selector hides the touch highlight, and removing the divider
	 * keeps rows flush.
	 */
	private void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_chapterlist_layout, this);

		handler = new Handler();
		bottomText = (TextView)findViewById(R.id.book_chapterlist_page_bottom);
		listView = (XListView)this.findViewById(R.id.chapter_list_view);
		listView.setLoadMoreEnabled(false);
		listView.initFooter();
		listView.setLoadMoreListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(new ColorDrawable(0));
		adapter = new ChapterAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public final void onFooterState(int state) {
		switch (state) {
			case 3:
				if (complete) {
					listView.setFooterHint(context.getResources().getString(com.obletec.web.R.string.xlistview_footer_hint_complete));
				}else{
					listView.setFooterHint(context.getResources().getString(com.obletec.web.R.string.xlistview_footer_hint_no_more));
				}
				break;
			case 4:
				listView.setFooterHint((String)null);
				break;
			default:
				listView.setFooterHint((String)null);
				break;
		}

	}

	@Override
	public final void onLoadMore() {
		if(loadListener != null){
			// 依据当前章节基点，往前或者往后翻
			if(hasNext){
				loadListener.loadNextPage();
			}else if(hasPrevious){
				loadListener.loadPreviousPage();
			}else{
				listView.setFooterHint(context.getResources().getString(com.obletec.web.R.string.xlistview_footer_hint_complete));
			}
		}
	}

	@Override
	public final void setChapterData(ChapterCatalog chapter, boolean hasNext, boolean complete, boolean hasPrevious){
		this.chapterInfo = chapter;
		this.complete = complete;
		this.hasNext = hasNext;
		this.hasPrevious = hasPrevious;
		if(chapterInfo != null){
			if(refreshing){
				pendingRefresh = true;
			}else{
				if(pendingRefresh){
					pendingRefresh = false;
				}
				// items is null after release(), so it is recreated before filling.
				if(items == null){
					items = new ArrayList<ChapterListItem>();
				}
				items.clear();
				chapterList = chapterInfo.getGroups();
				if(chapterList != null){
					int count = chapterList.size();
					for(int i = 0; i < count; i++){
						ChapterGroup group = chapterList.get(i);
						String title = group.getTitle();
						if(title == null){
							title = context.getString(com.obletec.web.R.string.abstract_contentlist);
						}
						// 分组标题
						items.add(new ChapterListItem(2, title));
						if(group.getChildren() != null){
							items.addAll(group.getChildren());
						}
					}
				}
				adapter.notifyDataSetChanged();
				// The adapter is notified before load-more is switched on, so the footer appears
				// only with data. stopLoadMore then ends any load-more in progress.
				if(!listView.isLoadMoreEnabled()){
					listView.setLoadMoreEnabled(true);
				}
				listView.stopLoadMore();
			}
		}
	}

	@Override
	public final void setBookInfo(String contentId, String bigLogo, String author, String bookName) {
		this.contentId = contentId;
		this.bigLogo = bigLogo;
		this.authorName = author;
		this.bookName = bookName;

	}

	@Override
	public final boolean isListAtTop() {
		// 判断首个元素完整显示且第一个元素，才认为到顶
		boolean isOnTop = true;
		ListView listView=this.listView;
		if (listView.getChildCount() > 0) {
			int fvi = listView.getFirstVisiblePosition();
			Rect frameRect = new Rect();
			View view = listView.getChildAt(0);
			view.getGlobalVisibleRect(frameRect);
			if (fvi != 0 || frameRect.bottom - frameRect.top < view.getHeight()) {
				isOnTop = false;
			}
		}
		return isOnTop;
	}

	@Override
	public final void notifyDataChanged() {
		if(listView != null && adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void setLoadListener(ChapterLoadCallback load) {
		loadListener = load;
	}

	/**
	 * 释放资源
	 */
	@Override
	public final void release() {
		if(listView != null){
			listView.destroyDrawingCache();
			listView.setAdapter(null);
			listView = null;
		}
		bottomText = null;
		if(chapterInfo != null){
			chapterInfo.release();
			chapterInfo = null;
		}
		if(chapterList != null){
			chapterList.clear();
			chapterList = null;
		}
		if(items != null){
			items.clear();
			items = null;
		}
		contentId = null;
		bigLogo = null;
		authorName = null;
		adapter = null;
		highlightChapterId = null;
		inflater = null;
		loadListener = null;
		this.removeAllViews();
		setBackgroundDrawable(null);
		context = null;
		clickListener = null;
	}

	@Override
	public final void restoreAdapter() {
		if(listView != null){
			listView.setAdapter(adapter);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the outer page's items list; an item's id is simply its position.
	 */
	final class ChapterAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int id) {
			return id;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ChapterListItem item = items.get(position);
			int type = item.getType();
			View view = convertView;
			ChapterViewHolder holder = null;
			switch (type) {
				case 3:
					// 章节
					if(convertView != null && ((ChapterViewHolder)convertView.getTag()).viewType == type){
						view = convertView;
						holder = (ChapterViewHolder) view.getTag();
					}else{
						view = inflater.inflate(R.layout.book_chapter_list_item, null);
						holder = new ChapterViewHolder(item.getType());
						holder.title = (TextView)view.findViewById(R.id.book_chapter_list_item_text);
						holder.reminder = (FreeReminderTextView)view.findViewById(R.id.book_chapter_list_item_icon);
						view.setTag(holder);
					}
					if (holder.title != null) {
						holder.title.setText(item.getTitle());
						if (highlightChapterId != null
								&& highlightChapterId.equalsIgnoreCase(item.getChapterId())) {
							holder.title.setTextColor(highlightColor);
						} else {
							holder.title.setTextColor(normalColor);
						}
					}

					holder.bind(item);
					// A type-3 item is cast to ChapterEntry. A free flag of 0 shows the free
					// reminder, and any other value hides it.
					if (((ChapterEntry) item).getFreeFlag() == 0) {
						holder.reminder.setVisibility(View.VISIBLE);
						holder.reminder.setTextColor(getResources().getColor(com.obletec.web.R.color.free_reminder_color));
					} else {
						holder.reminder.setVisibility(View.GONE);
					}
					break;
				case 0:
				case 2:
					// 分组
					if(convertView != null && ((ChapterViewHolder)convertView.getTag()).viewType == type){
						view = convertView;
						holder = (ChapterViewHolder) view.getTag();
					}else{
						view = inflater.inflate(R.layout.book_title_chapter_item, null);
						holder = new ChapterViewHolder(item.getType());
						holder.title = (TextView) view.findViewById(R.id.block_separator_comm);
						view.setTag(holder);
					}
					holder.bind(item);
					if (holder.title != null) {
						holder.title.setText(item.getTitle());
					}
					break;
				case 4:
				case 5:
					// 加载更多
					if(convertView != null && ((ChapterViewHolder)convertView.getTag()).viewType == type){
						view = convertView;
						holder = (ChapterViewHolder) view.getTag();
					}else{
						view = inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
						holder = new ChapterViewHolder(item.getType());
						holder.title = (TextView) view.findViewById(R.id.more_chapter_text);
						view.setTag(holder);
					}
					holder.bind(item);
					if (holder.title != null) {
						holder.title.setText(item.getTitle());
						holder.title.setTextColor(normalColor);
					}
					break;
				case 1:
					// 最新章节
					LatestChapterItem latest = (LatestChapterItem) item;
					// Reads the same type again before the holder check.
					type = item.getType();
					if(convertView != null && ((ChapterViewHolder)convertView.getTag()).viewType == type){
						view = convertView;
						holder = (ChapterViewHolder) view.getTag();
					}else{
						view = inflater.inflate(R.layout.book_lastest_chapter_ite, null);
						holder = new ChapterViewHolder(item.getType());
						holder.title = (TextView) view.findViewById(com.obletec.web.R.id.text);
						holder.updateTime = (TextView) view.findViewById(R.id.updatetime);
						holder.icon = (ImageView) view.findViewById(com.obletec.web.R.id.icon);
						view.setTag(holder);
					}
					if(latest.prefix == null){
						holder.title.setText(latest.title);
					}else{
						// The prefix and the title are joined by two spaces.
						holder.title.setText(latest.prefix + "  " + latest.title);
					}

					if(latest.updateTime != null){
						holder.updateTime.setText("更新时间："+latest.updateTime);
					}else{
						holder.updateTime.setText("缺省更新时间");
					}
					holder.bind(item);
					holder.icon.setImageResource(R.drawable.cmcc_reader_icon_new);
					holder.updateTime.setTextColor(normalColor);
					holder.title.setTextColor(normalColor);
					break;
				default:
					break;
			}
			if(view != null){
				// Every returned row shares the single click listener, which release() sets to
				// null.
				view.setOnClickListener(clickListener);
			}
			return view;

		}
	}
}
