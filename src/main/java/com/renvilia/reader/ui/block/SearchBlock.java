/*
 * Builds the search bar block: a keyword box and a search button that starts the SearchResult
 * activity with the keyword, search type, catalog id and hint text. Construction loads the saved
 * per-catalog keywords from ReaderSearchKeyword, picks the one matching this block's catalog id,
 * and fills the box with it. Focus changes on the box clear the list view of the page named by
 * mFlag, found through that page's static instance. onItemSelected maps a selector position to a
 * search type, and setInitValue writes a keyword back to the matching saved slot. clearDump nulls
 * the block's references, after which it must not be used.
 */
package com.renvilia.reader.ui.block;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.data.ReaderSearchKeyword;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookMainPage;
import com.renvilia.reader.ui.ComicMainPage;
import com.renvilia.reader.ui.MagazineMainPage;
import com.renvilia.reader.ui.PhysicalBookMainPage;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.SearchMainPage;
import com.renvilia.reader.ui.SearchResult;

/**
 * @ClassName: . SearchBlock.java
 * @Description:.搜索页面的初始化及点击事件的实现
 */
public class SearchBlock extends BaseBlock implements AdapterView.OnItemSelectedListener
{
	/**
	 * Each constructor overwrites this, so Instance returns the most recently built block;
	 * clearDump does not reset it.
	 */
	private static SearchBlock mSelf;

	/**
	 * The constructors that take a flag keep only the ids 1, 2, 3, 5, 47 and 99 and fall back to
	 * "0" otherwise; the (Context, String, int) constructor stores its argument unchecked.
	 */
	public String catalogID = "0"; // 栏目id，初始化的时候需要传递进来，用于进行搜索

	/**
	 * Holds one of the SEARCHTYPE constants and is sent as the SEARCHTYPE extra; onItemSelected
	 * can change it after construction.
	 */
	private int searchType; // 搜索的方式 如：名字 、作者、 关键字、 综合

	private String keyword; // 搜索的关键字
    private Context mContext;
	private View mView;

	public static final int SEARCHTYPE_NAME = 1;
	public static final int SEARCHTYPE_AUTHOR = 2;
	public static final int SEARCHTYPE_KEYWORD = 3;
	public static final int SEARCHTYPE_COMPSITE = 6;
	/**
	 * Names the page whose list is cleared on focus changes, compared ignoring case, for example
	 * "BookMainPage".
	 */
	private String mFlag = "";
	/**
	 * Used as the keyword box hint when non-empty and sent as the BOOKAMOUNTDESC extra.
	 */
	private String mBookAmountDesc = "";
	
	public static final String DEFAULT_CATALOG_ID = "0";

	public EditText edittext = null;
	
	public EditText getEdittext() {
		return edittext;
	}

	public static SearchBlock Instance()
	{
		return mSelf;
	}

	public String getmBookAmountDesc() {
		return mBookAmountDesc;
	}

	public void setmBookAmountDesc(String mBookAmountDesc) {
		this.mBookAmountDesc = mBookAmountDesc;
	}

	/**
	 * @Description: . SearchBlock的构造函数
	 * @param context .上下文对象
	 * @param catalogId .栏目id
	 * @param mType
	 */
	
	public SearchBlock (Context context,String catalogId,int mType){
		super(context, null, false);
		mContext = context;
		// mInflater must be set before initView, because initView reads from the inflated layout.
		mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		mSelf = this ;
		this.catalogID = catalogId;
		this.searchType = mType;
		initView();
	}
	
	public SearchBlock(Context context, String catalogID, int type, String mFlag, String bookAmountDesc)
	{
		super(context, null, false);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		mSelf = this;
		// Null, blank or unlisted ids become "0": for example "4" stores "0", while " 3" with a
		// leading space does not equal "3" and also stores "0".
		if (catalogID == null || catalogID.trim().length() == 0)
		{
			this.catalogID = DEFAULT_CATALOG_ID;
		}
		else
		{
			if (catalogID.equals("1") || catalogID.equals("2")
			  || catalogID.equals("3") || catalogID.equals("5")
			  || catalogID.equals("47") || catalogID.equals("99"))
			{
				this.catalogID = catalogID;
			}
			else
			{
				this.catalogID = DEFAULT_CATALOG_ID;
			}
		}
		this.mFlag = mFlag;
		this.mBookAmountDesc = bookAmountDesc;
		// The type argument is not read here; blocks from this constructor always start with the
		// composite type.
		this.searchType = SearchBlock.SEARCHTYPE_COMPSITE;
		initView();
	}

	/**
	 * Description: . SearchBlock的构造函数
	 * @param context
	 * @param catalogID
	 * @param flag
	 * @param bookAmountDesc
	 */
	public SearchBlock(Context context, String catalogID, String flag, String bookAmountDesc)
	{
		// The int type passed here has no effect, because the delegated constructor always sets
		// the composite type.
		this(context, catalogID,0, flag, bookAmountDesc);
		mContext = context;
	}

	/**
	 * Description: . SearchBlock的构造函数
	 * @param context
	 * @param catalogID
	 * @param flag
	 */
	public SearchBlock(Context context, String catalogID, String flag)
	{
		this(context, catalogID, 0, flag, "");
		mContext = context;
	}

	public SearchBlock(Context context, String flag)
	{
		this(context, "0", 0, flag, "");
		mContext = context;
	}

	//设置关键字
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
		// Looks up the same key_word view that initView stored in edittext.
		EditText mEditText = (EditText) mLinearLayout.findViewById(R.id.key_word);
		mEditText.setText(this.keyword);
	}

	@Override
	protected void initLinearLayout() 
	{
		mLinearLayout = (LinearLayout) mInflater.inflate( R.layout.search_block_view, null);
	}

	/**
	 * 搜索块不需要添加more事件
	 */
	@Override
	public void moreAction() 
	{
	}
	
	public View getSearchView(){
		return mView;
	}

	/**
	 * @Description: . 对搜索页面的相关控件初始化， 包括搜索类型、搜索的关键字
	 */
	private void initView() 
	{
		// Must run before backupInitValue, which reads the values loaded here.
		ReaderSearchKeyword.load(mContext);
		 keyword = backupInitValue(catalogID);
         mView = mLinearLayout.findViewById(R.id.search_block_view_layout);
		 mView.setBackgroundResource(R.drawable.list);
		 edittext = (EditText) mView.findViewById(R.id.key_word);
		 edittext.setText(keyword);
		
		 if(mBookAmountDesc == null || mBookAmountDesc.equals("")){
			 edittext.setHint(R.string.search_hint_text);
		}else{
			 edittext.setHint(mBookAmountDesc);
		}
		
		 // The box starts unfocusable so the soft keyboard does not open when the block appears;
		 // the click listener below makes it focusable.
		 edittext.setFocusable(false);
		
		 edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		 {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// Runs on both gaining and losing focus, and only the page whose name matches
				// mFlag is cleared, if its instance exists.
				if (mFlag.equalsIgnoreCase("ComicMainPage")) 
				{
					if (ComicMainPage.Instance() != null) 
					{
						ComicMainPage.Instance().clearComicListView();
					}
				} 
				else if (mFlag.equalsIgnoreCase("BookMainPage")) 
				{
					if (BookMainPage.Instance() != null) 
					{
						BookMainPage.Instance().clearBookListView();
					}
				} 
				else if (mFlag.equalsIgnoreCase("MagazineMainPage")) 
				{
					if (MagazineMainPage.Instance() != null) 
					{
						MagazineMainPage.Instance().clearMagaListView();
					}
				} 
				else if (mFlag.equalsIgnoreCase("SearchMainPage"))
				{
					if (SearchMainPage.Instance_2() != null) 
					{
						SearchMainPage.Instance_2().clearSearchMainPageView();
					}
				}else if(mFlag.equalsIgnoreCase("PhysicalBookMainPage")){
						if(PhysicalBookMainPage.Instance() != null){
							PhysicalBookMainPage.Instance().clearPhysicalBookListView();
						}
					}
				}
			});
			
			edittext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// Focus is enabled only on click, then the cursor is moved to the end of any
					// existing text and the soft keyboard is shown.
					edittext.setFocusable(true);
					edittext.setFocusableInTouchMode(true);
					edittext.requestFocus();
					edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
					if (edittext.getText().length() != 0) 
					{
						edittext.setSelection(edittext.getText().length());
					}
					InputMethodManager inputManager = (InputMethodManager) edittext
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(edittext, 0);
				}
			});

			edittext.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Enter only hides the keyboard and consumes the key, so it neither inserts a
					// line break nor starts a search; searching happens through the button.
					if(keyCode == KeyEvent.KEYCODE_ENTER){
						InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								edittext.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						return true;
					}
					return false;
				}
			});

			// indexOf(...) > 0 matches only when "1.6_" appears after the first character, so a
			// version string that begins with "1.6_" keeps the default margin.
			if (CM_Utility.getClientVersion().indexOf("1.6_") > 0) 
			{
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) edittext
						.getLayoutParams();
				param.topMargin = (int) mInflater.getContext().getResources().getDimension(R.dimen.SearchBlock_Edit_y2);
				edittext.setLayoutParams(param);
			}
			
			ImageButton changeButton = (ImageButton) mView
					.findViewById(R.id.search);
			changeButton.setImageResource(R.drawable.search_block_selector);
			changeButton.setClickable(true);
			// The button is kept unfocusable so it does not take focus from the keyword box.
			changeButton.setFocusable(false);
			changeButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) 
						{
							// The keyboard is hidden before changeOption, so it is closed before a
							// dialog or the result screen appears.
							edittext.requestFocus();
							InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(edittext.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
							inputManager.hideSoftInputFromInputMethod(edittext.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
							changeOption(edittext);
						}
					});
	}
	
	private boolean isOffLine()
	{
		boolean mIsOffline;
		// A true login mode is treated as offline.
		mIsOffline = ReaderPreferences.getLoginMode();
		return mIsOffline;
	}
	
	protected void changeOption(EditText edittext) 
	{
		// The text is trimmed, so a box holding only spaces counts as empty.
		keyword = edittext.getText().toString().trim();
		
		 // In offline mode a dialog with a confirm button that does nothing is shown, and no
		 // search starts whatever the keyword is.
		 if(isOffLine()){
			 	View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title,null);
				TextView tv = (TextView)view.findViewById(R.id.alert_text);
				String msg = mContext.getResources().getString(R.string.edit_box_blank);
				tv.setText(msg+"     ");
				ImageView iv = (ImageView)view.findViewById(R.id.alert_icon);
				iv.setImageResource(R.drawable.cmcc_dialog_information);
				new AlertDialog.Builder(mContextBlock).setView(view)
					.setPositiveButton(
							mContextBlock.getString(R.string.button_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}else{
			// An empty keyword shows the blank-box dialog, and its confirm button returns focus to
			// the box.
			if(keyword.equalsIgnoreCase("")){
	            View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title,null);
	            TextView tv = (TextView)view.findViewById(R.id.alert_text);
	            String msg = mContext.getResources().getString(R.string.edit_box_blank);
	            tv.setText(msg+"     ");
	            ImageView iv = (ImageView)view.findViewById(R.id.alert_icon);
	            iv.setImageResource(R.drawable.cmcc_dialog_information);
	            new AlertDialog.Builder(mContextBlock).setView(view)
	            .setPositiveButton(
	            		mContextBlock.getString(R.string.button_confirm),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
		                                        int whichButton) {
		                    	edittext.requestFocus();
		                    }
		                }).show();
			}else{
				// The four extras are the keyword, the current search type, the validated catalog
				// id and the hint text.
				Intent intent = new Intent(getSearchView().getContext(),
						SearchResult.class);
				intent.putExtra("KEYWORD", keyword);
				intent.putExtra("SEARCHTYPE", this.searchType);
				intent.putExtra("CATALOGID", this.catalogID);
				intent.putExtra("BOOKAMOUNTDESC", this.mBookAmountDesc);
				mContextBlock.startActivity(intent);
			}
		}
		
	}

	/**
	 * @Description: . 对搜索类型的修改的响应
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// Positions map to composite, name, author or keyword, and 3 to keyword; positions past 3
		// leave the type unchanged.
		switch (position) 
		{
		case 0:
			this.searchType = SearchBlock.SEARCHTYPE_COMPSITE;
			break;
		case 1:
			this.searchType = SearchBlock.SEARCHTYPE_NAME;
			break;
		case 2:
			// Position 2 depends on the catalog: catalog "3" gives keyword search (3), and any
			// other catalog gives author search (2).
			if (this.catalogID != null && this.catalogID.equalsIgnoreCase("3")) 
			{
				this.searchType = SearchBlock.SEARCHTYPE_KEYWORD;
			} 
			else 
			{
				this.searchType = SearchBlock.SEARCHTYPE_AUTHOR;
			}
			break;
		case 3:
			this.searchType = SearchBlock.SEARCHTYPE_KEYWORD;
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * 释放内存
	 */
	@Override
	public void clearDump()
	{
		// References are nulled after the base cleanup; later calls such as changeOption or
		// setKeyword would then fail on the null fields.
		super.clearDump();
		mView = null;
		keyword = null;

		catalogID = null; 
		mFlag = null;
		mContext = null;
		edittext = null;
	}
	
	//保存各栏目的搜索关键字
	private String initBookId;
	/**
	 * These fields cache the saved ids and keywords; both methods below refresh the ids from
	 * ReaderSearchKeyword before comparing.
	 */
	private String initComicId;
	private String initMagazineId;
	private String initLocalId;
	private String initListenId;
	private String initBookKeyword;
	private String initComicKeyword;
	private String initMagazineKeyword;
	private String initAllKeyword;
	private String initLocalKeyword;
	private String initListenKeyword;
	private String initPhysicalId;
	private String initPhysicalKeyword;
	
	/**
	 * The saved ids are checked in order (book, comic, magazine, local, listen, physical), and the
	 * first id equal to catalogNum, ignoring case, selects its keyword. When none matches, the
	 * all-catalog keyword is returned. It also assigns the result to the keyword field.
	 */
	public String backupInitValue(String catalogNum){
		initBookId = ReaderSearchKeyword.getBookId();
		initComicId = ReaderSearchKeyword.getComicId();
		initMagazineId = ReaderSearchKeyword.getMagazineId();
		initLocalId = ReaderSearchKeyword.getLocalId();
		initListenId = ReaderSearchKeyword.getListenId();
		initPhysicalId = ReaderSearchKeyword.getPhysicalBookId();
		initBookKeyword = ReaderSearchKeyword.getBookKeyword();
		initComicKeyword = ReaderSearchKeyword.getComicKeyword();
		initMagazineKeyword = ReaderSearchKeyword.getMagazineKeyword();
		initAllKeyword = ReaderSearchKeyword.getAllKeyword();
		initLocalKeyword = ReaderSearchKeyword.getLocalKeyword();
		initListenKeyword = ReaderSearchKeyword.getListenKeyword();
		initPhysicalKeyword = ReaderSearchKeyword.getPhysicalBookKeyword();
		
		// A null catalog is replaced so that the comparisons below do not throw.
		if(null == catalogNum){
			catalogNum = "";
		}
		if(catalogNum.equalsIgnoreCase(initBookId)){
			 keyword = initBookKeyword;
		}else if(catalogNum.equalsIgnoreCase(initComicId)){
			keyword = initComicKeyword;
		}else if(catalogNum.equalsIgnoreCase(initMagazineId)){
			keyword = initMagazineKeyword;
		}else if(catalogNum.equalsIgnoreCase(initLocalId)){
			keyword = initLocalKeyword;
		}else if(catalogNum.equalsIgnoreCase(initListenId)){
			keyword = initListenKeyword;
			}else if(catalogNum.equalsIgnoreCase(initPhysicalId)){
				keyword = initPhysicalKeyword;
		}else{
			keyword = initAllKeyword;
		}
		
		return keyword;
	}	
	
	/**
	 * Uses the same first-match order as backupInitValue; a catalog with no matching saved id
	 * stores the keyword as the all keyword and the catalog as the all id. Null arguments are
	 * replaced with empty strings before storing.
	 */
	public void setInitValue(String catalogNum,String keyword){
		initBookId = ReaderSearchKeyword.getBookId();
		initComicId = ReaderSearchKeyword.getComicId();
		initMagazineId = ReaderSearchKeyword.getMagazineId();
		initLocalId = ReaderSearchKeyword.getLocalId();
		initListenId = ReaderSearchKeyword.getListenId();
		initPhysicalId = ReaderSearchKeyword.getPhysicalBookId();
		
		if(null == catalogNum){
			catalogNum = "";
		}
		if(null == keyword){
			keyword = "";
		}
		
		if(catalogNum.equalsIgnoreCase(initBookId)){
			// The keyword and the id are each saved right after being set; the id written back is
			// catalogNum, which can differ in letter case from the stored id it matched.
			ReaderSearchKeyword.setBookKeyword(keyword);
			ReaderSearchKeyword.save();
			ReaderSearchKeyword.setBookId(catalogNum);
			ReaderSearchKeyword.save();
		}else if(catalogNum.equalsIgnoreCase(initComicId)){
			ReaderSearchKeyword.setComicKeyword(keyword);
			ReaderSearchKeyword.save();
			ReaderSearchKeyword.setComicId(catalogNum);
			ReaderSearchKeyword.save();
		}else if(catalogNum.equalsIgnoreCase(initMagazineId)){
			ReaderSearchKeyword.setMagazineKeyword(keyword);
			ReaderSearchKeyword.save();
			ReaderSearchKeyword.setMagazineId(catalogNum);
			ReaderSearchKeyword.save();
		}else if(catalogNum.equalsIgnoreCase(initLocalId)){
			ReaderSearchKeyword.setLocalKeyword(keyword);
			ReaderSearchKeyword.save();
			ReaderSearchKeyword.setLocalId(catalogNum);
			ReaderSearchKeyword.save();
		}else if(catalogNum.equalsIgnoreCase(initListenId)){
			ReaderSearchKeyword.setListenKeyword(keyword);
			ReaderSearchKeyword.save();
			ReaderSearchKeyword.setListenId(catalogNum);
			ReaderSearchKeyword.save();
		}else if(catalogNum.equalsIgnoreCase(initPhysicalId)){
			ReaderSearchKeyword.setPhysicalBookKeyword(keyword);
			ReaderSearchKeyword.save();
			ReaderSearchKeyword.setPhysicalBookId(catalogNum);
			ReaderSearchKeyword.save();
		}else{
			ReaderSearchKeyword.setAllKeyword(keyword);
			ReaderSearchKeyword.save();
			ReaderSearchKeyword.setAllId(catalogNum);
			ReaderSearchKeyword.save();
		}
		// The cached keywords are cleared; the next backupInitValue call reloads them from
		// ReaderSearchKeyword.
		initBookKeyword = "";
		initComicKeyword = "";
		initMagazineKeyword = "";
		initListenKeyword = "";
		initPhysicalKeyword = "";
		initAllKeyword = "";
		initLocalKeyword = "";
		
	}
}
