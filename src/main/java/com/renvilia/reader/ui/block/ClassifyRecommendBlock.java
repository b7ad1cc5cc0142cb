/*
 * Shows a grid of category names for one channel, four to a row, and sizes the grid so every row
 * fits. The constructor keeps the channel id and builds the adapter before initView, which reads
 * the adapter's count for the height and attaches the click listener. A tap reads the item back
 * from the same adapter, broadcasts an intent whose action and extra keys depend on the channel
 * id, then asks ScreenManager to pop screens for that channel.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;

import java.util.ArrayList;

public class ClassifyRecommendBlock extends BaseBlock {
	
	/**
	 * Used only to work out the row count, and so the grid height, from the item count.
	 */
	private static final int NUM_COLUMNS = 4;
	
	private int mHeight;
	private ClassifyRecommendBlockAdapter mAdapter;
	private GridView mGridView;
	
	/**
	 * Compared by equals against "1", "2", "3", "5" and "47" on each tap, so a null id throws
	 * there; any other id sends no broadcast.
	 */
	private String mChannelID;
	
	/*初始化*/
	public ClassifyRecommendBlock(Context context, String blockName, ArrayList<BookAbstract.ClassifyRecommendItem> entrys, String channelID) {
		super(context, blockName, false);
		
		mChannelID = channelID;
		
		// Must exist before initView, which reads its count and attaches it to the grid.
		mAdapter = new ClassifyRecommendBlockAdapter(mContextBlock, entrys);
		
		initView();
	}
	
	/*初始化View*/
	protected void initLinearLayout(){
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.classify_recommend_grid_view, null);
	}
	
	private void initView(){
		
		{
			// Each grid row is taken to be this dimension tall when the total height is computed.
			mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.AuthorBlock_row_height);
			
			mGridView = (GridView) mLinearLayout.findViewById(R.id.classify_recommend_grid_view);
			
			mGridView.setFocusable(false);
			mGridView.setAdapter(mAdapter);
			
			// Ceiling division: 9 items gives 9 / 4 = 2 with remainder 1, so 3 rows; 8 items gives
			// exactly 2; no items gives 0 rows and a zero height.
			int rowNum = mAdapter.getCount() / NUM_COLUMNS;
			
			if ((mAdapter.getCount() % NUM_COLUMNS) > 0) {
				rowNum++;
			}
			
			ViewGroup.LayoutParams params = mGridView.getLayoutParams();
			// The height is set once here from the count at construction, so later changes to the
			// list do not resize the grid.
			params.height = mHeight * rowNum;
			
			
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
				{
					BookAbstract.ClassifyRecommendItem item = (BookAbstract.ClassifyRecommendItem) mAdapter.getItem(pos);
					
					// The checks are separate ifs, but the ids differ, so at most one broadcast
					// goes out per tap. Each one carries the name, id and a tab flag under
					// channel-specific keys, plus the shared ClassifyRecommendBlock flag and
					// isNewMainScreen as the string "0".
					if (mChannelID.equals("1")) {
						Intent intent = new Intent("com.renvilia.reader.ui.BOOKCLASSIC");
						intent.putExtra("SharedName","BookClassic");
						intent.putExtra("BookClassicName",item.catalogName);
						intent.putExtra("BookClassicNameId",item.catalogID);
						intent.putExtra("BookClassicTab", true);
						intent.putExtra("ClassifyRecommendBlock", true);
						intent.putExtra("isNewMainScreen", "0");
						mContextBlock.sendBroadcast(intent);
					}
					
					if (mChannelID.equals("2")) {
						Intent intent = new Intent("com.renvilia.reader.ui.COMICCLASSIC");
						intent.putExtra("SharedName","ComicClassic");
						intent.putExtra("ComicClassicName",item.catalogName);
						intent.putExtra("ComicClassicNameId",item.catalogID);
						// Receivers must read this key exactly as spelled here.
						intent.putExtra("CommicClassicTab", true);
						intent.putExtra("ClassifyRecommendBlock", true);
						intent.putExtra("isNewMainScreen", "0");
						mContextBlock.sendBroadcast(intent);
					}
					
					if (mChannelID.equals("3")) {
						Intent intent = new Intent("com.renvilia.reader.ui.MAGAZINECLASSIC");
						intent.putExtra("SharedName","MagazineClassic");
						intent.putExtra("MagazineClassicName",item.catalogName);
						intent.putExtra("MagazineClassicNameId",item.catalogID);
						intent.putExtra("MagazineClassicTab", true);
						intent.putExtra("ClassifyRecommendBlock", true);
						intent.putExtra("isNewMainScreen", "0");
						mContextBlock.sendBroadcast(intent);
					}
					
					if (mChannelID.equals("5")) {
						Intent intent = new Intent("com.renvilia.reader.ui.LISTENBOOKCLASSIC");
						intent.putExtra("SharedName","ListenBookClassic");
						intent.putExtra("ListenBookClassicName",item.catalogName);
						intent.putExtra("ListenBookClassicNameId",item.catalogID);
						intent.putExtra("ListenBookClassicTab", true);
						intent.putExtra("ClassifyRecommendBlock", true);
						intent.putExtra("isNewMainScreen", "0");
						mContextBlock.sendBroadcast(intent);
					}
					
					if (mChannelID.equals("47")) {
						Intent intent = new Intent("com.renvilia.reader.ui.PHYSICALBOOkCLASSIC");
						intent.putExtra("SharedName","PhysicalBookClassic");
						intent.putExtra("PhysicalBookClassicName",item.catalogName);
						intent.putExtra("PhysicalBookClassicNameId",item.catalogID);
						intent.putExtra("PhysicalBookClassicTab", true);
						intent.putExtra("ClassifyRecommendBlock", true);
						intent.putExtra("isNewMainScreen", "0");
						mContextBlock.sendBroadcast(intent);
					}
					
					// Runs after the broadcast checks for every tap, including when no channel id
					// matched.
					ScreenManager.getScreenManager().popActivityClassifyRecommend(mChannelID);
				}
			});
		}
	}
	
	/**
	 * No more action for this block.
	 */
	@Override
	public void moreAction() {
		
	}
	
	/*适配器 */
	public static class ClassifyRecommendBlockAdapter extends BaseAdapter {
		
    	/**
    	 * Kept as passed, not copied, so edits to the caller's list change what the adapter
    	 * serves.
    	 */
    	private ArrayList<BookAbstract.ClassifyRecommendItem> mList;
    	private LayoutInflater mInflater;
    	
    	public ClassifyRecommendBlockAdapter(Context context, ArrayList<BookAbstract.ClassifyRecommendItem> list) {
    		mList = list;
    		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item;
			BookAbstract.ClassifyRecommendItem entry = mList.get(position);
			
			// A recycled view is reused as is. The root of book_classic_item must be a TextView,
			// or the cast fails.
			item = convertView == null ? (TextView)mInflater.inflate(R.layout.book_classic_item, null) : (TextView)convertView;
			// The name is put inside u tags for underlining. It goes in unescaped, so any markup
			// in it is parsed too.
			item.setText(Html.fromHtml("<u>" + entry.catalogName + "</u>"));
			item.setTextColor(Color.rgb(0, 79, 107));
			
			return item;
		}

		@Override
		public final int getCount() {
			return mList.size();
		}

		@Override
		public final Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}
    }

    
}
