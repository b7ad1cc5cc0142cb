/*
 * Shows a block of entries whose rows each hold a short label button and a name. Tapping a row
 * opens the book abstract screen; tapping the label opens a monthly detail screen for layout types
 * 3 to 5. Two nearly identical adapters are built over the same entry list. The first recycles row
 * views and is set on the inner list; the second inflates each row anew, adds its own row click
 * handler and is handed to the base class. Both pass the base class's page id, block id and base
 * catalog id to the screens they start, while moreAction forwards the catalog id to NewMainScreen.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BoutiqueMonthDetail_New;
import com.renvilia.reader.ui.CMListView;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class SubjectPayMonthBlock extends BaseBlock
{
	
	/**
	 * Maximum number of characters shown on a label button. A label ABCDEFG is shown as ABCD,
	 * while the full label still goes into the monthly detail intent.
	 */
	private static final int NAME_LENGTH = 4;
	
	private SubjectPayMonthBlockAdapter mAdapter = null;
	private SubjectPayMonthBlockAdapter2 mAdapter2 = null;
	
	private ListView mList;
	
	/** 每一个按钮项的height（px）大小 */
	private int mHeight;
	
	/**
	 * Catalog id kept for moreAction; a null or empty value makes moreAction do nothing.
	 */
	private String mCatalogId;
	
	@Override
    public void clearDump()
    {
    	super.clearDump();
    	mList = null;
    	mAdapter = null;
    	mAdapter2 = null;
    	mCatalogId = null;
    }
	
	public SubjectPayMonthBlock(Context context, String blockName, ArrayList<Entry> entrys, String catalogId,
			boolean more)
	{
		super(context, blockName, more, catalogId);
		// Both adapters read the same entries list, not copies of it.
		mAdapter = new SubjectPayMonthBlockAdapter(mContextBlock, entrys);
		mAdapter2 = new SubjectPayMonthBlockAdapter2(mContextBlock, entrys);
		// The base class is given the second adapter, while initView sets the first one on the
		// inner list.
		super.mAdapter = mAdapter2;
		mCatalogId = catalogId;
		initView();
	}
	
	@Override
	protected void initLinearLayout()
	{
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
	}
	
	public void moreAction()
	{
		// Nothing happens unless a non-empty catalog id was given and the NewMainScreen singleton
		// exists.
		if (null != mCatalogId && mCatalogId.length() > 0)
		{
			if (null != NewMainScreen.Instance_2())
			{
				Intent i = new Intent();
				i.putExtra("default_tab_catalogId", mCatalogId);
				NewMainScreen.Instance_2().startBoutiqueFromBlockMore(i);
			}
		}
	}
	
	/**
	 * 根据布局中按钮的个数来设置精品专题的高度
	 */
	public void setListViewHeight()
	{
		// Height is the per-row height times the first adapter's row count; for example 3 entries
		// at 60 px give 180 px. It relies on initView having set mList and mHeight.
		mList.getLayoutParams().height = mHeight * mAdapter.getCount();
	}
	
	private void initView()
	{
		// The dimension is read in pixels and truncated to an int.
		mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.ListItem_height_layout);
		
		// The inner list view is expected to be a CMListView; the cast fails otherwise.
		mList = (CMListView) mLinearLayout.findViewById(R.id.block_inner_list);
		mList.setFocusable(false);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
			{
				// Any exception while resolving the entry or starting BookAbstract is caught and
				// only printed, so a failed tap leaves the screen as it was.
				try
				{
					Entry entry = (Entry) (mList.getAdapter().getItem(pos));
					String contentId = entry.id;
					Intent i = new Intent(mContextBlock, BookAbstract.class);
					i.putExtra("CONTENT_ID_TAG", contentId);
					i.putExtra("SpecialArea_ID", mBaseCatalogId);
					i.putExtra("PAGE_ID_TAG", mPageId);
					i.putExtra("BLOCK_ID_TAG", mBlockId);
					mContextBlock.startActivity(i);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void setListFirstPo()
	{
		if (mList != null)
		{
			mList.setSelection(0);
		}
	}

	@Override
	public void setListLastPo()
	{
		if (mList != null)
		{
			// Moves the selection to the last row, at index count minus one.
			mList.setSelection(mList.getCount() - 1);
		}
	}

	@Override
	public void setFocusFalse()
	{
		if (null != mList)
		{
			// Focusability is changed only when the list has rows; an empty list keeps its current
			// state, and setFocusTrue follows the same rule.
			if (mList.getCount() > 0)
			{
				mList.setFocusable(false);
			}
		}
	}

	@Override
	public void setFocusTrue()
	{
		if (null != mList)
		{
			if (mList.getCount() > 0)
			{
				mList.setFocusable(true);
			}
		}
		
	}
	
	/**
	 * An inner class, so its click handlers read the block's mBlockId and mPageId at the time they
	 * run.
	 */
	private final class SubjectPayMonthBlockAdapter extends BaseAdapter
	{
		
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<Entry> mItems;
		
		public SubjectPayMonthBlockAdapter(Context context, ArrayList<Entry> list)
		{
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = list;
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
		    View v;
		    ViewCache views;
		    // A recycled row reuses the ViewCache stored in its tag, and a new row gets a fresh
		    // one. Either way the child views are looked up again and the tag is reset.
		    if (convertView == null)
		    {
		        views = new ViewCache();
		        v = mInflater.inflate(R.layout.subject_paymonth_block_item, parent, false);
		    }
		    else
		    {
		        v = convertView;
		        views = (ViewCache) v.getTag();
		    }
		    final Entry entry = (Entry) mItems.get(position);
            views.label = (Button) v.findViewById(R.id.catalog_button);
            // The label button is non-focusable so the row itself can still receive the list's
            // item clicks.
            views.label.setFocusable(false);  
            views.name = (TextView) v.findViewById(R.id.catalog_book_text);
		    // The tag must be set before bindView, which takes the ViewCache from it.
		    v.setTag(views);
		    bindView(v, entry);
		    return v;
		}
		
		protected void bindView(View v, final Entry entry)
		{
            ViewCache views = (ViewCache) v.getTag();
            String label = entry.label;
			// A missing label shows as empty text; a longer one is cut to NAME_LENGTH characters.
			if (null == label)
			{
				label = "";
			}
			else if (label.length() > NAME_LENGTH)
			{
				label = label.substring(0, NAME_LENGTH);
			}
		    views.label.setText(label);
		    views.label.setOnClickListener(new Button.OnClickListener() 
		    {
		        public void onClick(View v) 
		        {
		        	String catalogType = entry.layoutType;
		        	String contentId = entry.catalogId;
		        	
		    	    // A missing or empty layout type does nothing. Otherwise it is parsed as an
		    	    // int, so a non-numeric value makes Integer.parseInt throw
		    	    // NumberFormatException.
		    	    if ((null != catalogType) && (catalogType.length() > 0))
		    	    {
		    	    	int type = Integer.parseInt(catalogType);
		    	    	// Only types 3, 4 and 5 start the monthly detail screen; any other number
		    	    	// is ignored.
		    	    	switch(type)
		    	    	{
		    	    	case 3:
		    	    	case 4:
		    	    	case 5:
		    	    		Intent month = new Intent(mContext,BoutiqueMonthDetail_New.class);
		    	    		month.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", contentId);
		    	    		// The full, untruncated label is passed here, not the shortened text
		    	    		// shown on the button.
		    	    		month.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", entry.label);
		    	    		month.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", mBlockId);
		    	    		month.putExtra("CHANGE_TITLE", false);
		    	    		month.putExtra("PAGE_ID_TAG", mPageId);
		    	    		month.putExtra("BLOCK_ID_TAG", mBlockId);
		    	    		mContext.startActivity(month);
		    	    		break;
						}
		    	    }
		        }
		    });
			String name = entry.name;
			// A missing name shows as empty text.
			if (null == name)
			{
				name = "";
			}
			views.name.setText(name);
		}
		
		class ViewCache
		{
			public Button label;
			public TextView name;
		}
	}
	
	/**
	 * Binds rows the same way as the first adapter, but each row is inflated anew with no view
	 * recycling and gets its own click handler.
	 */
	private final class SubjectPayMonthBlockAdapter2 extends BaseAdapter
	{
		
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<Entry> mItems;
		
		public SubjectPayMonthBlockAdapter2(Context context, ArrayList<Entry> list)
		{
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = list;
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
		    View v;
		    ViewCache views;
		    v = mInflater.inflate(R.layout.subject_paymonth_block_item, parent, false);
		    Entry entry = (Entry) mItems.get(position);
		    views = new ViewCache();
            views.label = (Button) v.findViewById(R.id.catalog_button);
            views.label.setFocusable(false);  
            views.name = (TextView) v.findViewById(R.id.catalog_book_text);
		    v.setTag(views);
		    bindView(v, entry);
		    // The handler re-reads the entry from mItems at click time by the captured position.
		    // It sends the same extras as the list's item click handler in initView.
		    v.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Entry entry = (Entry) mItems.get(position);
					// 点击跳转到书籍摘要
					String contentId = entry.id;
					Intent i = new Intent(mContextBlock, BookAbstract.class);
					i.putExtra("CONTENT_ID_TAG", contentId);
					i.putExtra("SpecialArea_ID", mBaseCatalogId);
					i.putExtra("PAGE_ID_TAG", mPageId);
					i.putExtra("BLOCK_ID_TAG", mBlockId);
					mContextBlock.startActivity(i);
				}
			});
		    return v;
		}
		
		/**
		 * Matches the first adapter's bindView: the label is cut to NAME_LENGTH, types 3 to 5 open
		 * the monthly detail screen, and null texts are shown as empty.
		 */
		protected void bindView(View v, final Entry entry)
		{
            ViewCache views = (ViewCache) v.getTag();
            String label = entry.label;
			if (null == label)
			{
				label = "";
			}
			else if (label.length() > NAME_LENGTH)
			{
				label = label.substring(0, NAME_LENGTH);
			}
		    views.label.setText(label);
		    views.label.setOnClickListener(new Button.OnClickListener() 
		    {
		        public void onClick(View v) 
		        {
		        	String catalogType = entry.layoutType;
		        	String contentId = entry.catalogId;
		        	
		    	    if ((null != catalogType) && (catalogType.length() > 0))
		    	    {
		    	    	int type = Integer.parseInt(catalogType);
		    	    	switch(type)
		    	    	{
		    	    	case 3:
		    	    	case 4:
		    	    	case 5:
		    	    		Intent month = new Intent(mContext,BoutiqueMonthDetail_New.class);
		    	    		month.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", contentId);
		    	    		month.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", entry.label);
		    	    		month.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", mBlockId);
		    	    		month.putExtra("CHANGE_TITLE", false);
		    	    		month.putExtra("PAGE_ID_TAG", mPageId);
		    	    		month.putExtra("BLOCK_ID_TAG", mBlockId);
		    	    		mContext.startActivity(month);
		    	    		break;
						}
		    	    }
		        }
		    });
			String name = entry.name;
			if (null == name)
			{
				name = "";
			}
			views.name.setText(name);
		}
		
		class ViewCache
		{
			public Button label;
			public TextView name;
		}
	}
	
}
