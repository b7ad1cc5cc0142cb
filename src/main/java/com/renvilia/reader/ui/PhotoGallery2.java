/*
 * Builds a horizontally scrolling strip of book covers from an inflated layout, with a title line
 * under it, and enlarges whichever cover is selected. The inner adapter creates one frame per
 * gallery slot, each holding a cover image with a shade image over it. It stores these in the
 * outer class's three parallel lists, which the selection listener later indexes by gallery
 * position to resize covers. With three or more books the adapter pads two duplicate slots at each
 * end, and the listener jumps from a padded slot to the matching real slot so scrolling appears to
 * wrap. Callers build this with a Context, create the adapter through this instance, then pass it
 * to setAdapter.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.block.BaseBlock.Entry;

import java.util.ArrayList;

public class PhotoGallery2
{
	/**
	 * Log tag passed to every NLog call in the selection listener.
	 */
	private final static String Tag = "PhotoGallery2";
	private View mView = null;
	private CMGallery mGallery = null;
	private LayoutInflater mInflater = null;
	private LinearLayout mLinearLayout = null;
	private TextView mTopText = null;
	private TextView mBelowText = null;
	private Context mViewContxt = null;
	/**
	 * Parallel lists: index i in all three is the same gallery slot, so they must stay the same
	 * length; only the adapter constructor clears and fills them.
	 */
	private ArrayList<FrameLayout> mFrameLayouts = new ArrayList<FrameLayout>();
	private ArrayList<ImageView> mCoverImageViews = new ArrayList<ImageView>();
	private ArrayList<ImageView> mShadeImageViews = new ArrayList<ImageView>();

	private CircleImageAdapter mAdapter;
	/**
	 * Titles longer than this are cut to 9 characters plus "...", so the shown text never exceeds
	 * 12 characters.
	 */
	private static final int BELOW_TEXT_LENGTH = 12;
	/**Tag:封面在中间的情况*/
	private static final Integer VIEW_BIG = 0;
	/**Tag:封面在两边的情况*/
	private static final Integer VIEW_SMALL = 1;
	
	/**
	 * Leaves the inflater and every view null; only the Context constructor inflates the layout
	 * the other methods use.
	 */
	public PhotoGallery2()
	{
		
	}
	
	public PhotoGallery2(Context context)
	{
		mViewContxt = context;
		// The inflater is kept only for initView, which must run after it is set.
		mInflater = (LayoutInflater)mViewContxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	private void initView()
	{
		// Inflated with no parent, so the caller has to attach getPhotoGalleryView() to a visible
		// hierarchy itself.
		mView = mInflater.inflate(R.layout.photo_gallery2, null);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.photo_gallery2_layout);
		mGallery = (CMGallery) mView.findViewById(R.id.gallery2);
		mTopText = (TextView) mView.findViewById(R.id.photo_gallery2_top_text);
		mBelowText = (TextView) mView.findViewById(R.id.photo_gallery2_below_text);
		// The top line starts hidden and appears only after setTopTextVisiable is called with
		// View.VISIBLE.
		mTopText.setVisibility(View.INVISIBLE);
	}
	
	public LinearLayout getGalleryRelativeLayout()
	{
		// Looked up by id on each call rather than cached in a field.
		return (LinearLayout) mView.findViewById(R.id.gallery2_linear);
	}
	
	public void setTopTextVisiable(int flag)
	{
		// The flag is one of the View visibility constants, such as VISIBLE, INVISIBLE or GONE.
		mTopText.setVisibility(flag);
	}
	
	/**
	 * The adapter must be an inner instance created from this object, because its constructor
	 * fills the view lists the listener reads by position.
	 */
	public void setAdapter(CircleImageAdapter mCircleImageAdapter)
	{ 
		mAdapter = mCircleImageAdapter;
		mGallery.setAdapter(mAdapter);
		setGalleryOnItemSelected();
	}
	
	private void setGalleryOnItemSelected()
	{
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override  
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				NLog.i(Tag, "onItemSelected");
				NLog.i(Tag, "Position:" + String.valueOf(position));
				NLog.i(Tag, "itemId:" + String.valueOf(id));
				// Stays equal to position unless a padded duplicate slot was selected.
				int newPosition = position;
				Gallery gallery = (Gallery) parent;
				
				// 少于三本时特殊处理
				if(gallery.getCount() < 3)
				{
					// With one book there is nothing to shrink, so only the selected cover and
					// shade are enlarged and no entry tag changes.
					if(gallery.getCount() == 1)
					{
						//如果书架中只有一本书的处理:
						int iCoverWidth = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigIcon_width);
						int iCoverHeight = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigIcon_height);
						FrameLayout.LayoutParams IMAGEVIEWCOVER_PARAMS = new FrameLayout.LayoutParams(
								iCoverWidth, iCoverHeight, Gravity.CENTER);
						
						// With fewer than three books there is no padding, so gallery positions
						// equal list indices and can index the view lists directly.
						ImageView bigTouchCoverImage = (ImageView) mCoverImageViews.get(position);
						bigTouchCoverImage.setLayoutParams(IMAGEVIEWCOVER_PARAMS);
						bigTouchCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
						bigTouchCoverImage.setTag(VIEW_BIG);

						iCoverWidth = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigCover_width);
						iCoverHeight = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigCover_height);
						FrameLayout.LayoutParams IMAGEVIEWSHADE_PARAMS = new FrameLayout.LayoutParams(
								iCoverWidth, iCoverHeight, Gravity.RIGHT |Gravity.TOP);
						// The shade sits at the top right of the frame and is shifted by a left
						// padding taken from the dimension resources.
						ImageView bigTouchShadeImage = (ImageView) mShadeImageViews.get(position);
						bigTouchShadeImage.setLayoutParams(IMAGEVIEWSHADE_PARAMS);
						int iLeftPadding = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft);
						bigTouchShadeImage.setPadding(iLeftPadding, 0, 0, 0);
						bigTouchShadeImage.setScaleType(ImageView.ScaleType.FIT_XY);
						
					}
					else if(gallery.getCount() == 2)
					{
						//如果书架中只有两本书的处理:
						int iCoverWidth = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigIcon_width);
						int iCoverHeight = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigIcon_height);
						FrameLayout.LayoutParams IMAGEVIEWCOVER_PARAMS = new FrameLayout.LayoutParams(
								iCoverWidth, iCoverHeight, Gravity.CENTER);
						
						ImageView bigTouchCoverImage = (ImageView) mCoverImageViews.get(position);
						bigTouchCoverImage.setLayoutParams(IMAGEVIEWCOVER_PARAMS);
						bigTouchCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
						bigTouchCoverImage.setTag(VIEW_BIG);

						iCoverWidth = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigCover_width);
						iCoverHeight = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigCover_height);
						FrameLayout.LayoutParams IMAGEVIEWSHADE_PARAMS = new FrameLayout.LayoutParams(
								iCoverWidth, iCoverHeight, Gravity.RIGHT |Gravity.TOP);
						ImageView bigTouchShadeImage = (ImageView) mShadeImageViews.get(position);
						bigTouchShadeImage.setLayoutParams(IMAGEVIEWSHADE_PARAMS);
						int iLeftPadding = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft);
						bigTouchShadeImage.setPadding(iLeftPadding, 0, 0, 0);
						bigTouchShadeImage.setScaleType(ImageView.ScaleType.FIT_XY);
						
						// The selected entry is tagged big and the other of the two is tagged
						// small.
						mAdapter.setEntryTag(VIEW_BIG, position);
						mAdapter.setEntryTag(VIEW_SMALL, 1 - position);
						// Picks the unselected slot: position 1 gives 0 and position 0 gives 1,
						// the same as 1 - position.
						int newPosition1;
						if((position+1)>1)
						{
							newPosition1 = 0;
						}
						else
						{
							newPosition1 = 1;
						}
				
						iCoverWidth = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockSmallIcon_width);
						iCoverHeight = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockSmallIcon_height);
						FrameLayout.LayoutParams IMAGEVIEWCOVER_PARAMS1 = new FrameLayout.LayoutParams(
								iCoverWidth, iCoverHeight, Gravity.CENTER);
						
						ImageView smallTouchCoverImage = (ImageView) mCoverImageViews.get(newPosition1);
						smallTouchCoverImage.setLayoutParams(IMAGEVIEWCOVER_PARAMS1);
						smallTouchCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
						smallTouchCoverImage.setTag(VIEW_SMALL);
						
						iCoverWidth = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockSmallCover_width);
						iCoverHeight = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockSmallCover_height);
						FrameLayout.LayoutParams IMAGEVIEWSHADE_PARAMS1 = new FrameLayout.LayoutParams(
								iCoverWidth, iCoverHeight, Gravity.TOP);
						ImageView smallTouchShadeImage = (ImageView) mShadeImageViews.get(newPosition1);
						smallTouchShadeImage.setLayoutParams(IMAGEVIEWSHADE_PARAMS1);
						iLeftPadding = (int)mViewContxt.getResources().
						getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft);
						smallTouchShadeImage.setPadding(iLeftPadding, 0, 0, 0);
						smallTouchShadeImage.setScaleType(ImageView.ScaleType.FIT_XY);
						
					}
					else
					{
						// Reached only with an empty gallery, where there is no cover to resize or
						// title to show.
						return;
					}
					try 
					{
						//设置下方的标题文字
						if(mAdapter != null)
						{
							NLog.e(Tag, "mAdapter.count:" + String.valueOf(mAdapter.getCount()));
							// getListItem returns null for an out-of-range index; the
							// NullPointerException that entry.label would then throw is caught
							// below and only logged.
							Entry entry = mAdapter.getListItem(position);
							String title = entry.label;
							setBelowText(title);
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					// Selects the same position that was just reported.
					gallery.setSelection(position);
					
				}
				else // 否则，三本及以上按照无限轮播处理.
				{
					// Maps a padded end slot to the real slot showing the same book. With 5 books
					// the count is 9 and slots 0..8 show books 3,4,0,1,2,3,4,0,1. Slot 1 maps to 6
					// (book 4), slot 0 to 5 (book 3), slot 7 to 2 (book 0) and slot 8 to 3 (book
					// 1).
					if(position == 1)
					{
						newPosition = gallery.getCount() - 3; 
					}
					else if(position == 0)
					{
						newPosition = gallery.getCount() - 4; 
					}
					else if(position == gallery.getCount() - 2)
					{
						newPosition = 2;
					}
					else if(position ==  gallery.getCount() - 1)
					{
						newPosition = 3;
					}
							
					NLog.i(Tag, "newPosition:" + String.valueOf(newPosition));
					NLog.e(Tag, "setGalleryOnItemSelected ");
					int iCoverWidth = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockBigIcon_width);
					int iCoverHeight = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockBigIcon_height);
					FrameLayout.LayoutParams IMAGEVIEWCOVER_PARAMS = new FrameLayout.LayoutParams(
							iCoverWidth, iCoverHeight, Gravity.CENTER);
					
					// After remapping, newPosition lies between 2 and count-3, so newPosition-1
					// and newPosition+1 are both valid indexes into the view lists.
					ImageView bigTouchCoverImage = (ImageView) mCoverImageViews.get(newPosition);
					bigTouchCoverImage.setLayoutParams(IMAGEVIEWCOVER_PARAMS);
					bigTouchCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
					bigTouchCoverImage.setTag(VIEW_BIG);
	
					iCoverWidth = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockBigCover_width);
					iCoverHeight = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockBigCover_height);
					FrameLayout.LayoutParams IMAGEVIEWSHADE_PARAMS = new FrameLayout.LayoutParams(
							iCoverWidth, iCoverHeight, Gravity.RIGHT |Gravity.TOP);
					ImageView bigTouchShadeImage = (ImageView) mShadeImageViews.get(newPosition);
					bigTouchShadeImage.setLayoutParams(IMAGEVIEWSHADE_PARAMS);
					int iLeftPadding = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft);
					bigTouchShadeImage.setPadding(iLeftPadding, 0, 0, 0);
					bigTouchShadeImage.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// Duplicate slots share one Entry object, so tagging an entry here also tags
					// its duplicate at the other end.
					mAdapter.setEntryTag(VIEW_BIG, newPosition);
					mAdapter.setEntryTag(VIEW_SMALL, newPosition-1);
					mAdapter.setEntryTag(VIEW_SMALL, newPosition+1);
					
					iCoverWidth = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockSmallIcon_width);
					iCoverHeight = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockSmallIcon_height);
					FrameLayout.LayoutParams IMAGEVIEWCOVER_PARAMS1 = new FrameLayout.LayoutParams(
							iCoverWidth, iCoverHeight, Gravity.CENTER);
	
					// The neighbours on both sides are shrunk, and they share one set of small
					// cover and shade layout params.
					ImageView smallLeftCoverImage = (ImageView) mCoverImageViews.get(newPosition - 1);
					smallLeftCoverImage.setLayoutParams(IMAGEVIEWCOVER_PARAMS1);
					smallLeftCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
					smallLeftCoverImage.setTag(VIEW_SMALL);
					
					iCoverWidth = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockSmallCover_width);
					iCoverHeight = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockSmallCover_height);
					FrameLayout.LayoutParams IMAGEVIEWSHADE_PARAMS1 = new FrameLayout.LayoutParams(
							iCoverWidth, iCoverHeight, Gravity.TOP);
					ImageView smallLeftShadeImage = (ImageView) mShadeImageViews.get(newPosition - 1);
					smallLeftShadeImage.setLayoutParams(IMAGEVIEWSHADE_PARAMS1);
					iLeftPadding = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft);
					smallLeftShadeImage.setPadding(iLeftPadding, 0, 0, 0);
					smallLeftShadeImage.setScaleType(ImageView.ScaleType.FIT_XY);
					
					ImageView smallRightCoverImage = (ImageView) mCoverImageViews.get(newPosition + 1);
					smallRightCoverImage.setLayoutParams(IMAGEVIEWCOVER_PARAMS1);
					smallRightCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
					smallRightCoverImage.setTag(VIEW_SMALL);
					
					ImageView smallRightShadeImage = (ImageView) mShadeImageViews.get(newPosition + 1);
					smallRightShadeImage.setLayoutParams(IMAGEVIEWSHADE_PARAMS1);
					iLeftPadding = (int)mViewContxt.getResources().
							getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft);
					smallRightShadeImage.setPadding(iLeftPadding, 0, 0, 0);
					smallRightShadeImage.setScaleType(ImageView.ScaleType.FIT_XY);
					
					
					try 
					{
						//设置下方的标题文字
						if(mAdapter != null)
						{
							NLog.e(Tag, "mAdapter.count:" + String.valueOf(mAdapter.getCount()));
							// Uses the original position rather than newPosition; both slots hold
							// the same Entry, so the title is the same.
							Entry entry = mAdapter.getListItem(position);
							String title = entry.label;
							setBelowText(title);
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					// Moves the selection only when a padded slot was hit, so the visible strip
					// lands on the matching real copy.
					if(newPosition != position)
					{
						gallery.setSelection(newPosition);
					}
					
					
				}
            } 

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
			
		});
	}
	
	/**
	 * Splits the gallery width left over after three small covers into fifths and uses one fifth
	 * as the left and right padding. For example, with a width of 600 and a cover width of 150,
	 * the leftover is 150 and each side gets 30.
	 */
	private void resetSpace()
	{
		int btotalwidth = mGallery.getWidth()-
		(int)mViewContxt.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width)*3;
		mGallery.setPadding(btotalwidth/5, 0, btotalwidth/5, 0);
	}
	
	public View getPhotoGalleryView()
	{
		return mView;
	}

	public Gallery getGallery() 
	{
		return mGallery;
	}
	
	public LinearLayout getLinearLayout()
	{
		return mLinearLayout;
	}
	
	public TextView getTopText()
	{
		return mTopText;
	}
	
	public TextView getBelowText()
	{
		return mBelowText;
	}
	
	public void setTopText(String text)
	{
		// Null or empty text is ignored and the previous text stays.
		if(text != null && text.length() > 0)
		{
			// The text is wrapped in an underline tag and shown in blue.
			mTopText.setText(Html.fromHtml("<u>" + text + "</u>"));
			mTopText.setTextColor(Color.BLUE);
		}
	}
	
	public void setBelowText(String text)
	{
		// Null or empty text leaves the previous title in place.
		if(text != null && text.length() > 0)
		{
			String title = text;
			if(title.length() > BELOW_TEXT_LENGTH)
			{
				// A 15-character title keeps its first 9 characters plus "...", giving 12
				// characters.
				title = (new StringBuilder()).append(title.substring(0, BELOW_TEXT_LENGTH - 3)).append("...").toString();
			}
			mBelowText.setText(title);
		}
	}
	
	/**
	 * Prebuilds every slot's frame up front instead of recycling views, so the listener can resize
	 * the exact views the gallery shows.
	 */
	public class CircleImageAdapter extends BaseAdapter
	{
		// The context which the Adapter is running in.  
		private Context mContext = null;
		// The number of entries to display.  
		private int mNumberOfDrawables = 0;
		/**封面数据列表 */
		private ArrayList<Entry> mList = null;
		
        public CircleImageAdapter(Context context, ArrayList<Entry> list)
        {  
                mContext = context;  

                try 
				{
                	// If list is null the exception is caught and the count stays 0, so no slots
                	// are built.
                	mNumberOfDrawables = list.size();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

                mList = new ArrayList<Entry>();
                // Clears the outer lists so a new adapter replaces the previous adapter's frames
                // instead of appending to them.
                mFrameLayouts.clear();
                mCoverImageViews.clear();
                mShadeImageViews.clear();
                // Loops over the padded count, so the duplicate end slots get frames of their own.
                for(int i=0; i<this.getCount(); i++)
                {
                	FrameLayout mFrameLayout = new FrameLayout(mContext);
                	ImageView coverImageView = new ImageView(mContext);
                	ImageView shadeImageView = new ImageView(mContext);
                	
            		// Every cover starts at the small size; the listener later enlarges the
            		// selected one.
            		int iCoverWidth = (int)mContext.getResources().
    				getDimension(R.dimen.ThreeCoverBlockSmallIcon_width);
            		int iCoverHeight = (int)mContext.getResources().
    				getDimension(R.dimen.ThreeCoverBlockSmallIcon_height);
    				FrameLayout.LayoutParams IMAGEVIEWCOVER_PARAMS = new FrameLayout.LayoutParams(
    						iCoverWidth, iCoverHeight, Gravity.CENTER);
    				
    				coverImageView.setLayoutParams(IMAGEVIEWCOVER_PARAMS);
    				//占位图片
    				coverImageView.setBackgroundResource(R.drawable.cmcc_bookshelf_defaultbook1);
    				coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    				
    				 //添加阴影效果
    				iCoverWidth = (int)mContext.getResources().
    				getDimension(R.dimen.ThreeCoverBlockSmallCover_width);
    				iCoverHeight = (int)mContext.getResources().
    				getDimension(R.dimen.ThreeCoverBlockSmallCover_height);
    				FrameLayout.LayoutParams IMAGEVIEWSHADE_PARAMS = new FrameLayout.LayoutParams(
    						iCoverWidth, iCoverHeight, Gravity.TOP);
    				shadeImageView.setLayoutParams(IMAGEVIEWSHADE_PARAMS);
    				
    				shadeImageView.setImageResource(R.drawable.offline_bookcover);
    				shadeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    				
    				mFrameLayout.addView(coverImageView);
    				mFrameLayout.addView(shadeImageView);
    				
    				// getIndex maps the slot to its real book, so duplicate slots reuse the same
    				// Entry object rather than a copy.
    				Entry entry = list.get(getIndex(i));

    				// Every entry starts tagged small; the listener retags entries as the
    				// selection moves.
    				entry.icon = VIEW_SMALL;
                	try 
					{
						// A null iconUrl keeps the placeholder background; a parse or load failure
						// is caught and logged.
						String path = list.get(getIndex(i)).iconUrl;
						if(path !=null)
							coverImageView.setImageURI(Uri.parse(path));
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
                	
    				mList.add(entry);
                	mFrameLayouts.add(mFrameLayout);
                	mCoverImageViews.add(coverImageView);
                	mShadeImageViews.add(shadeImageView);
                }
        }
        
		/**
		 * Returns the book count when there are fewer than three books, and otherwise the count
		 * plus four. For example, 5 books give 9 slots.
		 */
		@Override
		public int getCount() 
		{
			
			int count;
			if(mNumberOfDrawables<3)
			{
				count = mNumberOfDrawables;
			}
			else
			{
				// 三本及以上时前后各多加两项，用于无限轮播
				count = mNumberOfDrawables + 2 + 2;
			}

			return count;
		}

		/**
		 * Maps a gallery slot to a real index: slot 0 gives n-2, slot 1 gives n-1, slot n+2 gives
		 * 0, slot n+3 gives 1, and any other slot gives slot-2. Each call also recomputes the
		 * gallery padding through resetSpace, which reads mGallery.
		 */
		private int getIndex(int position)
		{
			PhotoGallery2.this.resetSpace();
			int newPosition;
			if(mNumberOfDrawables<3)
			{
				newPosition = position;
			}
			else
			{
				if(position == 1)
				{
					newPosition = mNumberOfDrawables - 1;
				}
				else if(position == 0)
				{
					if(mNumberOfDrawables == 1)
		            {
						newPosition = 0;
		            }
		            else
		            {
		            	newPosition = mNumberOfDrawables - 2;
		            }
				}
				else if(position == mNumberOfDrawables + 2)
				{
					newPosition = 0;
				}
				else if(position == mNumberOfDrawables + 3)
            	{
            		if(mNumberOfDrawables == 1)
            		{
            			newPosition = 0;
            		}
            		else
            		{
            			newPosition = 1;
            		}
            	}
				else
	            {
	            	newPosition = position - 2;
	            }
			}
			
			return newPosition;
		}
		
		/**
		 * An out-of-range position is caught and logged, and nothing changes.
		 */
		public void setEntryTag(int tag, int pos)
        {
        	try 
			{
				// Writes to the shared Entry, so every slot holding that entry sees the new tag.
				Entry entry = mList.get(pos);
				entry.icon = tag;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
        	
        }
		
		/**
		 * Returns null instead of throwing when the position is out of range.
		 */
		public Entry getListItem(int position) 
        {
			Entry entry = null;
            try 
            {
            	entry = mList.get(position);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return entry;
        }
		
		/**
		 * Unlike getListItem, an out-of-range position throws here.
		 */
		@Override
		public Object getItem(int position) 
		{
			Entry entry = null;
			if(mList != null)
			{
				entry = mList.get(position);
			}
			return entry;
		}

		@Override
		public long getItemId(int position) 
		{
			// Returns the real book index, so both copies of a duplicated book report the same id.
			return getIndex(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// convertView is ignored; each slot always returns its own prebuilt frame from the
			// shared list.
			FrameLayout mFrameLayout = mFrameLayouts.get(position);
			ImageView coverImageView = mCoverImageViews.get(position);
			
        	// The cover image is reloaded from its URI on every call, not only when the frame is
        	// first built.
        	String path = mList.get(position).iconUrl;
        	if(path !=null)
        	{
        		coverImageView.setImageURI(Uri.parse(path));
        	}
			return mFrameLayout;
		}
		
	}
}
