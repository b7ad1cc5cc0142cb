/*
 * Supplies the rows of a list of offline books, one per DownloadInfoInner, each with a section
 * header, a cover or selection checkbox, a title, a second text line and the download state.
 * getView inflates or reuses a row and gathers its child views into a ViewCache, which it stores
 * as the row's tag at the end. It then fills those views from the item at that position. The
 * second line receives the author or a recent-read progress note, and a later status step may
 * overwrite it with a download message. updateAdapterList swaps the list and the long-click mode
 * together; the caller must notify the adapter before rows are redrawn.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilia.reader.ui.common.BakDownloadImageUtil;

import java.math.BigDecimal;
import java.util.List;

public class OfflineListViewAdapter extends BaseAdapter {
	private Context mContext;
	private String TAG="OfflineListViewAdapter";
	private String RECENTREADFLAG="recentreadflag";
    /**
     * Fetched once from the context's system service and reused for every inflated row.
     */
    private LayoutInflater mInflater;
    private List<testInnerService.DownloadInfoInner> mItems;
    /**
     * Starts false, so rows show covers rather than checkboxes until updateAdapterList turns
     * selection mode on.
     */
    private boolean mLongClickFlag=false;
	public OfflineListViewAdapter(Context context,
			
			List<testInnerService.DownloadInfoInner> booklist) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems=booklist;
	}
	
	/**
	 * Takes effect only when getView next runs; the flag switches every row between showing its
	 * cover and showing its checkbox.
	 */
	public void updateAdapterList(List<testInnerService.DownloadInfoInner> booklist,boolean longClickFlag){
		mItems=booklist;
		mLongClickFlag=longClickFlag;
	}
	
	/**
	 * There is no bounds check here: pos must lie inside mItems, or get throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final View v;
        final ViewCache views;
		if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the list's layout
            // parameters without adding it; the ListView adds the row itself.
            v = mInflater.inflate(R.layout.offline_listview_item, parent, false);
            views = new ViewCache();
            
        } else {
            v = convertView;
            // A recycled row must be one this adapter returned, since only those carry the
            // ViewCache tag set at the end of this method.
            views = (ViewCache) v.getTag();
        }
        // Every lookup runs again on each call, even for a recycled row, so the cache is refilled
        // rather than relied on.
        views.bookName = (TextView) v.findViewById(R.id.offline_item_label);
        views.bookAuthor = (TextView) v.findViewById(R.id.offline_item_data);
        views.icon = (ImageView) v.findViewById(R.id.offline_item_icon);
        views.checkbox = (CheckBox) v.findViewById(R.id.offline_checkbox);
        views.listenBookIcon=(ImageView) v.findViewById(R.id.offline_item_ListenBook_icon);
        views.separator=(TextView) v.findViewById(R.id.offline_item_separator);
        
        testInnerService.DownloadInfoInner book = mItems.get(pos);
		
        views.downloadBar= (ProgressBar) v.findViewById(R.id.downloadbar);
		views.downloadBar.setMax(100);
		views.downloadicon = (ImageView) v.findViewById(R.id.downloadicon);
		views.downloadPercent = (TextView) v.findViewById(R.id.downloadprogresstxt);
			
		String speed;
		// 字节换算为MB
		double DownLoadSizeM = Double.valueOf(String.valueOf(book.downloadSize)) / (1024 * 1024);
		double DownLoadFullSizeM;
		
		NLog.e("debug_3","FullSize "+book.size);
		// -1, empty or the text null mean an unknown size and become 0.00, so parsing succeeds and
		// the percent falls back to 0.
		String tempFullSize = String.valueOf(book.size);
		
		if (null == tempFullSize
				|| "-1".equals(tempFullSize)
				|| "".equals(tempFullSize)
				|| "null".equals(tempFullSize)) {
			tempFullSize = "0.00";
		}
		
		DownLoadFullSizeM = Double.valueOf(tempFullSize) / (1024 * 1024);

		// Both sizes are rounded first; for example, 3145728 of 6291456 bytes gives 3.0 and 6.0 MB
		// and 50 percent.
		double downLoadSize = Number2(DownLoadSizeM);
		double fullSize = Number2(DownLoadFullSizeM);


		// book.speed must be non-null; the value -1 means no rate.
		if(!book.speed.equalsIgnoreCase("-1")){
			speed = book.speed + "KB/s";
		}else{
			speed = "";
		}
		String sizeString = downLoadSize + "M" + "/" + fullSize + "M   " + speed;
		// Computed from the rounded MB values: 0.5 of 2.0 gives 25. A full size of 0 gives 0.
		double temppercent=fullSize > 0 ? downLoadSize/fullSize*100 : 0;
		// The cast drops the fraction, so 49.99 becomes 49.
		int DownloadPercent = (int) temppercent;
		NLog.e("debug_3","DownloadPercent is "+DownloadPercent);
		views.downloadBar.setProgress(DownloadPercent);
              
        // A non-null separator is shown as the row's header text; otherwise the header is hidden,
        // so a recycled row does not keep an old one.
        if (mItems.get(pos).separator!=null) {
			views.separator.setText(mItems.get(pos).separator);
			views.separator.setVisibility(View.VISIBLE);
		}else {
			views.separator.setVisibility(View.GONE);
		}
        // In selection mode the checkbox replaces the cover and mirrors isCheckFlag; it is neither
        // focusable nor clickable, so taps reach the list row instead.
        if (mLongClickFlag) {
        	views.checkbox.setVisibility(View.VISIBLE);
        	views.checkbox.setFocusable(false);
        	views.checkbox.setClickable(false);
        	if (mItems.get(pos).isCheckFlag) {
             	views.checkbox.setChecked(true);
			}else {
             	views.checkbox.setChecked(false);
			}
        	views.icon.setVisibility(View.GONE);
		}else {
			views.checkbox.setVisibility(View.GONE);
        	views.icon.setVisibility(View.VISIBLE);
        	String imagePah= mItems.get(pos).imagepath;
        	NLog.e(TAG,"book.imagepath="+mItems.get(pos).imagepath);
			if(imagePah == null){
				views.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
			}
			else {
					testInnerService.DownloadInfoInner detailInfo = mItems.get(pos);
					
					testInnerService.DownloadInfoInner infoInner = new testInnerService.DownloadInfoInner();
					infoInner.imagepath = detailInfo.imagepath;
					infoInner.imageUri = detailInfo.imageUri;
					// checkImageSize sees a fresh object holding only the two image fields; if it
					// returns false, the cover loads from the path getBakImagePath returns
					// instead.
					if(BakDownloadImageUtil.checkImageSize(infoInner,true)){
						views.icon.setImageURI(Uri.parse(imagePah));
					}else{
						views.icon.setImageURI(Uri.parse(BakDownloadImageUtil.getBakImagePath(infoInner, mContext)));
					}
			}
        
			// FIT_XY stretches whichever cover was chosen, default or backup, to fill the icon
			// bounds.
			views.icon.setAdjustViewBounds(true);
			views.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		}
        
        String Name="";
        String Author="";
		// contentType 3 uses the whole name with no author; other types split a name such as Title
		// (Author) into title and author, and a null name leaves both empty.
		if ("3".equals(mItems.get(pos).contentType)) {
			if (mItems.get(pos).name==null) {
				Name="";
			}else{
				Name=mItems.get(pos).name;
			}
		}else {
			if (mItems.get(pos).name==null) {
				Name="";
				Author="";
			}else {
				Name=getBookName(mItems.get(pos).name);
				Author=getBookAuthor(mItems.get(pos).name);
			}
		}
        // Recent-read rows show progress instead of the author. page holds a zero-based number, so
        // page 4 shows as 5 between the two page strings; type 2 puts the chapter name in front,
        // and any other type shows only the chapter name. contentType and page must be numeric
        // strings here, or Integer.valueOf throws NumberFormatException.
        if (RECENTREADFLAG.equals(mItems.get(pos)._id)) {
			String recentListenData=""; 
        	if (3==Integer.valueOf(mItems.get(pos).contentType)) {
        		recentListenData=mContext.getString(R.string.book_mark_page_name_1)+(Integer.valueOf(mItems.get(pos).page)+1)+mContext.getString(R.string.book_mark_page_name_2);
        	}else if (2==Integer.valueOf(mItems.get(pos).contentType)) {
				recentListenData=mItems.get(pos).chaptername+" "+mContext.getString(R.string.book_mark_page_name_1)+(Integer.valueOf(mItems.get(pos).page)+1)+mContext.getString(R.string.book_mark_page_name_2);
			}else {
				recentListenData=mItems.get(pos).chaptername;
			}
        	views.bookAuthor.setText(recentListenData.trim());
		}else {
			views.bookAuthor.setText(Author.trim());
		}
        views.bookName.setText(Name.trim());
       
        // Only type 5 rows get the listen-book marker.
        if ("5".equalsIgnoreCase(mItems.get(pos).contentType)) {
        	views.listenBookIcon.setVisibility(View.VISIBLE);
		}else {
			views.listenBookIcon.setVisibility(View.GONE);
		}
		
		// 已完成、最近阅读分类中的条目不显示下载进度
		if (book.status == 3
				|| (book.separator != null && book.separator.equals(mContext.getString(R.string.new_reading)))
				|| book._id == null || book._id.equals(RECENTREADFLAG)) {
			views.downloadBar.setVisibility(View.GONE);
			views.downloadicon.setVisibility(View.GONE);
			views.downloadPercent.setVisibility(View.GONE);
			// The second line is made visible again because a recycled row may have had it hidden
			// by status 0.
			views.bookAuthor.setVisibility(View.VISIBLE);

		} else {
			// Status 0 shows the bar and the percent text in place of the second line. Statuses 1,
			// 2 and 4 hide the bar and overwrite the second line with the paused, waiting or
			// connection-error message. Any other status hides only the icon.
			switch(book.status){
			case 0:

				views.downloadicon.setVisibility(View.VISIBLE);
				views.downloadBar.setVisibility(View.VISIBLE);
				views.downloadPercent.setVisibility(View.VISIBLE);
				views.downloadicon.setImageResource(R.drawable.cmcc_list_reader_loading);
				views.bookAuthor.setVisibility(View.GONE);
				views.downloadBar.setProgress(DownloadPercent);
				views.downloadPercent.setText(DownloadPercent +" %");
				break;
			case 1:

				views.downloadicon.setVisibility(View.VISIBLE);
				views.downloadBar.setVisibility(View.GONE);
				views.downloadPercent.setVisibility(View.GONE);
				views.bookAuthor.setVisibility(View.VISIBLE);
				views.downloadicon.setImageResource(R.drawable.cmcc_list_reader_pause);
				views.bookAuthor.setText(mContext.getString(R.string.downloading_status_pause));
				break;
			case 2:

				views.downloadicon.setVisibility(View.VISIBLE);
				views.bookAuthor.setVisibility(View.VISIBLE);

				views.downloadPercent.setVisibility(View.GONE);
				views.downloadBar.setVisibility(View.GONE);
				views.downloadicon.setImageResource(R.drawable.cmcc_list_reader_holding);
				views.bookAuthor.setText(mContext.getString(R.string.downloading_status_waiting));
				break;

			case 3:

				views.downloadicon.setVisibility(View.GONE);
				views.downloadBar.setVisibility(View.GONE);
				views.downloadPercent.setVisibility(View.GONE);
				break;

			case 4:
				views.downloadicon.setVisibility(View.VISIBLE);
				views.downloadBar.setVisibility(View.GONE);
				views.downloadPercent.setVisibility(View.GONE);
				views.bookAuthor.setVisibility(View.VISIBLE);
				views.downloadicon.setImageResource(R.drawable.cmcc_list_reader_pause);
				views.bookAuthor.setText(mContext.getString(R.string.downloading_status_connect_error));
				break;

			default:
				views.downloadicon.setVisibility(View.GONE);
				
				break;
			}
		}
		
         // Stored last, so a later call that recycles this row finds its ViewCache.
         v.setTag(views);
         
		return v;
	}
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return mItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * Takes the text between the last open bracket and the final character, which it drops without
	 * checking: Title (Author) gives Author, and X() gives empty because nothing lies between.
	 */
	private String getBookAuthor(String pString) {
		String author = "";
		if (pString != null && !pString.equals("") && pString.lastIndexOf("(") != -1
				&& pString.length() - 1 > pString.lastIndexOf("(") + 1) {
			author = pString.substring(pString.lastIndexOf("(") + 1, pString.length() - 1);
			author = author.trim();
		}

		return author;
	}

	/**
	 * Keeps everything before the last open bracket, whose trailing space getView trims later; a
	 * name with no bracket is returned whole, and null or empty gives empty.
	 */
	private String getBookName(String pString) {
		String name = "";
		if (pString != null && !pString.equals("")) {
			if (pString.lastIndexOf("(") != -1) {
				name = pString.substring(0, pString.lastIndexOf("("));
			} else {
				name = pString;
			}
		}
		return name;
	}
	/**
	 * Holds a row's child views; getView creates one per inflated row and reloads every field on
	 * each call.
	 */
	class ViewCache {
        public TextView bookName;
        public TextView bookAuthor;
        public CheckBox checkbox;
        public ImageView icon;
        public ImageView downloadicon;
    	public TextView downloadPercent;
    	public ProgressBar downloadBar;
		
        public ImageView listenBookIcon;
        public TextView separator;
    }
	/**
	 * Uses the same two-place HALF_UP rounding as the grid adapter; the exact binary value is what
	 * gets rounded, so 2.675 gives 2.67.
	 */
	public double Number2(double pDouble) {
		BigDecimal bd = new BigDecimal(pDouble);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
	
}
