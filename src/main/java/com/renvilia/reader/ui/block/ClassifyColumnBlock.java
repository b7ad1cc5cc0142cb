/*
 * Shows categories as a two-column grid of text cells and sizes the grid so that every row is
 * visible. Tapping a cell broadcasts the chosen category name and catalog id, using an action and
 * extra names picked by the kind. The grid height is worked out once, in initView, from the entry
 * count at that moment. The "more" action opens the list screen with the block's ids and catalog
 * id.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 分类的区块
 */
public class ClassifyColumnBlock extends BaseBlock {

    private int mHeight;
    /**一行显示的个数*/
    private static final int NUM_COLUMNS = 2;
    /**GridView的布局*/
    private GridView mGrid;
    /**上下文*/
    private Context mContext;
    /**类别标记*/
    private int mKind;
    /**区块管理的类*/
    private ClassifyColumnBlockAdapter mAdapter;
    /**分类ID*/
    private String mChannelID;
    /** ClassifyColumnBlock 初始化*/
    public ClassifyColumnBlock(Context context, String blockName,ArrayList<Entry> entrys,int kind,String id,boolean isMore){
        // The base class always gets false as its "more" flag.
        super(context,blockName,false);
        // The context is kept so that the item click listener can send broadcasts through it.
        mContext = context;
        mAdapter = new ClassifyColumnBlockAdapter(mContextBlock,entrys);
        mKind = kind;
        mChannelID = id;
        initView();
    }
    
    /**
     * Releases the adapter and grid after the base cleanup; the kind and catalog id are kept.
     */
    public void clearDump(){
        super.clearDump();

        mAdapter = null;
        mGrid = null;
    }
    @Override
	protected void initLinearLayout() {
		
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.grid_block_classic_view, null);
	}
    /** 查看更多接口*/
	@Override
	public void moreAction() {
		// Unlike the list block, this passes no kind and no page or block tracking tags, only the
		// block fields and the catalog id.
		Intent intent = new Intent(mContextBlock,MoreActionView.class);
		intent.putExtra("blockID", mBlockId);
		intent.putExtra("blockType", mBlockType);
		intent.putExtra("blockName", mBlockName);
		intent.putExtra("CATALOGID", mChannelID);
		mContextBlock.startActivity(intent);
	}
	
	private void initView()
	{
		mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.ClassicBlock_row_height);
		
		mGrid = (GridView) mLinearLayout.findViewById(R.id.grid_block_layout);
		mGrid.setFocusable(false);
		mGrid.setAdapter(mAdapter);
		
		// The row count is the entry count divided by two, rounded up; for example, 5 entries give
		// 2 with remainder 1, so 3 rows.
		int count = mAdapter.getCount()/NUM_COLUMNS;
		int remainder =0;
		remainder = mAdapter.getCount()%NUM_COLUMNS;		
		if(remainder>0)
		{
			count += 1;
		}
	
	    ViewGroup.LayoutParams layoutParam = mGrid.getLayoutParams();
	        
		// The grid height becomes the row height times the row count, for example 3 rows at 50 px
		// give 150 px.
		layoutParam.height = mHeight*count;
		
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				try
				{
					// The cell's displayed name is sent as the category name, along with the
					// entry's catalog id.
					Entry e= (Entry) mGrid.getAdapter().getItem(pos);
					String classicName = e.name;
					// Each kind uses its own action and extra prefix; any other kind sends
					// nothing.
					if (mKind == 1)//书籍
					{
						Intent intent = new Intent("com.renvilia.reader.ui.BOOKCLASSIC");
						intent.putExtra("SharedName", "BookClassic");
						intent.putExtra("BookClassicName", classicName);
						intent.putExtra("BookClassicNameId", e.catalogId);
						mContext.sendBroadcast(intent);
					}
					else if (mKind == 3)//杂志
					{
						Intent intent = new Intent("com.renvilia.reader.ui.MAGAZINECLASSIC");
						intent.putExtra("SharedName", "MagazineClassic");
						intent.putExtra("MagazineClassicName", classicName);
						intent.putExtra("MagazineClassicNameId", e.catalogId);
						mContext.sendBroadcast(intent);
					}
					else if (mKind == 2)//漫画
					{
						Intent intent = new Intent("com.renvilia.reader.ui.COMICCLASSIC");
						intent.putExtra("SharedName", "ComicClassic");
						intent.putExtra("ComicClassicName", classicName);
						intent.putExtra("ComicClassicNameId", e.catalogId);
						mContext.sendBroadcast(intent);
					}
					else if (mKind == 5)//listen book
					{
						Intent intent = new Intent("com.renvilia.reader.ui.LISTENBOOKCLASSIC");
						intent.putExtra("SharedName", "ListenBookClassic");
						intent.putExtra("ListenBookClassicName", classicName);
						intent.putExtra("ListenBookClassicNameId", e.catalogId);
						mContext.sendBroadcast(intent);
					}
					else if (mKind ==47)//实体书
					{
						Intent intent = new Intent("com.renvilia.reader.ui.PHYSICALBOOkCLASSIC");
						intent.putExtra("SharedName", "PhysicalBookClassic");
						intent.putExtra("PhysicalBookClassicName", classicName);
						intent.putExtra("PhysicalBookClassicNameId", e.catalogId);
						mContext.sendBroadcast(intent);
					}
				}
				catch(Exception e)		
				{
					// Errors are printed, and the tap otherwise does nothing.
					e.printStackTrace();
				}								
			}
			
		});
	}
	
	/**区块管理类*/
    public static class ClassifyColumnBlockAdapter extends BaseAdapter {

        /**列表数据*/
        private ArrayList<Entry> mList;
        /**布局加载类*/
        private LayoutInflater mInflater;

        /**ClassAdapter管理构造函数*/
        public ClassifyColumnBlockAdapter(Context context, ArrayList<Entry> list) {
            mList = list;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**获取item的视图*/
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text;
            Entry entry = (Entry) mList.get(position);

            if (convertView == null)
            {
                // The cell layout's root must be a TextView, since both the inflated view and a
                // recycled view are cast to one.
                text = (TextView)mInflater.inflate(R.layout.book_classic_item, null);
            }
            else
            {
                text = (TextView)convertView;
            }
            text.setText(entry.name);
            // Every cell gets the same fixed text colour, whatever the layout sets.
            text.setTextColor(Color.rgb(0, 79, 107));
            return text;
        }
        /**获取count个数*/
        public final int getCount() {
            return mList.size();
        }
        /**获取position的内容*/
        public final Object getItem(int position) {
            return mList.get(position);
        }
        /**获取positon*/
        public final long getItemId(int position) {
            // The item id is the position.
            return position;
        }
    }
}
