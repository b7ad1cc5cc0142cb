/*
 * Shows a book's summary text and one button that opens a reader screen for its content type.
 * onCreate finishes any earlier instance through the static mSelf, then initData copies the intent
 * extras into fields and initView fills in the text and the button. mContentType drives the title,
 * the button label and the target screen alike. A click calls startBookChapterList, which builds
 * the next intent from those fields.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;

/**
 * <p>
 * Title: BookDescription.java
 * </p>
 * <p>
 * Description: 图书摘要详细界面
 * </p>
 */

public class BookDescription extends ScreenManager {
	/**
	 * Always this activity, so intents and strings use the same context.
	 */
	private Context mContext = null;

	/**
	 * Holds at most one live instance, because each new one finishes the previous.
	 */
	private static BookDescription mSelf;

	private TextView mTxtDescrip = null;

	private Button mBtnRead = null;

	private String mDescription = null;

	private String mBookName;

	private String mContentID;

	private String mContentType;

	private String mChargeMode;

	private String mBigLogo;

	private String mAuthorName;

	private String mPageId;

	private String mBlockId;

	public static final String BOOK_DESCRIPTION_CONTENTID = "BOOK_DESCRIPTION_CONTENTID";

	public static final String BOOK_DESCRIPTION_TAG = "BOOK_DESCRIPTION_TAG";

	public static final String BOOK_DESCRIPTION_TYPE = "BOOK_DESCRIPTION_TYPE";

	public static final String BOOK_DESCRIPTION_BOOKNAME = "BOOK_DESCRIPTION_BOOKNAME";

	public static final String BOOK_DESCRIPTION_CHARGEMODE = "BOOK_DESCRIPTION_CHARGEMODE";

	public static final String BOOK_DESCRIPTION_BIGLOGO = "BOOK_DESCRIPTION_BIGLOGO";

	public static final String BOOK_DESCRIPTION_AUTHORNAME = "BOOK_DESCRIPTION_AUTHORNAME";

	/**
	 * 当Activity第一次创建时回调此方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		// Finishing the older screen leaves only the newest summary on the stack.
		if (mSelf != null && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		setContentView(R.layout.book_description);
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		mContentType = intent.getStringExtra(BOOK_DESCRIPTION_TYPE);
		// The title view is looked up here, so this relies on setContentView having run first in
		// onCreate.
		setTitle(mContentType);

		String detailDescription = intent.getStringExtra(BOOK_DESCRIPTION_TAG);
		// The resource text always leads; with no TAG extra the view shows only that prefix.
		mDescription = mContext.getString(R.string.abstract_description_2);
		if (detailDescription != null) {
			mDescription = mDescription + detailDescription;
		}

		mBookName = intent.getStringExtra(BOOK_DESCRIPTION_BOOKNAME);
		mContentID = intent.getStringExtra(BOOK_DESCRIPTION_CONTENTID);
		mChargeMode = intent.getStringExtra(BOOK_DESCRIPTION_CHARGEMODE);
		mBigLogo = intent.getStringExtra(BOOK_DESCRIPTION_BIGLOGO);
		mAuthorName = intent.getStringExtra(BOOK_DESCRIPTION_AUTHORNAME);
		// These two are forwarded only in the type 3 branch.
		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
	}

	private void initView() {
		mTxtDescrip = (TextView) findViewById(R.id.description_content);
		mTxtDescrip.setText(mDescription);
		mBtnRead = (Button) findViewById(R.id.description_immediately_read);

		// Type 1 and any unmatched type keep the layout's default label; 47 hides the button, so
		// no click reaches startBookChapterList for it.
		if (mContentType != null && mContentType.equalsIgnoreCase("5")) {
			mBtnRead.setText(R.string.listenbookon);
		} else if (mContentType != null
				&& (mContentType.equalsIgnoreCase("2") || mContentType
						.equalsIgnoreCase("3"))) {
			mBtnRead.setText(R.string.comic_abstract_readonline);
		} else if (mContentType != null && mContentType.equalsIgnoreCase("47")){
			mBtnRead.setVisibility(View.GONE);
		}

		mBtnRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBookChapterList(mContentID, mBookName);
			}
		});
	}

	/**
	 * Each branch matches one exact type with equals, unlike the case-insensitive checks in
	 * initView. Types 1, 2 and 5 open BookChapterList with slightly different extras, type 3 opens
	 * MagzineReader, and any other type starts nothing.
	 */
	private void startBookChapterList(String contentID, String bookName) {
		// 小说摘要页
		if (mContentType.equals("1")) {
			Intent intent = new Intent(mContext, BookChapterList.class);
			intent.putExtra("CONTENT_ID_TAG", contentID);
			intent.putExtra("BOOK_NAME_TAG", bookName);
			intent.putExtra("CONTENT_TYPE_TAG", mContentType);
			intent.putExtra("CHARGEMODE", mChargeMode);
			intent.putExtra("BIG_LOGO_TAG", mBigLogo);
			mContext.startActivity(intent);
		}

		// 文学漫画页
		if (mContentType.equals("2")) {
			Intent intent = new Intent(mContext, BookChapterList.class);
			intent.putExtra("CONTENT_ID_TAG", contentID);
			intent.putExtra("BOOK_NAME_TAG", bookName);
			intent.putExtra("CONTENT_TYPE_TAG", mContentType);
			intent.putExtra("CHARGEMODE", mChargeMode);
			intent.putExtra("CONTENTNAME", bookName);
			intent.putExtra("AUTHORNAME", mAuthorName);
			// The path is the image directory plus a file name derived from mBigLogo; when
			// mBigLogo is null the directory alone is sent.
			String sFileName = CM_Utility.getImagePath();
			if (mBigLogo != null) {
				sFileName += CM_Utility.getImageName(mBigLogo);
			}
			intent.putExtra("CONTENTIMAGE", sFileName);
			intent.putExtra("CONTENTTYPE", mContentType);
			intent.putExtra("BIG_LOGO_TAG", mBigLogo);
			mContext.startActivity(intent);
		}

		// 期刊杂志页
		if (mContentType.equals("3") && MagzineReader.status == 0) {
			// Set before starting, so further taps launch nothing until MagzineReader.status is
			// back to 0.
			MagzineReader.status = 1;
			Intent intent = new Intent(mContext, MagzineReader.class);
			intent.putExtra("CONTENT_ID_TAG", contentID);
			// This screen receives BOOKNAME_TAG, not the BOOK_NAME_TAG key used for
			// BookChapterList.
			intent.putExtra("BOOKNAME_TAG", bookName);
			String sFileName = CM_Utility.getImagePath();
			if (mBigLogo != null) {
				sFileName += CM_Utility.getImageName(mBigLogo);
			}
			intent.putExtra("CONTENTIMAGE", sFileName);
			intent.putExtra("CONTENTTYPE", mContentType);
			intent.putExtra("BIG_LOGO_TAG", mBigLogo);
			intent.putExtra("PAGE_ID_TAG", mPageId);
			intent.putExtra("BLOCK_ID_TAG", mBlockId);
			mContext.startActivity(intent);
		}

		// 有声书
		if (mContentType.equals("5")) {
			Intent intent = new Intent(mContext, BookChapterList.class);
			intent.putExtra("CONTENT_ID_TAG", contentID);
			intent.putExtra("BOOK_NAME_TAG",bookName);
			intent.putExtra("CONTENT_TYPE_TAG", mContentType);
			intent.putExtra("CHARGEMODE", mChargeMode);
			intent.putExtra("CONTENTNAME", bookName);
			intent.putExtra("AUTHORNAME", mAuthorName);
			String sFileName = CM_Utility.getImagePath();
			if (mBigLogo != null) {
				sFileName += CM_Utility.getImageName(mBigLogo);
			}
			intent.putExtra("CONTENTIMAGE", sFileName);
			intent.putExtra("CONTENTTYPE", mContentType);
			intent.putExtra("BIG_LOGO_TAG", mBigLogo);
			mContext.startActivity(intent);
		}
	}

	private void setTitle(String type) {
		TextView title = (TextView) findViewById(R.id.description_title);
		// Unlike the button, type 3 and any unknown or null type share the magazine title, while
		// 47 reuses the book title.
		if ("1".equalsIgnoreCase(type)) {
			title.setText(R.string.bookdescription_title);
		} else if ("2".equalsIgnoreCase(type)) {
			title.setText(R.string.bookdescription_comic_title);
		} else if ("5".equalsIgnoreCase(type)) {
			title.setText(R.string.bookdescription_listenbook_title);
		} else if ("47".equalsIgnoreCase(type)) {
			title.setText(R.string.bookdescription_title);
		} else {
			title.setText(R.string.bookdescription_magazine_title);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so an older instance destroyed after a newer one
		// started does not wipe the newer reference.
		if (mSelf == this) {
			mSelf = null;
		}
		super.onDestroy();
	}

	/**
	 * 点击菜单键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		switch (keyCode) {
		// The menu key is consumed with no action; all other keys go to ScreenManager.
		case KeyEvent.KEYCODE_MENU:
			break;

		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}

		return bRet;
	}
}
