/*
 * Shows a list of pages in a ListView and switches the app to the page that is tapped. While
 * airplane mode is on, a tap only shows a short toast. Otherwise the page id goes to the
 * BookMainPage singleton as a "PageId" request, and the id and name are stored in
 * ReaderPreferences. The layout comes from initLinearLayout; initView finds the list inside it and
 * wires the adapter and click listener, and the adapter builds one row per Entry. clearDump drops
 * the list, adapter and context references after the base cleanup.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookMainPage;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.AirplaneMode;

import java.util.ArrayList;

/**
 * 
 * 智能书城列表
 * 
 */
public class SmartLayoutBlock extends BaseBlock 
{
	/**
	 * Context given to the constructor. The click handler uses it for the airplane-mode check, the
	 * toast and ReaderPreferences, and clearDump sets it to null.
	 */
	private Context mContext;
    
    private SmartLayoutBlockAdapter mAdapter = null;
    
    public ListView mList;
    
    @Override
    public void clearDump()
    {
    	super.clearDump();
    	mList = null;
    	mAdapter = null;
    	mContext = null;
    }
    
    public SmartLayoutBlock(Context context, ArrayList<Entry> pagelist, String catalogID)
    {
        super(context, null, false);
        mContext = context;
        // The adapter inflates rows with mContextBlock from the base class, not with the context
        // field. The same instance is given to super.mAdapter, so the base and this block share
        // one adapter.
        mAdapter = new SmartLayoutBlockAdapter(mContextBlock, pagelist);
        super.mAdapter = mAdapter;
        initView();
    }
    
    private void initView()
    {
        // mLinearLayout must already hold the inflated smart_layout when this runs; the only
        // assignment shown is in initLinearLayout.
        mList = (ListView) mLinearLayout.findViewById(R.id.smart_list);
        mList.setFocusable(true);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
            {
                // The entry is taken from the list's own adapter by position, which for this
                // adapter is the same index into pagelist.
                Entry entry = (Entry)(mList.getAdapter().getItem(pos));
                String tempPageID =  entry.id;
                String tempPageName =  entry.name;
                // With a null context the airplane check is skipped and the page switch goes
                // ahead.
                if(mContext !=null&& AirplaneMode.isAirplaneModeOn(mContext))
                {
                	Toast.makeText(mContext, CM_Utility.getResponseInfo("-2") , Toast.LENGTH_SHORT).show();
                }
                else
                {
	                // sendRequest takes parallel arrays of names and values; here there is one
	                // pair, PageId mapped to the tapped entry's id.
	                String names[] = new String[1];
	                String values[] = new String[1];
	                names[0] = "PageId";
	                values[0] = tempPageID;
	                
	                // BookMainPage's page state is updated, its dialog dismissed and the request
	                // sent only when that singleton exists; the preferences below are written
	                // either way.
	                if (BookMainPage.Instance() != null)
	                {
	                	BookMainPage.Instance().setmFlag(false);
	                	BookMainPage.Instance().setmPageId(tempPageID);
	                	BookMainPage.Instance().setmPageIdForLocal(tempPageID);
	                	BookMainPage.Instance().mSmartLayoutAlertDialog.dismiss();
	                	BookMainPage.Instance().sendRequest(names,values);
	                }
	                // Preferences are loaded before the setters and saved after them, so the
	                // tapped page id and name persist even when BookMainPage is absent.
	                ReaderPreferences.load(mContext);
	                ReaderPreferences.setPageIdForLocal(tempPageID);
	                ReaderPreferences.setPageNameForLocal(tempPageName);
	                ReaderPreferences.save();
                }
            }
        });
    }
    
    @Override
    protected void initLinearLayout()
    {
    	mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.smart_layout, null);
    }
    
    public void moreAction()
    {
    	
    }
    
    /**
     * Static, so it holds no reference to the block. It keeps the list passed in, not a copy, and
     * reads it by index.
     */
    private static final class SmartLayoutBlockAdapter extends BaseAdapter
    {
        protected Context mContext;
        protected LayoutInflater mInflater;
        protected ArrayList<Entry> mItems;
        
        public SmartLayoutBlockAdapter(Context context, ArrayList<Entry> list)
        {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = list;
        }
        
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v;
            ViewCache views;
            // A new row is inflated on every call and convertView is never reused; the ViewCache
            // is only stored as the tag.
            v = mInflater.inflate(R.layout.smart_layout_items, parent, false);
            views = new ViewCache();
            views.pageName = (TextView) v.findViewById(R.id.smart_layout_items_message);
            views.pageName.setText(mItems.get(position).name);
            views.pageName.setFocusable(false);
            
            views.pageButton = (RadioButton) v.findViewById(R.id.smart_layout_items_indicate);
            // The radio button is non-focusable and non-clickable, so taps fall through to the row
            // and reach the ListView's item click listener instead of toggling the button.
            views.pageButton.setFocusable(false);
            views.pageButton.setClickable(false);
            v.setTag(views);
            return v;
        }
        
        public int getCount()
        {
            return mItems.size();
        }
        
        public Object getItem(int position)
        {
            return mItems.get(position);
        }
        
        public long getItemId(int position)
        {
            // The row id is simply its position in the list.
            return position;
        }
        
        static class ViewCache
        {
        	public TextView pageName;
        	public RadioButton pageButton;
        }
    }
    
	public int getCenterMenuAdapterWidth(Context cx)
	{
		// Returns the shorter screen side for the two known orientations. For a 1080x1920 display
		// that is widthPixels 1080 in portrait and heightPixels 1080 in landscape; any other
		// orientation value leaves width at 0.
		int width = 0;
		if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			width = dm.heightPixels;
		} 
		else if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			width = dm.widthPixels;
		}
		return width;
	}
	
}
