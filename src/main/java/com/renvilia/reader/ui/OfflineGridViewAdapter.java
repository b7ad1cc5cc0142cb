/*
 * Supplies the cells of a bookshelf grid of offline books, one cell per DownloadInfoInner in the
 * list the adapter holds. getView reuses or inflates a cell and cycles it through three shelf
 * backgrounds by position. It turns byte counts into a two-decimal MB pair and a 0–100 percent.
 * For cells flagged to show a cover, it also picks the cover image, the download icon and bar by
 * status, the recent-read badge and the selection checkbox. updateAdapterList swaps the list and
 * the selection mode together; the grid sees them only when getView next runs, so the caller must
 * notify the adapter afterwards.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renvilia.reader.ui.common.BakDownloadImageUtil;

import java.math.BigDecimal;
import java.util.List;

public class OfflineGridViewAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Only getView reads this field, and only after assigning it the item being drawn, so it
	 * carries nothing between calls.
	 */
	private testInnerService.DownloadInfoInner book;
	private String TAG="GridViewAdapter";
	private String RECENTREADFLAG="recentreadflag";
	private List<testInnerService.DownloadInfoInner> mBooks;
	private boolean mLongClickFlag;

	public OfflineGridViewAdapter(Context context, List<testInnerService.DownloadInfoInner> offlineBookList) {
		mContext=context;
		mBooks=offlineBookList;
	}

	/**
	 * Returns the adapter's own list reference rather than a copy, so changes made through it
	 * reach the grid on its next redraw.
	 */
	public List<testInnerService.DownloadInfoInner> getmBooks() {
		return mBooks;
	}

	/**
	 * Replaces the backing list and the long-click selection mode in one step; isLongClick decides
	 * in getView whether each flagged cell shows its checkbox.
	 */
	public void updateAdapterList(List<testInnerService.DownloadInfoInner> list,boolean isLongClick) {
		mBooks=list;
		mLongClickFlag=isLongClick;
	}

	
	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View bookview = null;
		// Out-of-range positions and null items fall through to return null instead of a view.
		if(pos >= 0 && pos < getCount()){
			NLog.e("debug_3","mBooks size is "+mBooks.size());
			book = mBooks.get(pos);
			if (book != null) {
				// A recycled cell still carries the visibility and images set for its previous
				// book, which is why the branches below set them again.
				if (convertView == null) {
					LayoutInflater factory = LayoutInflater.from(mContext);
					bookview = factory.inflate(R.layout.offline_gridview_item, null);

			    } else {
			        bookview = convertView;
			    }    
				LinearLayout back = (LinearLayout)(bookview.findViewById(R.id.backgroud));
				// Positions 0, 3, 6 take the first shelf image, 1, 4, 7 the second and 2, 5, 8 the
				// third, so the pattern repeats every three cells.
				if(pos%3==0){
					back.setBackgroundResource(R.drawable.cmcc_book_shelf01);
				}else if(pos%3==1){
					back.setBackgroundResource(R.drawable.cmcc_book_shelf02);
				}else if(pos%3==2){
					back.setBackgroundResource(R.drawable.cmcc_book_shelf03);
				}
				FrameLayout cover_backgroud=(FrameLayout)(bookview.findViewById(R.id.cover_backgroud));
				ProgressBar downloadBar= (ProgressBar) bookview.findViewById(R.id.downloadbar);
				// The bar works in whole percent, matching the 0–100 value computed below.
				downloadBar.setMax(100);
				ImageView imageButton= (ImageView) bookview.findViewById(R.id.downloadicon);
				String speed;
				// 字节换算为MB
				double DownLoadSizeM = Double.valueOf(String.valueOf(book.downloadSize)) / (1024 * 1024);
				// The downloaded size above must print as a plain number, or Double.valueOf throws
				// NumberFormatException; for example, 1572864 bytes gives 1.5 MB.
				double DownLoadFullSizeM;				
				
				NLog.e("debug_3","FullSize "+book.size);
				// book.size is printed to text first; -1, empty or the word null mean an unknown
				// size and become 0.00, so Double.valueOf can parse it and the percent falls back
				// to 0.
				String tempFullSize = String.valueOf(book.size);
				
				if (null == tempFullSize
						|| "-1".equals(tempFullSize)
						|| "".equals(tempFullSize)
						|| "null".equals(tempFullSize)) {
					tempFullSize = "0.00";
				}
				
				DownLoadFullSizeM = Double.valueOf(tempFullSize) / (1024 * 1024);

				// Both sizes are rounded to two decimals before the percent is taken, so the bar
				// follows the MB figures rather than the raw bytes.
				double downLoadSize = Number2(DownLoadSizeM);
				double fullSize = Number2(DownLoadFullSizeM);

				// book.speed must not be null; the value -1 means no rate and leaves speed empty.
				if(!book.speed.equalsIgnoreCase("-1")){
					speed = book.speed + "KB/s";
				}else{
					speed = "";
				}
				String sizeString = downLoadSize + "M" + "/" + fullSize + "M   " + speed;
				// The percent is taken from the rounded values: 0.5 of 2.0 MB gives 25. A full
				// size of 0 gives 0.
				double temppercent=fullSize > 0 ? downLoadSize/fullSize*100 : 0;
								
				// The cast truncates, so 99.9 shows as 99, and the bar reaches 100 only when both
				// rounded sizes match.
				int DownloadPercent = (int) temppercent;
				NLog.e("debug_3","DownloadPercent is "+DownloadPercent);
				downloadBar.setProgress(DownloadPercent);
				// Only flagged cells get a cover, a badge and a checkbox; the others hide the
				// whole cover frame.
				if(book.showBackGroudFlag ){
					cover_backgroud.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) bookview.findViewById(R.id.book_icon);
					//没有图片路径时加载默认图片，图片不可用时加载备用图片
					NLog.e(TAG,"book.imagepath="+book.imagepath);
					if(book.imagepath == null){
						img.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
					}
					else{
						
						testInnerService.DownloadInfoInner detailInfo = book;
						NLog.e(TAG,"book.imageUri="+detailInfo.imageUri);
						
						// checkImageSize is handed a fresh DownloadInfoInner carrying only the two
						// image fields, so book itself is never passed to it.
						testInnerService.DownloadInfoInner infoInner = new testInnerService.DownloadInfoInner();
						infoInner.imagepath = detailInfo.imagepath;
						infoInner.imageUri = detailInfo.imageUri;
						if(BakDownloadImageUtil.checkImageSize(infoInner, true)){
			                img.setImageURI(Uri.parse(book.imagepath));
						}else{
							NLog.e(TAG,"into getBakImage");
							img.setImageURI(Uri.parse(BakDownloadImageUtil.getBakImagePath(infoInner, mContext)));
						}
											
					}
					
					//分类显示不显示下载进度相关控件
					if ((book.separator!=null&&book.separator.equals(mContext.getString(R.string.new_reading)))||
							book._id==null||book._id.equals(RECENTREADFLAG)) {
						// Rows in the new-reading section, rows without an id and recent-read rows
						// never show the download controls.
						downloadBar.setVisibility(View.GONE);
						imageButton.setVisibility(View.GONE);
					}else{
						// Status 0 shows the loading icon and 1 the pause icon, both with the bar;
						// 2 shows the holding icon and 4 the pause icon, with the bar left at the
						// percent set above; 3 hides both, and any other value hides only the
						// icon.
						switch(book.status){
						case 0:
							imageButton.setVisibility(View.VISIBLE);
							downloadBar.setVisibility(View.VISIBLE);
							imageButton.setImageResource(R.drawable.cmcc_list_reader_loading);
							downloadBar.setProgress(DownloadPercent);
							break;
						case 1:
							imageButton.setVisibility(View.VISIBLE);
							downloadBar.setVisibility(View.VISIBLE);
							imageButton.setImageResource(R.drawable.cmcc_list_reader_pause);
							downloadBar.setProgress(DownloadPercent);
							break;
						case 2:
							imageButton.setVisibility(View.VISIBLE);
							downloadBar.setVisibility(View.VISIBLE);
							imageButton.setImageResource(R.drawable.cmcc_list_reader_holding);
							break;

						case 3:
							imageButton.setVisibility(View.GONE);
							downloadBar.setVisibility(View.GONE);
							break;

						case 4:
							imageButton.setVisibility(View.VISIBLE);
							downloadBar.setVisibility(View.VISIBLE);
							imageButton.setImageResource(R.drawable.cmcc_list_reader_pause);
							break;

						default:
							imageButton.setVisibility(View.GONE);
							break;
						}
					}
					ImageView new_reader_view = (ImageView)bookview.findViewById(R.id.new_reader_icon);
					if (RECENTREADFLAG.equals(book._id)) {
						new_reader_view.setVisibility(View.VISIBLE);
					}else{
						new_reader_view.setVisibility(View.GONE);
					}
					CheckBox mCheckBox=(CheckBox) bookview.findViewById(R.id.mCheckBox);
					// In long-click mode the box mirrors isCheckFlag; making it neither focusable
					// nor clickable lets taps reach the grid item instead of toggling the box.
					if (mLongClickFlag) {
						mCheckBox.setVisibility(View.VISIBLE);
						if (book.isCheckFlag) {
							mCheckBox.setChecked(true);
						}else {
							mCheckBox.setChecked(false);
						}
						mCheckBox.setFocusable(false);
						mCheckBox.setClickable(false);
					}else {
						mCheckBox.setVisibility(View.GONE);
					}
					NLog.d(TAG, "return BookView");
				}
				else{
					cover_backgroud.setVisibility(View.GONE);
				}

			}else{
				bookview = null;
				NLog.e(TAG,"return null!!!!");
			}
		}
		return bookview;
	}
	/**
	 * new BigDecimal(double) keeps the exact binary value before HALF_UP rounding to two places:
	 * 1.2345 gives 1.23, but 2.675 gives 2.67 because that double lies just below 2.675.
	 */
	public double Number2(double pDouble) {
		BigDecimal bd = new BigDecimal(pDouble);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}

}
