/*
 * Searches the locally downloaded items whose name contains a keyword and lists them 20 at a time,
 * with a "more" row while matches remain. mList holds the full query result, and mAdapterList
 * holds copies of the prefix already shown; SearchAdapter reads both to decide whether the extra
 * row exists. strEdittext carries the current keyword: onResume reruns the search with it, and
 * getView highlights it. A tap opens the matching reader for the item's content type, or offers to
 * download it again when its file is gone. A long press opens a context menu for the abstract or
 * for deletion, and deletion reruns the search afterwards.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderSearchKeyword;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.testInnerService.DownloadInfoInner;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 本地搜索主界面
 * 
 */
public class LocalSearchMainPage extends ScreenManager{
	
	/**
	 * Set in onCreate and cleared in onDestroy, so Instance() returns null once the page is
	 * destroyed.
	 */
	private static LocalSearchMainPage       mSelf;  
	private Context                          mContext;
	private ListView                         mListView;
	private int                              m_Menu_Position;
	/**
	 * Full result of the last getSearchData call; its size drives the result count, getCount and
	 * paging.
	 */
	private ArrayList<DownloadInfoInner>     mList;
	/**
	 * Rows shown so far, one copied entry per mList entry in the same order; it always holds a
	 * prefix of mList.
	 */
	private ArrayList<DownloadInfoInner>     mAdapterList;
	private String 							 m_ID;
	/**
	 * Written by onCreateContextMenu and read by the abstract action in onContextItemSelected.
	 */
	private String 							 tempcontantid;
	/**
	 * Item whose file was missing on tap; startDownloading builds its download request from it.
	 */
	private testInnerService.DownloadInfoInner       mNotFoundInfoInner;
	/**
	 * Page size: with 45 matches the list grows to 20, then 40, then 45 rows.
	 */
	private static final int DEFAULT_RECORD_NUM  = 20;
	private TextView                         mTitleTextView;
	/**
	 * One-based count of pages loaded into mAdapterList; initAdapterData resets it and getNextData
	 * advances it.
	 */
	private int                              mCurrPageIndex        = 1;
	private SearchAdapter			 		 adapter;
	private ImageButton	 		 			 mImageButton;
	private EditText    			 		 mEditText;
	private String		 		             mKeyWord;
	private TextView                         mSearchResultTextView;
	private TextView                         mNoContentTextView;
	/**
	 * Horizontal margins read from dimens; getView subtracts them from the screen width to size
	 * the name and author text.
	 */
	private int  							 localLargeLeft;
	private int                              localMiddleLeft;
	private int                              localSmallLeft;
	/**
	 * Index one past the last visible row, written by onScroll and read by onScrollStateChanged.
	 */
	private int                              lastItem              = 0;
	//用于保存固定格式下的edittext 值
	public String strEdittext                                      = "";
	
	/**
	 * Key under which SearchBlock stores this page's keyword, later read back by
	 * menuActionDeleteItem.
	 */
	public static final String LOCAL_SEARCH_ID = "4";
	

	/**
	 * Reads the same field as getM_Menu_Position; menuActionDeleteItem uses both.
	 */
	public int getMenuActionPosition()
	{
		return m_Menu_Position;
	}
	public void setMenuActionPosition(int position)
	{
		m_Menu_Position = position;
	}
	private int imageWidth;
	private int imageHeight;
	/**
	 * May return null before onCreate or after onDestroy, so callers must check.
	 */
	public static LocalSearchMainPage Instance()
	{
		return mSelf;
	}
	public String getTempcontantid() {
		return tempcontantid;
	}
	public void setTempcontantid(String tempcontantid) {
		this.tempcontantid = tempcontantid;
	}
	public String getM_ID() {
		return m_ID;
	}
	public void setM_ID(String m_id) {
		m_ID = m_id;
	}
	public int getM_Menu_Position() {
		return m_Menu_Position;
	}
	public void setM_Menu_Position(int menu_Position) {
		m_Menu_Position = menu_Position;
	}
	
	public testInnerService.DownloadInfoInner getMNotFoundInfoInner() {
		return mNotFoundInfoInner;
	}
	public void setMNotFoundInfoInner(
			testInnerService.DownloadInfoInner notFoundInfoInner) {
		mNotFoundInfoInner = notFoundInfoInner;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_search_mainpage);
		mContext = this;
		mSelf = this;
		// Dimension values are in pixels, truncated to int.
		imageWidth = (int) getResources().getDimension(R.dimen.ListItem_networkIcon_width);
		imageHeight = (int) getResources().getDimension(R.dimen.ListItem_networkIcon_height);
		localLargeLeft = (int)getResources().getDimension(R.dimen.LocalSearchMainPage_Large_Left);
		localMiddleLeft = (int)getResources().getDimension(R.dimen.LocalSearchMainPage_Middle_Left);
		localSmallLeft = (int)getResources().getDimension(R.dimen.LocalSearchMainPage_Small_Left);
		mList = new ArrayList<DownloadInfoInner>();
		adapter = new SearchAdapter(this, new ArrayList<DownloadInfoInner>());
		mAdapterList = new ArrayList<DownloadInfoInner>();
		// The keyword comes from the KEYWORD extra; the first search itself runs in onResume, not
		// here.
		mKeyWord = getIntent().getStringExtra("KEYWORD");
		strEdittext = mKeyWord.trim();
		// Must run before onResume, which uses mEditText and mNoContentTextView.
		initView();
	}
	/**
	 * 根据关键字获取数据初始化listview
	 * @param keyWord
	 */
private void initAdapterData(String keyWord){
		
		// Starts again from page one: the query replaces mList and mAdapterList is rebuilt with at
		// most DEFAULT_RECORD_NUM rows, so 7 matches give 7 rows and 45 give 20.
		mCurrPageIndex = 1;
		
		//获取当前搜索下的所有内容
		mList = getSearchData(keyWord);
		
		// Cleared before refilling so rows from an earlier keyword never remain.
		mAdapterList.clear();
		
		int loopSize = mList.size()<DEFAULT_RECORD_NUM?mList.size():DEFAULT_RECORD_NUM;
		
		for (int index = 0; index<loopSize; index++) {
			// Each shown row is a separate object holding the same field values as its mList
			// entry.
			DownloadInfoInner m_content = new DownloadInfoInner();
			m_content._id = mList.get(index)._id;
			m_content.name = mList.get(index).name;
			m_content.size = mList.get(index).size;
			m_content.status = mList.get(index).status;
			m_content.contentName = mList.get(index).contentName;
			m_content.contentID = mList.get(index).contentID;
			m_content.path = mList.get(index).path;
			m_content.sendURL = mList.get(index).sendURL;
			m_content.downloadSize = mList.get(index).downloadSize;
			m_content.downloadTime = mList.get(index).downloadTime;
			m_content.fullSize = mList.get(index).fullSize;
			m_content.imageUri = mList.get(index).imageUri;
			m_content.imagepath = mList.get(index).imagepath;
			m_content.chargeMode = mList.get(index).chargeMode;
			m_content.contentType = mList.get(index).contentType;
			m_content.chapterID = mList.get(index).chapterID;
			m_content.chaptername = mList.get(index).chaptername;
			m_content.page = mList.get(index).page;
			mAdapterList.add(m_content);
		}
		// The adapter keeps this very list, so rows added later by getNextData appear after
		// notifyDataSetChanged.
		adapter.updateArrayList(mAdapterList);
		
	    // Setting the adapter again redraws the list from its first row.
	    mListView.setAdapter(adapter);
	    
	    // The count shown is the total number of matches, not the number of rows loaded.
	    mSearchResultTextView.setText(getSearchResultStr());
	    
	    if(mAdapterList.size() == 0){
	    	
	    	mNoContentTextView.setVisibility(View.VISIBLE);
	    	mNoContentTextView.setText(getString(R.string.search_result_empty));
	    	
	    }else{
	    	mNoContentTextView.setVisibility(View.GONE);
	    }
}
	
	
/**
 * 初始化控件
 */
	private void initView(){
		
		mTitleTextView = (TextView)findViewById(R.id.block_separator_comm);
		mTitleTextView.setText(getText(R.string.local_search_title));
		
		mNoContentTextView = (TextView)findViewById(R.id.no_content_textview);
		
		mEditText = (EditText)findViewById(R.id.key_word);
		// Tapping the field brings up the soft keyboard.
		mEditText.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.showSoftInput(mEditText,0); 
			}
		});
		
		// Enter, on both its down and up events, only hides the keyboard and is consumed; every
		// other key returns false and is handled normally.
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isDone = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					isDone = true;
				}
				return isDone;
			}
		});
		
		mEditText.setClickable(true);
		mEditText.setFocusable(true);
		mImageButton = (ImageButton)findViewById(R.id.search);
		mImageButton.setImageResource(R.drawable.search_block_selector);
		mImageButton.setClickable(true);
		mImageButton.setFocusable(true);
		
		// Text that is empty or only spaces shows the blank-input alert; any other text becomes
		// the keyword and runs a new search.
		mImageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				String textStr = mEditText.getText().toString();
				
				NLog.e("sunyu_1", "edittext ==== " + textStr);
				
				if(textStr != null && !"".equals(textStr.trim())){
					// Kept untrimmed: getView highlights exactly this string, spaces included.
					strEdittext = textStr;
					initAdapterData(textStr);
					mSearchResultTextView.setText(getSearchResultStr());
					if(mAdapterList.size() == 0){
				    	
				    	mNoContentTextView.setVisibility(View.VISIBLE);
				    	mNoContentTextView.setText(getString(R.string.search_result_empty));
				    	
				    }else{
				    	mNoContentTextView.setVisibility(View.GONE);
				    }
					
					
					// 用于保存本地的本地搜下的keyword
					ReaderSearchKeyword.load(mContext);
					// Saves the keyword under LOCAL_SEARCH_ID so the delete flow can restore it
					// and search again.
					SearchBlock.Instance().setInitValue(LOCAL_SEARCH_ID, strEdittext);
					
				}else{
					
					showAlertDialog();
					
				}
				
			}
		});
		
		// Paging comes from both the scroll listener and taps on the "more" row.
		mListView = (ListView)findViewById(R.id.search_local_list);
		mListView.setFocusable(false);
		mListView.setOnScrollListener(this.touchPageNextListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = position;
				// This position is the extra "more" row that getCount adds while matches remain,
				// so a tap loads the next page.
				if(position == mAdapterList.size() && mAdapterList.size() < mList.size()){
					getNextData();
				}else{
				// Any other position is a real item; a null path is replaced before the file
				// existence check.
				DownloadInfoInner mContent  = (DownloadInfoInner) (adapter.getItem(pos));
		        
				String path =mContent.path;
				File file = new File(path == null ? "" : path);
				NLog.e("onitemclick", "status = " + mContent.status+"file.exists():"+file.exists());
				// An item opens only with a known content type and an existing file; otherwise the
				// file-lost dialog appears.
				if(mContent != null&&mContent.contentType!=null&&(file.exists())){
					NLog.e("contentType", "contentType = " +mContent.contentType);
				    // Type "1" opens BookReader at the saved chapter and page when chapterID is
				    // set, and the chapter list when it is not.
				    if(mContent.contentType.equalsIgnoreCase("1")){

				    	
				       if(mContent.chapterID!=null){
						Intent intent = new Intent(mContext, BookReader.class);
						intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
						String bookName=mContent.name;
						// The title is cut at the first "(", so "Title(Author)" becomes "Title".
						bookName=bookName.substring(0, bookName.indexOf("("));
						NLog.e("DownloadCompleted", "="+bookName);
						intent.putExtra("BOOKNAME_TAG", bookName);
						intent.putExtra("PATH", mContent.path);
						intent.putExtra("CHARGEMODE", mContent.chargeMode);
						intent.putExtra("CHAPTER_ID_TAG", mContent.chapterID);
						intent.putExtra("CHAPTER_NUM_TAG", mContent.page);
						intent.putExtra("DOWNLOAD_FLAG", true);
						startActivity(intent);
				       }else{
				    		Intent intent=new Intent(mContext,BookChapterList.class);
				    		intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
				    		String bookName=mContent.name;
							bookName=bookName.substring(0, bookName.indexOf("("));
							NLog.e("DownloadCompleted", "="+bookName);
				    		intent.putExtra("BOOK_NAME_TAG", bookName);
				    		intent.putExtra("PATH", mContent.path);
				    		intent.putExtra("CHARGEMODE", mContent.chargeMode);
				    		intent.putExtra("DOWNLOAD_FLAG", true);
				    		intent.putExtra("COME_FROM_DOWNLOADCOMPLETED", true);
				    		startActivity(intent);
				       }
					}
				   // Type "2" passes contentName as the title, plus chapter id, chapter name and
				   // page.
				   if(mContent.contentType.equalsIgnoreCase("2")){
						Intent intent = new Intent(mContext, ComicReader.class);
						String bookName=mContent.contentName;
						NLog.e("DownloadCompleted", "="+bookName);
						intent.putExtra("BOOKNAME_TAG", bookName);
						intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
						intent.putExtra("CHAPTER_ID_TAG", mContent.chapterID);
			    		intent.putExtra("CHAPTER_NAME_TAG", mContent.chaptername);
			    		intent.putExtra("CHARGEMODE",mContent.chargeMode);
						intent.putExtra("CHAPTER_NUM_TAG", mContent.page);
			    		intent.putExtra("DOWNLOAD_FLAG", true);
						startActivity(intent);
					}
				   // Type "3" passes the full name and the page, with no chapter.
				   if(mContent.contentType.equalsIgnoreCase("3")){
					   Intent intent = new Intent(mContext, MagzineReader.class);
					    intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
					    String bookName=mContent.name;
						NLog.e("DownloadCompleted", "="+bookName);
					    intent.putExtra("BOOKNAME_TAG", bookName);
					    intent.putExtra("CHAPTER_NUM_TAG", mContent.page);
					   intent.putExtra("DOWNLOAD_FLAG", true);
					    startActivity(intent);
				   }
				}
				else{
					// Stored so that startDownloading can read the item once the dialog is
					// confirmed.
					setMNotFoundInfoInner(mContent);
					showDialog();
					NLog.e("contentType", "null");
				}
				
				}
			}
			
		});
		
		// Registers the list for a context menu on each long press; returning false lets the press
		// go on to open it through onCreateContextMenu.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				registerForContextMenu(mListView);
				return false;
			}
			
		});
		
		mSearchResultTextView = (TextView)findViewById(R.id.search_result);
		mSearchResultTextView.setText(getSearchResultStr());
		
		
		
	}
	/**
	 * 搜索edittext值为空时弹出框
	 */
	private void showAlertDialog() {
		// Inflates the shared error layout; the only button just closes the dialog.
		LayoutInflater factory = (LayoutInflater) this
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View textEntryView = factory.inflate(R.layout.error_dialog, null);
		TextView tv = (TextView) textEntryView.findViewById(R.id.DialogText);
		String msg= mContext.getResources().getString(R.string.edit_box_blank);
		tv.setText(msg + "     ");
		ImageView icon = (ImageView) textEntryView.findViewById(R.id.DialogImage);
		icon.setImageResource(R.drawable.cmcc_dialog_information);
		new AlertDialog.Builder(this).setView(textEntryView).setPositiveButton(
				(String) getString(R.string.button_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	/**
	 * textview内容
	 * @return
	 */
	private String getSearchResultStr() {
		
		// Builds text from two string resources around the total match count, so 45 matches give
		// str_1 + "45" + str_2.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(getString(R.string.local_search_str_1));
		sBuffer.append(mList.size());
		sBuffer.append(getString(R.string.local_search_str_2));
		return sBuffer.toString();
	}
	/**
	 * 根据keyword从数据库获取所有数据
	 * @param searchStr
	 * @return
	 */
	private ArrayList<DownloadInfoInner> getSearchData(String searchStr) {
		// Reads download rows whose name contains the keyword, with type = 3. The keyword is
		// passed as a selection argument, but % and _ inside it still act as LIKE wildcards.
		// Column indexes follow TagDef.PROJECTION; indexes 4 and 15 are not read. The result is
		// null when the cursor is null and empty when no row matches.
		Cursor cursor = getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION,
				"name like ? and type = 3", new String[] { "%" + searchStr + "%" },
				null);
		ArrayList<DownloadInfoInner> list=null;
		try {
			if (cursor != null) {
				list =new ArrayList<DownloadInfoInner>();
				while (cursor.moveToNext()) {
					DownloadInfoInner info = new DownloadInfoInner();
					info._id = cursor.getString(0);
					NLog.e("test", "test"+info._id);
					info.name = cursor.getString(1);
					info.status = cursor.getInt(2);
					info.size = cursor.getString(3);
					info.contentID = cursor.getString(5);
					info.contentName = cursor.getString(6);
					info.downloadTime = cursor.getLong(7);
					info.sendURL = cursor.getString(9);
					info.downloadSize = cursor.getInt(10);
					info.imagepath = cursor.getString(11);
					info.path = cursor.getString(8);
					info.chargeMode = cursor.getString(12);
					info.contentType = cursor.getString(13);
					info.chapterID = cursor.getString(14);
					info.imageUri=cursor.getString(16);
					info.chaptername = cursor.getString(17);
					info.page = cursor.getInt(18);
					list.add(info);
				}		
			}
		} catch (Exception e) {
			NLog.e("sunyu_1", e.getMessage());
			e.printStackTrace();
		} finally{  
			
			cursor.close(); 
			}
		
		return list;
		
	}
	
	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer instance that has already taken the
		// slot keeps it.
		if (mSelf == this)
			mSelf = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the page restores the keyword and searches again, so the list reflects
		// changes made elsewhere.
		mEditText.setText(strEdittext);
		if(strEdittext != null && !"".equals(strEdittext)){
			
			initAdapterData(strEdittext);
			
		}else{
			
			mNoContentTextView.setVisibility(View.VISIBLE);
			mNoContentTextView.setText(getString(R.string.search_result_empty));
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
    /**
     * Adapter over the shown rows. It looks at the outer mList to decide whether a trailing "more"
     * row is needed, and it shortens and highlights each row's text.
     */
    private class SearchAdapter extends BaseAdapter {
    	
    	private Context   mContext;	
		private ArrayList<DownloadInfoInner> mItems;
		private LayoutInflater  mInflater;
		
		private SearchAdapter(Context context,
				ArrayList<testInnerService.DownloadInfoInner> infoInner) {			
			mContext = context;
			mItems = infoInner;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * Keeps the list it is given rather than a copy; the caller must then call
		 * notifyDataSetChanged or setAdapter.
		 */
		private void updateArrayList(ArrayList<DownloadInfoInner> innerList) {
			
			this.mItems = innerList;
		
		}
		public int getCount() {

			// Adds one row for "more" while matches remain: 20 shown of 45 gives 21 rows, and 45
			// of 45 gives 45.
			return mItems.size()<mList.size()?(mItems.size() + 1):mItems.size();
		}

		/**
		 * Valid only below mItems.size(), since the "more" row has no item.
		 */
		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View infoView = convertView;
			
			// The "more" row is always inflated fresh and tagged with the String "more".
			if(position == mItems.size()&&mItems.size()<mList.size()){
				LinearLayout moreLayout = (LinearLayout)mInflater.inflate(R.layout.bookmark_item_more,parent, false);
				TextView moreTextView = (TextView)moreLayout.findViewById(R.id.more);						
				moreTextView.setText(R.string.more_content);							
				infoView = moreLayout;
				infoView.setTag("more");
			}else{
			
			ViewCache views;
			if (infoView == null) {
				infoView = mInflater.inflate(R.layout.download_completed_value, parent, false);
				views = new ViewCache();
				
			} else {
				// A recycled "more" row has another layout and a String tag, so a new item layout
				// is inflated instead of casting its tag.
				if(infoView.getTag()instanceof String && ((String)infoView.getTag()).equals("more")){
			 views = new ViewCache();
			 infoView = mInflater.inflate(R.layout.download_completed_value, parent, false);
				}else{
				views = (ViewCache) infoView.getTag();
				}
			}
			// The views are looked up again on every call, whether or not the row is recycled.
			views.image = (ImageView) infoView.findViewById(R.id.ImageView01);
			views.bookName = (TextView) infoView.findViewById(R.id.TextView01);
			views.bookSize = (TextView) infoView.findViewById(R.id.TextView02);
			views.authorName = (TextView) infoView.findViewById(R.id.TextView04);
			infoView.setFocusable(false);
			
            String imagePah=mItems.get(position).imagepath;
            if(imagePah!=null){
            // Each call decodes the cover again at half width and height (inSampleSize 2); a null
            // path clears the image so a recycled row does not show the previous cover.
            BitmapFactory.Options options= new BitmapFactory.Options();
    		options.inSampleSize=2;
    		options.inJustDecodeBounds = false;

    		options.inDither = false;
    		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    		Bitmap bitmap =  BitmapFactory.decodeFile(imagePah, options);
			views.image.setImageBitmap(bitmap);
			views.image.setAdjustViewBounds(true);        //设置边界对齐   
			views.image.setMaxHeight(imageHeight);
			views.image.setMaxWidth(imageWidth);
			views.image.setScaleType(ImageView.ScaleType.FIT_XY); 
            }else{
			views.image.setImageDrawable(null);
            }
			
			// size holds bytes and becomes megabytes to two places, so "1572864" shows as 1.5M.
			double  fullSizeOfDouble =   Double.valueOf(String.valueOf(mItems.get(position).size) )/ (1024 * 1024);  
			double  hasFullSize = Number2(fullSizeOfDouble);
			views.bookSize.setText(getString(R.string.download_complete_size)+hasFullSize+"M");
			
			// The name width is the screen width minus two large margins, a middle margin and the
			// icon width, e.g. 480-10-10-8-60 = 392. The author text also loses a large margin, a
			// small margin and the measured width of the size text, with which it shares a line.
			Integer screenWidth = ((Activity)(mContext)).getWindowManager()
			.getDefaultDisplay().getWidth();
			
			Integer avail            = screenWidth;
			TextPaint pBName         = views.bookName.getPaint();
			TextUtils.TruncateAt whereBName = views.bookName.getEllipsize();
			Integer bookNameWidth    = avail - localLargeLeft - localLargeLeft - localMiddleLeft - imageWidth;
			TextPaint pAName       = views.authorName.getPaint();
			TextPaint pBSize         = views.bookSize.getPaint();
			float bookSizeWidth      = pBSize.measureText(views.bookSize.getText(), 0, views.bookSize.getText().length());
			TextUtils.TruncateAt whereAName = views.authorName.getEllipsize();
			Integer authorNameWidth         = bookNameWidth - localLargeLeft - localSmallLeft;
			String textBName = "";
			String authorName = "";
			// Type "3" shows the whole name and no author; other types split "Title(Author)" into
			// title and author.
			if(mItems.get(position).contentType.equals("3")){
				textBName = getChangedString(mItems.get(position).name == null ? "":mItems.get(position).name, pBName, bookNameWidth.floatValue(), whereBName, true, null, false);
				// The keyword gets its red font tags after the text is shortened, so the tags take
				// no width; a match that the ellipsis cut off is not highlighted.
				textBName = textBName.replace(strEdittext,
						"<font color='#FF0000'>" + strEdittext
								+ "</font>");
				views.bookName.setText(Html.fromHtml(textBName));
				authorName = "";
			}else{
				//修改姓名
				textBName = getChangedString(mItems.get(position).name == null ? "":getBookName(mItems.get(position).name), pBName, bookNameWidth.floatValue(), whereBName, true, null, false);
				textBName = textBName.replace(strEdittext,
						"<font color='#FF0000'>" + strEdittext
								+ "</font>");
				views.bookName.setText(Html.fromHtml(textBName));
				
				// The author label is prefixed only when a bracketed author part exists; otherwise
				// the author line is empty.
				String authorsName = getAuthorName(mItems.get(position).name).equals("") ? "" : getString(R.string.completed_author_str)+getAuthorName(mItems.get(position).name);
				authorName = getChangedString(authorsName, pAName, authorNameWidth - bookSizeWidth, whereAName, true, null, false);
				authorName = authorName.replace(strEdittext,
						"<font color='#FF0000'>" + strEdittext
								+ "</font>");
			}
			views.authorName.setText(Html.fromHtml(authorName));
			
			// The tag marks this row as a reusable item row for later calls.
			infoView.setTag(views);
			
			infoView.setBackgroundResource(R.drawable.list_item_bg);
			infoView.setFocusable(false);}
			return infoView;
		}
		// 从末尾起匹配括号，取最外层括号之前的书名
		private String getBookName(String name) {
			// Each ')' is queued and each '(' removes one; when the queue empties, charIndex is
			// the outermost matching '('. For "A(B(C))", reversed "))C(B(A", the queue empties at
			// index 5, and substring(6) reversed gives "A".
			Queue<Character> queue = new LinkedList<Character>();
			String Revers = new StringBuilder(name).reverse().toString();
			int charIndex = 0;
			for(int i = 0;i < Revers.length(); i ++){
				char ch = Revers.charAt(i);
				if(')' == ch){
					queue.offer(ch);
				}
				else if('('== ch){
					queue.poll();
					if(queue.isEmpty()){
						charIndex = i;
						break;
					}
				}
			}

			return new StringBuilder(Revers.substring(charIndex+1)).reverse().toString();
		}
		// 从末尾起匹配括号，取最外层括号内的作者名
		private String getAuthorName(String name) {
			String  arry = null;
			Queue<Character> queue = new LinkedList<Character>();
			String Revers = new StringBuilder(name).reverse().toString();
			int charIndex = 0;
			for(int i = 0;i < Revers.length(); i ++){
				char ch = Revers.charAt(i);
				if(')' == ch){
					queue.offer(ch);
				}
				else if('('== ch){
					queue.poll();
					if(queue.isEmpty()){
						charIndex = i;
						break;
					}
				}
			}
			// charIndex 0 means no bracket group was matched, giving "". Otherwise the brackets
			// are dropped: "Title(Author)" reversed is ")rohtuA(eltiT", '(' is at 7, and
			// substring(1, 7) reversed gives "Author".
			if(0==charIndex){
				arry = new StringBuilder(Revers.substring(0, charIndex)).reverse().toString();
			}else {
				arry = new StringBuilder(Revers.substring(1, charIndex)).reverse().toString();
			}
			return arry;
		}

		/**
		 * Views of one item row, kept as the row's tag.
		 */
		private class ViewCache {			
		    private ImageView image;
		    private TextView bookName;			    
		    private TextView authorName;
		    private TextView bookSize;			    			    
		}
    }
    /** 以四舍五入的方式保留两位小数点 */
    public double Number2(double pDouble) {
    	// HALF_UP on the exact binary value of the double: 1.23456 gives 1.23 and 0.125 gives
    	// 0.13.
    	BigDecimal bd1 = new BigDecimal(pDouble).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }
    /**
	 * 用于显示文件丢失的提示框
	 */
	private void showDialog() {
		// Tells the user the file is lost and cannot be dismissed by back or outside taps.
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.bookstore_dialog, null);
		TextView tv = (TextView) textEntryView.findViewById(R.id.DialogText);
		ImageView icon = (ImageView) textEntryView.findViewById(R.id.DialogImage);
		String msg = getString(R.string.download_complete_file_lost_alert_title)+"\n"+getString(R.string.download_complete_file_lost_alert_msg);
		tv.setText(msg);
		icon.setImageResource(R.drawable.cmcc_dialog_question2);
		// When external storage is shared over USB and CM_Utility.isPhoneStorage() is true, only a
		// confirm button is shown, with the USB message.
		if((Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))&&(CM_Utility.isPhoneStorage())){
			tv.setText(getText(R.string.download_complete_file_lost_alert_title)+"\n"+getText(R.string.download_complete_UMSMode));
			new AlertDialog.Builder(mContext).setView(textEntryView).setPositiveButton(R.string.button_confirm,null).setCancelable(false).show();
		}
		else{
		   new AlertDialog.Builder(mContext).setView(textEntryView).setPositiveButton(
			R.string.button_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// 点击后重新下载丢失的文件
					if (AirplaneMode.isNetworkAvailable(LocalSearchMainPage.this)) {
							// Runs only when a network is available; otherwise a toast shows the
							// response text for "-2".
							startDownloading();
					} else {
						Toast.makeText(LocalSearchMainPage.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
					}
				
				}
			}).setNegativeButton(
            R.string.button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {}
            }).setCancelable(false).show();
		}
	}
	private void startDownloading()
	{
			// Relies on setMNotFoundInfoInner having been called by the item tap that opened the
			// dialog.
			DownloadInfoInner info = getMNotFoundInfoInner();
			String authorName;
			if( info.contentType.equalsIgnoreCase("3") )
			{
				authorName = null;
			}
			else{
				// The author is the text between the first "(" and the first ")", so
				// "Title(Author)" gives "Author".
				authorName = info.name
				.substring(info.name.indexOf("(") + 1, info
						.name.indexOf(")"));
			}
			Intent intent = new Intent();
			intent.putExtra("DOWNLOADFLAG", true);
			intent.putExtra("CONTENTTYPE", info.contentType);
			intent.putExtra("CHAPTERID", info.chapterID);
			intent.putExtra("CONTENTID", info.contentID);
			intent.putExtra("CONTENTNAME", info.contentName);
			intent.putExtra("CONTENTIMAGE", info.imagepath);
			intent.putExtra("AUTHORNAME", authorName);
			intent.putExtra("CHARGEMODE", info.chargeMode);
			intent.putExtra("IMAGEURI", info.imageUri);
			intent.putExtra("CHAPTERNAME", info.chaptername);
			// If a ThirdDownLoadActivity instance exists, a new one is started with the request
			// and the old one finished. Otherwise the request goes to the live BookstoreActitvity,
			// whose onResume is called directly and whose download object is reset. This page then
			// finishes.
			if (ThirdDownLoadActivity.Instance_2() != null) {
				intent.setClass(this, ThirdDownLoadActivity.class);
				startActivity(intent);
				ThirdDownLoadActivity.Instance_2().finish();
			} else {
				
				BookstoreActitvity.Instance().setIntent(intent);
				BookstoreActitvity.Instance().onResume();
				BookstoreActitvity.Instance().getDownLoadObject()
						.closeDownLoadNewTestObject();
				BookstoreActitvity.Instance().getDownLoadObject().setContent(1);
			}
			finish();
	}
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			AdapterView.AdapterContextMenuInfo info;
			try {
	 			// Menu info of another kind leaves the menu empty.
	 			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
					} 
			catch (ClassCastException e) {			
				return;
			}
			/** 最后一行为“更多”时不显示上下文菜单 */
			int pos = info.position;
			// Leaves out the "more" row: with 20 shown and a count of 21, position 20 gets no
			// menu; with no "more" row, every position gets one.
			if( pos!=mAdapterList.size()||mAdapterList.size()==adapter.getCount()){		
				
				DownloadInfoInner tmpInfo = mAdapterList.get(pos);
				// Kept so the abstract action knows which content to open.
				setTempcontantid(tmpInfo.contentID);
			if( tmpInfo.contentType.equalsIgnoreCase("1") )
			{
				// Item id 1 opens the abstract and id 0 deletes; onContextItemSelected switches on
				// these ids.
				menu.add(0, 1, 0, getString(R.string.menu_abstract));
				menu.add(0, 0, 0, getString(R.string.menu_delete));
			}
			else
			{
				menu.add(0, 1, 0, getString(R.string.menu_abstract));
				menu.add(0, 0, 0, getString(R.string.menu_delete));
			}
	 		}
		
	}
	public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int pos = info.position;
			// The row's _id is read here and used only by the delete action.
			String mID = ((DownloadInfoInner)(adapter.getItem(pos)))._id;
			switch (item.getItemId()) {
				case 0:
					// The id and position are stored first because the deletion itself runs later,
					// from the confirmation dialog.
					setM_ID(mID);
					setM_Menu_Position(pos);
					delete();					
					return true;
				case 1:
				{
					// The fixed "-99" is passed as the SpecialArea_ID extra.
					String strSpecialArea ="-99";
					Intent intent = new Intent(this, BookAbstract.class);
	    			/** 传递ID */
	    			intent.putExtra("CONTENT_ID_TAG", tempcontantid);
	    			intent.putExtra("SpecialArea_ID", strSpecialArea);
	    			startActivity(intent);
	    			return true;
				}

			}
		
		return super.onContextItemSelected(item);
	}
    	public void delete()
	{
		// Only the confirm button deletes; cancel and the non-cancelable setting leave the item
		// untouched.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog, null);	
		 TextView tv=(TextView)textEntryView.findViewById(R.id.DialogText);
		 String msg=getString(R.string.delete_current_downloading);
		 tv.setText(msg);
		 new AlertDialog.Builder(mContext).setView(textEntryView).setPositiveButton(
				R.string.button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						menuActionDeleteItem();
					}
				}).setNegativeButton(
	            R.string.button_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {}
	            }).setCancelable(false).show();
    	}
	public void menuActionDeleteItem()
	{
		// Steps in order: delete the local file, send CM_DOWNLOAD_DELETE with the item's sendURL,
		// remove the row, delete the provider record by _id, and notify testInnerService. The
		// row's fields are read before it is removed, because the removal shifts the later rows.
		String mID = getM_ID();
		deleteFile(mAdapterList.get(getMenuActionPosition()).path);
			if(mAdapterList.size()!=0){
				CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, mAdapterList.get(getM_Menu_Position()).sendURL, 
						CM_ActivityList.SERVICE_TEST);
			mAdapterList.remove(getM_Menu_Position());
					// The stored _id is concatenated straight into the selection.
					getContentResolver().delete(Reader.Download.CONTENT_URI, "_id=" + mID, null);
			testInnerService.Instance().deleteItem(mID);
			
			adapter.updateArrayList(mAdapterList);
			adapter.notifyDataSetChanged();
			
			// 刷新
			ReaderSearchKeyword.load(mContext);
			// Restores the keyword saved in SearchBlock and searches again, so the list is rebuilt
			// from the provider and paging restarts at page one.
			mEditText.setText(SearchBlock.Instance().backupInitValue(LOCAL_SEARCH_ID));
			
			initAdapterData(mEditText.getText().toString().trim());
			}
			// When nothing matches any more, the search runs again, the shown list is cleared, and
			// any live DownloadCompleted page is refreshed.
			if(mAdapterList.size()==0)
		         {
				ReaderSearchKeyword.load(mContext);
				mEditText.setText(SearchBlock.Instance().backupInitValue(LOCAL_SEARCH_ID));
				initAdapterData(mEditText.getText().toString().trim());
		         mAdapterList.clear();
		         if(DownloadCompleted.Instance() != null)
		         {
		        	 DownloadCompleted.Instance().refresh();
		         }
		         
		         }
	}
	@Override
	public boolean deleteFile(String fileName)
	{
		// A null name counts as success.
		if(fileName == null)
			return true;
		
		File f = new File(fileName);
		try
		{
			// Returns true only when a regular file existed, without checking what delete()
			// reports; otherwise it returns false.
			if (f.isFile() && f.exists())
			{
				f.delete();
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 用于满足ListView分页功能
	 */
	private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {
		
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// With 20 rows and the "more" row at index 20 visible, lastItem becomes 21.
			lastItem = firstVisibleItem + visibleItemCount;
			
		}
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//判断容器数量小于总数量
			int adapterCount = mAdapterList.size();
			
			// Loads the next page only after at least a full page is shown, while more matches
			// remain and the "more" row is visible (lastItem above the row count), and only once
			// scrolling has stopped.
			if(adapterCount >= DEFAULT_RECORD_NUM && adapterCount < mList.size() && lastItem > adapterCount){
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					
					getNextData();
					
				}
			}
		
		}
	
	};
	/**
	 * 加载下一组数据初始化listview
	 */
	private void getNextData(){
		
		// Copies mList entries from (page-1)*20 up to min(total, page*20): with 45 matches, page 2
		// adds 20..39 and page 3 adds 40..44. This relies on mAdapterList holding exactly the
		// earlier pages, which initAdapterData resets together with the page index.
		mCurrPageIndex++;
		
		int size = mList.size()<mCurrPageIndex * DEFAULT_RECORD_NUM?mList.size():mCurrPageIndex * DEFAULT_RECORD_NUM;
		
		for (int index = (mCurrPageIndex - 1)* DEFAULT_RECORD_NUM ; index<size; index++) {
			DownloadInfoInner m_content = new DownloadInfoInner();
			
			m_content._id = mList.get(index)._id;
			m_content.name = mList.get(index).name;
			m_content.size = mList.get(index).size;
			m_content.status = mList.get(index).status;
			m_content.contentName = mList.get(index).contentName;
			m_content.contentID = mList.get(index).contentID;
			m_content.path = mList.get(index).path;
			m_content.sendURL = mList.get(index).sendURL;
			m_content.downloadSize = mList.get(index).downloadSize;
			m_content.downloadTime = mList.get(index).downloadTime;
			m_content.fullSize = mList.get(index).fullSize;
			m_content.imageUri = mList.get(index).imageUri;
			m_content.imagepath = mList.get(index).imagepath;
			m_content.chargeMode = mList.get(index).chargeMode;
			m_content.contentType = mList.get(index).contentType;
			m_content.chapterID = mList.get(index).chapterID;
			m_content.chaptername = mList.get(index).chaptername;
			m_content.page = mList.get(index).page;
			mAdapterList.add(m_content);
		}

		adapter.updateArrayList(mAdapterList);
		// Notifying rather than setting a new adapter keeps the scroll position.
		adapter.notifyDataSetChanged();
		
		NLog.e("sunyu_1","localsearch into getnextdata");
		
	}
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the MENU key's down event so no options menu opens; the up event goes on as
        // usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    //处理文本操作
    private String getChangedString(String text, TextPaint p, float avail, TextUtils.TruncateAt where, boolean preserveLength, TextUtils.EllipsizeCallback callback, boolean isDes) {
     
    	// Ellipsis character appended when text is shortened.
    	String sEllipsis = "\u2026"; //省略号
		String bufChanged;

		int len = text.length();
		float wid = p.measureText(text, 0, len);

		// Text that fits is returned unchanged, and a callback would be told that nothing was cut.
		if (wid <= avail) {
		    if (callback != null) {
		        callback.ellipsized(0, 0);
		    }

		    bufChanged = text;
		} else {
		    // Only END truncation sets fit; any other mode leaves fit at 0, so the result is just
		    // the ellipsis. For example, with 9px characters, 100px available and a 10px ellipsis,
		    // breakText fits 10 characters.
		    float ellipsiswid = p.measureText(sEllipsis);
		    int fit = 0;
		    if (TextUtils.TruncateAt.END == where) {
            	fit = p.breakText(text, 0, len, true, avail - ellipsiswid, null);
				if (callback != null) {
				    callback.ellipsized(fit, len);
				}
			}
		    // With isDes set, one more character is dropped before the ellipsis.
		    if (isDes) {
		    	bufChanged = text.toString().substring(0, fit - 1) + sEllipsis;
			}
		    else {
		    	bufChanged = text.toString().substring(0, fit) + sEllipsis;
			}

		}

		return bufChanged;
    }
    
}
