/*
 * Builds a block that lists a book's chapters in a ListView and turns taps into reader or download
 * launches. The constructors store the content details, load the icon and button widths from
 * dimension resources, set up a wait dialog and call initView. initView binds the first adapter to
 * the list and gives the second adapter to the base class. A row tap stores the chapter's ID and
 * name in fields, and startReadOnLineActivity then puts them into an Intent for the listening,
 * comic or book reader, chosen by content type. The download button stores the same fields, checks
 * how many downloads are stored and hands a Bundle to DownloadNewTest.
 */
package com.renvilia.reader.ui.block;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.midlayer.CM_TextUtils;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.DownloadNewTest;
import com.renvilia.reader.ui.ListeningBookActivity;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.content.ChapterListRsp_ChapterInfo;

import java.util.ArrayList;

public class ChapterListWithOneIconTextBlock extends BaseBlock{
	private Context mContext;
	private ListView mListView;//每个blockd的listview
	public ListWithOneIconTextBlockAdapter mAdapter;//listview的BaseAdapter
	public ListWithOneIconTextBlockAdapter2 mAdapter2;//listview的BaseAdapter2
	private ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList;
	/**
	 * Set by the last row tap or download click and read by startReadOnLineActivity, moreAction
	 * and startDownloadTabActivity; it stays null until a chapter is picked.
	 */
	private String mChapterID;
	private String mChapterName;
	private String mContentID;
	/**
	 * When false, startReadOnLineActivity may add the shared BookChapterList.CHARGE_MODE to the
	 * Intent.
	 */
	private boolean mIsOnLine;
	private boolean mIsDownload;
	/**
	 * Both adapters write this outer flag in their constructors and in updateData, so they share
	 * one value; when true, each row shows a download button and its text is narrowed to make room
	 * for it.
	 */
	private boolean mDownloadShow;
	private String mContentType;
	private String mPageId;
	private String mBlockId;
	private String mBookName;
	private String mBigLogo;
	
	/**
	 * These four fields are set only through setValueForDownload and stay null until it is called;
	 * moreAction and startDownloadTabActivity send them, and startReadOnLineActivity sends the
	 * image.
	 */
	private String mContentName;
	private String mAuthorName;
	private String mContentImage;
	private String mChargeMode;
	
	/**
	 * Read only when a row view is first inflated, to pick list_one_icon_text2; rows that were
	 * already built keep the layout they were made with.
	 */
	public boolean mIsBookChapterList = false;
	
	private boolean mComeFromOffline = false;
	
	/**
	 * Static defaults that each constructor replaces with dimension resources, so every block uses
	 * the values loaded by the most recently built one.
	 */
	private static int IMAGE_WIDTH = 24;
	private static int DOWNLOAD_BUTTON_WIDTH = 75;
	
	 /**
	  * Indeterminate, cancelable wait dialog; this class only dismisses it, in
	  * handSubscribeContent and closeProgressDialog.
	  */
	 private final ProgressDialog mDialog;
	 
	 /**
	  * Delegates with comefromoffline set to false and leaves the page and block IDs null.
	  */
	 public ChapterListWithOneIconTextBlock(Context context,String bookname,String title,ArrayList<ChapterListRsp_ChapterInfo> listData,
			 String contentID, boolean more,boolean isOnline, boolean downloadShow,boolean isdownload,String contentType,String bigLogo){
		 this(context,bookname,title,listData,contentID,more,isOnline,downloadShow,isdownload,contentType,bigLogo,false);
	 }
	 
	 /**
	  * Same as the constructor above, then stores the page and block IDs that are sent with each
	  * reader or chapter-list Intent.
	  */
	 public ChapterListWithOneIconTextBlock(Context context,String bookname,String title,
		 ArrayList<ChapterListRsp_ChapterInfo> listData,String contentID, boolean more,
		 boolean isOnline, boolean downloadShow,boolean isdownload,String contentType,String bigLogo,String pageId,String blockId){
		 this(context,bookname,title,listData,contentID,more,isOnline,downloadShow,isdownload,contentType,bigLogo);
		 mPageId=pageId;
		 mBlockId=blockId;
	 }
	 
	 public ChapterListWithOneIconTextBlock(Context context,String bookname,String title,
			 ArrayList<ChapterListRsp_ChapterInfo> listData,String contentID, boolean more,
			 boolean isOnline, boolean downloadShow,boolean isdownload,String contentType,String bigLogo, boolean comefromoffline){
			 super(context, title, more);
			 mBigLogo = bigLogo;
			 mContext = context;
			 mChapterInfoList = listData;
			 mContentID = contentID;
			 mBookName = bookname;
			 mIsOnLine = isOnline;
			 mIsDownload = isdownload;
			 mDownloadShow = downloadShow;
			 mContentType=contentType;
			 mComeFromOffline = comefromoffline;
			 // These widths feed getTextViewWidth and the max text width of every row.
			 IMAGE_WIDTH = (int)mSeparator.getResources().getDimension(R.dimen.Image_Width);
			 DOWNLOAD_BUTTON_WIDTH = (int)mSeparator.getResources().getDimension(R.dimen.bookChapterList_downButton_width); 
			 mDialog = new ProgressDialog(context);
			 mDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
			 mDialog.setIndeterminate(true);
			 mDialog.setCancelable(true);
			 mDialog.setMax(5);
			 // initView has to run last because it builds both adapters from the list and flags
			 // assigned above.
			 initView();
	 }
	 
	 public ChapterListWithOneIconTextBlock(Context context,String bookname,String title,
			 ArrayList<ChapterListRsp_ChapterInfo> listData,String contentID, boolean more,
			 boolean isOnline, boolean downloadShow,boolean isdownload,String contentType,String bigLogo,boolean comefromoffline,String pageId,String blockId){
			 this(context,bookname,title,listData,contentID,more,isOnline,downloadShow,isdownload,contentType,bigLogo,comefromoffline);
			 mPageId=pageId;
			 mBlockId=blockId;
	 }
	 
	 /**
	  * Swaps in new chapter data and a new title without rebuilding the views; both adapters are
	  * updated and notified so they read the same list.
	  */
	 public void updateChapterList(ArrayList<ChapterListRsp_ChapterInfo> listData, boolean downloadShow,String title){
		 mChapterInfoList = listData;
		 mDownloadShow = downloadShow;
		 TextView titlebar=(TextView)mSeparator.findViewById(R.id.block_separator_comm);
		 titlebar.setText(title);
		 mAdapter.updateData(mChapterInfoList, downloadShow);
		 mAdapter2.updateData(mChapterInfoList, downloadShow);
		 // The base class gets the second adapter again, while the ListView keeps showing the
		 // first.
		 super.mAdapter=mAdapter2;
		 // Sets the list height to one row height times the row count so the list can hold every
		 // row; an empty list gets height zero.
		 mListView.getLayoutParams().height=(int)mContext.getResources().getDimension(R.dimen.ListItem_height_layout)*mChapterInfoList.size();
		 mListView.scrollTo(0, 0);
	 }
	 
	 //	订阅内容后的回调
	 public void handSubscribeContent(String status){
		 mDialog.dismiss();
			// status must not be null. Only "0", in any letter case, counts as success, and
			// success opens the reader for the chapter last stored in mChapterID.
			if (status.equalsIgnoreCase("0")){
	    		Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
	    		startReadOnLineActivity();
	    	}else {
	    		Toast.makeText(mContext, mContext.getString(R.string.abstract_reserveupdate_fail), Toast.LENGTH_SHORT).show();
	    	}
	 } 
	 
	 public void closeProgressDialog()
		{
			mDialog.dismiss();
		}
	 
	 /**
	  * Supplies the single_list layout in which initView looks up block_inner_list.
	  */
	 @Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
	 }
	 private void initView(){
		 mListView = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);    
		 mListView.setFocusable(false);	
		 mAdapter = new ListWithOneIconTextBlockAdapter(mContext, mChapterInfoList,mDownloadShow);
		 mAdapter2 = new ListWithOneIconTextBlockAdapter2(mContext, mChapterInfoList,mDownloadShow);
		 // The ListView shows mAdapter while the base class holds mAdapter2; both read the same
		 // chapter list.
		 super.mAdapter=mAdapter2;
		 mListView.setAdapter(mAdapter);
		 // Content type "47", compared ignoring case, gets no item click listener, so tapping a
		 // row through the list does nothing in that mode.
		 if(mContentType==null || !mContentType.equalsIgnoreCase("47")){
		 	mListView.setOnItemClickListener(mOnItemClickListener);
		 }
		 // Same sizing as in updateChapterList: the per-row dimension times the row count.
		 mListView.getLayoutParams().height=(int)mContext.getResources().getDimension(R.dimen.ChapterList_ListView_height)*mChapterInfoList.size();
	 }
	 
	@Override
	public void setFocusFalse(){
		// Both focus setters do nothing until initView has set mListView.
		if(mListView!=null)
			mListView.setFocusable(false);
	}
	@Override
	public void setFocusTrue(){
		if(mListView!=null)
			mListView.setFocusable(true);
	}
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

    	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    		// The id equals the position because getItemId returns position, so a tap on row 3
    		// reads mChapterInfoList.get(3).
    		mChapterID=mChapterInfoList.get((int)id).getChapterID();
    		mChapterName=mChapterInfoList.get((int)id).getChapterName();
    		startReadOnLineActivity();
    	}
	};
	
	/**
	 * Content type "5" opens ListeningBookActivity, "2" opens ComicReader, and anything else, null
	 * included, opens BookReader. Each one gets the chapter stored by the last tap or download
	 * click.
	 */
	public void startReadOnLineActivity(){
		Intent intent;
		if(mContentType!=null && mContentType.equals("5")){
			intent=new Intent(mContext,ListeningBookActivity.class);
		}else if(mContentType!=null && mContentType.equals("2")){
			// Any running comic reader is finished before the new one starts with
			// FLAG_ACTIVITY_SINGLE_TOP.
			if(ComicReader.Instance()!=null){
				ComicReader.Instance().finish();
			}
			intent=new Intent(mContext,ComicReader.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else{
        	intent=new Intent(mContext,BookReader.class);
		}
		intent.putExtra("CONTENT_ID_TAG",mContentID);
        intent.putExtra("CHAPTER_ID_TAG",mChapterID);
        intent.putExtra("BOOKNAME_TAG",mBookName);
        intent.putExtra("DOWNLOAD_FLAG", mIsDownload);
        intent.putExtra("BIG_LOGO_TAG", mBigLogo);
        intent.putExtra("COME_FROM_OFFLINE", mComeFromOffline);
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        // CHARGEMODE is added only when the block is offline and the static
        // BookChapterList.CHARGE_MODE has been set.
        if(!mIsOnLine && BookChapterList.CHARGE_MODE!=null){
        	intent.putExtra("CHARGEMODE",BookChapterList.CHARGE_MODE);
        }
        intent.putExtra("CONTENTIMAGE",mContentImage);
        mContext.startActivity(intent);
	}
	
	

	/**
	 * Row adapter shown by the ListView; it converts entities in each chapter name and sizes the
	 * text around the icon and the download button.
	 */
	public final class ListWithOneIconTextBlockAdapter extends BaseAdapter {
		private Context mContext;      
		private LayoutInflater mInflater;
		private ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList;
		public ListWithOneIconTextBlockAdapter(Context context,ArrayList<ChapterListRsp_ChapterInfo> data, boolean downloadShow){
			this.mContext = context;
			this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This writes the outer block's mDownloadShow, because the adapter has no field of its
			// own by that name.
			mDownloadShow=downloadShow;
			mChapterInfoList = data;
		}

		public final int getCount() {
			return this.mChapterInfoList.size();// 得到listView的条目个数
		}

		public final Object getItem(int position) {
			return this.mChapterInfoList.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			AdapterHolder mAdapterHolder;
			// For example, in landscape with a 480 width dimension and IMAGE_WIDTH of 24,
			// totalWidth is 456.
			int totalWidth = getTextViewWidth();//有可能是横屏
			// Recycled row views reuse the holder stored in their tag, which saves repeating the
			// findViewById lookups.
			if(convertView == null){
				if (mIsBookChapterList)
		        	convertView = (LinearLayout) mInflater.inflate(R.layout.list_one_icon_text2, null);
		        else
		        	convertView = mInflater.inflate(R.layout.list_one_icon_text, null);
				 mAdapterHolder = new AdapterHolder(); 
		         mAdapterHolder.mTextView = (TextView) convertView.findViewById(R.id.text);
		         mAdapterHolder.mImageView = (ImageView) convertView.findViewById(R.id.icon);
		         mAdapterHolder.mButton = (Button)convertView.findViewById(R.id.buttondownload);
		         // A focusable button inside a ListView row would take the touch and stop
		         // onItemClick from firing, so it is made non-focusable.
		         mAdapterHolder.mButton.setFocusable(false);
		         convertView.setTag(mAdapterHolder);
			}else{
				mAdapterHolder = (AdapterHolder) convertView.getTag();
			}
			
			try{
			// A null chapter name throws inside this try; the catch clears the text and hides the
			// icon, and the width, button and background steps below still run.
			String tempStr=CM_TextUtils.replaceAllCharWithEntity(CM_TextUtils.restoreEntityToChar(mChapterInfoList.get(position).getChapterName().replace("\ue003", "")));
         	mAdapterHolder.mTextView.setText(tempStr);
	         String tempChapterName = mChapterInfoList.get(position).getChapterName();
	         if(tempChapterName.indexOf("\ue003")>0){//\ue003 替换为两个空格
	        	 tempChapterName = tempChapterName.replaceAll("\ue003", "  ");
	         }
	         tempChapterName=CM_TextUtils.replaceAllCharWithEntity(CM_TextUtils.restoreEntityToChar((tempChapterName.replaceAll("\ue003",  "  "))));
	         mAdapterHolder.mTextView.setText(tempChapterName);
	        	 
	        	 // The free icon shows only for type 0 chapters outside content type "47"; every
	        	 // other row hides it.
	        	 if (mChapterInfoList.get(position).getType() == 0
	        			 &&(mContentType==null||!mContentType.equalsIgnoreCase("47")))
	        	 {
		             mAdapterHolder.mImageView.setVisibility(View.VISIBLE);
		             mAdapterHolder.mImageView.setImageResource(R.drawable.cmcc_reader_icon_free);
		         }
	        	 else
	        	 {
	        		 mAdapterHolder.mImageView.setVisibility(View.GONE);
	        	 }
			}catch(NullPointerException e){
				mAdapterHolder.mTextView.setText("");
				mAdapterHolder.mImageView.setVisibility(View.GONE);
				
			}
	         
	         // With the widths from the example above, showing the button gives 456 - 75 = 381.
	         // With the button hidden, a type 0 row keeps 456, and any other row gets 456 + 24 =
	         // 480 because its icon is gone.
	         if(mDownloadShow){
	        	 mAdapterHolder.mTextView.setMaxWidth(totalWidth-DOWNLOAD_BUTTON_WIDTH);//动态设置

	        	 mAdapterHolder.mButton.setVisibility(View.VISIBLE);
		         mAdapterHolder.mButton.setOnClickListener(downloadOnClickListener);
		         // downloadOnClickListener reads this position back to find the chapter.
		         mAdapterHolder.mButton.setTag(position);

	         } else {
	        	 if(mChapterInfoList.get(position).getType() == 0)
	        		 mAdapterHolder.mTextView.setMaxWidth(totalWidth);//动态设置
	        	 else
	        		 mAdapterHolder.mTextView.setMaxWidth(totalWidth+IMAGE_WIDTH);//动态设置
	        	 
	        	 mAdapterHolder.mButton.setVisibility(View.GONE);
	         }
	         	
	        if(mContentType!=null&&mContentType.equalsIgnoreCase("47"))
	        	convertView.setBackgroundResource(R.drawable.list);
	        else
	        	convertView.setBackgroundResource(R.drawable.list_item_bg);
			return convertView;
		}
		/**
		 * Replaces the list and the shared download flag, then asks the ListView to rebind the
		 * visible rows.
		 */
		public void updateData(ArrayList<ChapterListRsp_ChapterInfo> listData, boolean downloadShow){
			mChapterInfoList = listData;
			
			mDownloadShow = downloadShow;
			this.notifyDataSetChanged();
		}
		class AdapterHolder {
			TextView mTextView;
			ImageView mImageView;
			Button mButton;
		}
	}
	
	private final class ListWithOneIconTextBlockAdapter2 extends BaseAdapter {
		private Context mContext;      
		private LayoutInflater mInflater;
		private ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList;
		public ListWithOneIconTextBlockAdapter2(Context context,ArrayList<ChapterListRsp_ChapterInfo> data, boolean downloadShow){
			this.mContext = context;
			this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDownloadShow=downloadShow;
			mChapterInfoList = data;
		}

		public final int getCount() {
			return this.mChapterInfoList.size();// 得到listView的条目个数
		}

		public final Object getItem(int position) {
			return this.mChapterInfoList.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			AdapterHolder mAdapterHolder;
			int totalWidth = getTextViewWidth();//有可能是横屏
			if(convertView == null){
				if (mIsBookChapterList)
		        	convertView = (LinearLayout) mInflater.inflate(R.layout.list_one_icon_text2, null);
		        else
		        	convertView = mInflater.inflate(R.layout.list_one_icon_text, null);
				 mAdapterHolder = new AdapterHolder(); 
		         mAdapterHolder.mTextView = (TextView) convertView.findViewById(R.id.text);
		         mAdapterHolder.mImageView = (ImageView) convertView.findViewById(R.id.icon);
		         mAdapterHolder.mButton = (Button)convertView.findViewById(R.id.buttondownload);
		         mAdapterHolder.mButton.setFocusable(false);
		         convertView.setTag(mAdapterHolder);
			}else{
				mAdapterHolder = (AdapterHolder) convertView.getTag();
			}

         	// A null chapter name throws a NullPointerException here.
         	String tempStr=mChapterInfoList.get(position).getChapterName().replace("\ue003", "");
         	mAdapterHolder.mTextView.setText(tempStr);
	        	 
	        	 if (mChapterInfoList.get(position).getType() == 0
	        			 &&(mContentType==null||!mContentType.equalsIgnoreCase("47")))
	        	 {
		             mAdapterHolder.mImageView.setVisibility(View.VISIBLE);
		             mAdapterHolder.mImageView.setImageResource(R.drawable.cmcc_reader_icon_free);
		         }
	        	 else
	        	 {
	        		 mAdapterHolder.mImageView.setVisibility(View.GONE);
	        	 }
	         
	         if(mDownloadShow){
	        	 mAdapterHolder.mTextView.setMaxWidth(totalWidth-DOWNLOAD_BUTTON_WIDTH);//动态设置

	        	 mAdapterHolder.mButton.setVisibility(View.VISIBLE);
		         mAdapterHolder.mButton.setOnClickListener(downloadOnClickListener);
		         mAdapterHolder.mButton.setTag(position);

	         } else {
	        	 if(mChapterInfoList.get(position).getType() == 0)
	        		 mAdapterHolder.mTextView.setMaxWidth(totalWidth);//动态设置
	        	 else
	        		 mAdapterHolder.mTextView.setMaxWidth(totalWidth+IMAGE_WIDTH);//动态设置
	        	 
	        	 mAdapterHolder.mButton.setVisibility(View.GONE);
	         }
	         	
	        if(mContentType!=null&&mContentType.equalsIgnoreCase("47"))
	        	convertView.setBackgroundResource(R.drawable.list);
	        else{
	        	 // A new listener is attached on every bind and captures the current position, so
	        	 // a recycled view opens the chapter it now shows.
	        	 convertView.setOnClickListener(new View.OnClickListener() {
				     public void onClick(View v) {
				    	mChapterID=mChapterInfoList.get(position).getChapterID();
			    		mChapterName=mChapterInfoList.get(position).getChapterName();
			    		startReadOnLineActivity();
				     }
				 });
	        	convertView.setBackgroundResource(R.drawable.list_item_bg);
	        }
			return convertView;
		}
		public void updateData(ArrayList<ChapterListRsp_ChapterInfo> listData, boolean downloadShow){
			mChapterInfoList = listData;
			
			mDownloadShow = downloadShow;
			this.notifyDataSetChanged();
		}
		class AdapterHolder {
			TextView mTextView;
			ImageView mImageView;
			Button mButton;
		}
	
	}
	
	/**
	 * Picks the landscape or portrait width dimension by current orientation and subtracts
	 * IMAGE_WIDTH, leaving room for the free icon.
	 */
	private int getTextViewWidth(){
		int orientation = mContext.getResources().getConfiguration().orientation; 
		int screenWidth;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
			screenWidth = (int) mContext.getResources().getDimension(R.dimen.bookChapterList_screen_land_width);
		}
		else{//竖屏
			screenWidth = (int) mContext.getResources().getDimension(R.dimen.bookChapterList_screen_port_width);
		}
		int textViewMaxWidth = screenWidth - IMAGE_WIDTH;
		
		return textViewMaxWidth;
	}
	View.OnClickListener downloadOnClickListener = new View.OnClickListener(){
    	public void onClick(View v){
    		// The tag is the Integer position set in getView, so it indexes the same list the row
    		// was bound from.
    		int pos=(Integer) ((Button) v).getTag();
    		mChapterID=mChapterInfoList.get(pos).getChapterID();
    		mChapterName=mChapterInfoList.get(pos).getChapterName();
    		// Fewer than 20 stored downloads lets the download go on; otherwise a warning toast is
    		// shown and nothing else happens.
    		if(!checkDownloadNum())
    		 	Toast.makeText(mContext, mContext.getString(R.string.download_warning), Toast.LENGTH_SHORT).show();
    		else
    			confirmFeeInfo();
 		 
    		}
    };
    
    /**
     * Opens the full chapter list for this content. The comic and listening types, "2" and "5",
     * also get the name, author, image and charge mode given through setValueForDownload.
     */
    @Override
	public void moreAction(){
    	Intent intent = new Intent(mContext, BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG",mContentID);
        intent.putExtra("BOOK_NAME_TAG",mBookName);
        intent.putExtra("CONTENT_TYPE_TAG", mContentType);
        intent.putExtra("BIG_LOGO_TAG", mBigLogo);
        if(mContentType!=null&&(mContentType.equals("2")||mContentType.equals("5"))){
        	intent.putExtra("CONTENTNAME",mContentName);
        	intent.putExtra("AUTHORNAME",mAuthorName);
        	intent.putExtra("CONTENTIMAGE",mContentImage);
        	intent.putExtra("CHARGEMODE",mChargeMode);
        }
        // This is the chapter from the last tap or download click, or null if none was picked.
        intent.putExtra("CHAPTERID",mChapterID);
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);
        mContext.startActivity(intent);
	}
    
	/**
	 * Goes straight on to startDownloadTabActivity.
	 */
	private void confirmFeeInfo()
    {
		startDownloadTabActivity();
    }
	/**
	 * Packs the content and chosen chapter into a Bundle with DOWNLOADFLAG true and passes it to
	 * the DownloadNewTest instance for this context.
	 */
	public void startDownloadTabActivity()
    {
	  Bundle bundle=new Bundle();
	  bundle.putBoolean("DOWNLOADFLAG", true);
	  bundle.putString("CONTENTID", mContentID);
	  bundle.putString("CONTENTNAME", mContentName);
	  bundle.putString("AUTHORNAME", mAuthorName);
	  bundle.putString("CONTENTIMAGE", mContentImage);
	  bundle.putString("CHARGEMODE", mChargeMode);
	  bundle.putString("CONTENTTYPE", mContentType);
	  bundle.putString("CHAPTERID",mChapterID);
	  bundle.putString("CHAPTERNAME",mChapterName);
      DownloadNewTest.Instance(mContext).initData(bundle);
    }
	
	/**
	 * Counts the rows in the download table whose type is not 3. For example, 19 such rows returns
	 * true, while 20 returns false.
	 */
	private boolean checkDownloadNum(){
		boolean bResult=false;
//		下载记录少于20条时才允许继续下载
		Cursor phonesCursor = mContext.getContentResolver().query(Reader.Download.CONTENT_URI,
 				TagDef.PROJECTION, "type<>3", null, null);
		if(phonesCursor.getCount()<20)
		{
			bResult=true;
		}
		// The cursor is closed before returning so it is not left open after each click.
		phonesCursor.close();
		return bResult;
	}
    
    /**
     * Call this before a download or a more action if name, author, image and charge mode should
     * be sent; until then they go out as null.
     */
    public void setValueForDownload(String contentName,String authorName,String contentImage,String chargeMode)
    {
    	 mContentName=contentName;
    	 mAuthorName=authorName;
    	 mContentImage=contentImage;
    	 mChargeMode=chargeMode;
    }
}
