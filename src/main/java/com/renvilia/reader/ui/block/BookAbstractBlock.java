/*
 * Populates and wires up the detail block for one ContentInfo item: initView fills the inherited
 * mLinearLayout and picks labels, visibility and buttons from the content-type string and the
 * ContentInfo flags. Flower, favorite and per-user update-reservation values are cached in
 * ReaderPreferences under keys built from the content ID, and the counts on screen are read back
 * from that cache. Click listeners open other screens with intent extras, pass a bundle to the
 * download singleton, or show a progress dialog and post numbered requests through CM_Utility.Get.
 * Public update and handle methods push request results back into the views, and dismissDialog
 * clears the dialog that blocks repeat requests.
 */
package com.renvilia.reader.ui.block;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.AuthorIntroduce;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.BookDescription;
import com.renvilia.reader.ui.DownloadNewTest;
import com.renvilia.reader.ui.FascicleList;
import com.renvilia.reader.ui.MagzineIntroduce;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.PaperBookPrice;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.RecommendBook;
import com.renvilia.reader.ui.ShareSinaWiboActivity;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.ContentInfo;
import com.renvilia.reader.ui.content.PhysicalContentInfo_CpPrice;
import com.renvilia.reader.ui.content.SubmitVoteRsp;

import java.text.DecimalFormat;

public class BookAbstractBlock extends BaseBlock {

	private Context mContext;
	private ContentInfo mContentInfo;
	private String mContentType = null;
	public static int CONTENT_TYPE = 0;

	/**
	 * Set only by showProgressDialog and cleared only by dismissDialog. While it is non-null, the
	 * flower and favorite listeners ignore taps. Cancelling the dialog with the back key does not
	 * clear this field, so those buttons stay blocked until dismissDialog runs.
	 */
	private ProgressDialog mSpinnerProgressDialog = null;
	private AlertDialog.Builder mAlertDiaBd;
	/**
	 * Public so outside code can reach the magazine reserve button. It is assigned near the end of
	 * initView, so it stays null if initView never runs or stops early inside its try block.
	 */
	public Button mMagazineReserve;
	/**
	 * Holds either the dedicated cancel-reserve button or, when the read button had to be hidden,
	 * the read button's own view reused for reserve or download; initView decides which.
	 */
	public Button mAbstractResCancel;
	/**
	 * Page and block IDs are set only by the five-argument constructor and are forwarded as
	 * PAGE_ID_TAG and BLOCK_ID_TAG extras; under the three-argument constructor they stay null.
	 */
	private String mPageId;
	private String mBlockId;

	/**
	 * Records which button was last tapped: 1 after the reserve/download button, 2 after the read
	 * button or the cover image. It stays 0 until one of them is tapped, unless setClickNum
	 * changes it.
	 */
	private int clickNum;

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	/**
	 * Delegates first, so initView runs before mPageId and mBlockId are assigned. That order works
	 * because the listeners read the two IDs only when clicked, not while initView attaches them.
	 */
	public BookAbstractBlock(Context context, String blockName, ContentInfo contentInfo, String pageId, String blockId) {
		this(context, blockName, contentInfo);
		mPageId = pageId;
		mBlockId = blockId;
	}

	/**
	 * contentInfo must not be null, since getContentType is called on it at once. When the content
	 * type is null, initView is skipped entirely and the layout keeps its inflated defaults with
	 * no listeners attached.
	 */
	public BookAbstractBlock(Context context, String blockName, ContentInfo contentInfo) {
		super(context, blockName, false);
		mContext = context;
		mContentInfo = contentInfo;
		mContentType = contentInfo.getContentType();
		if (mContentType != null) {
			initView();
		}
	}

	/**
	 * 初始化界面布局
	 * 
	 */
	protected void initLinearLayout() {
		// Overrides the base hook; mInflater and mLinearLayout are inherited. Every findViewById
		// in this class looks up views inside this one inflated layout, so the layout must contain
		// all the IDs used below.
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.bookabstract, null);
		mLinearLayout.setBackgroundColor(Color.rgb(0xe4, 0xf1, 0xf6));
	}

	@Override
	public void moreAction() {
	}

	/**
	 * The dialog is indeterminate and cancelable, and the returned instance is kept in the field
	 * so the flower and favorite listeners can tell that a request is still pending.
	 */
	private void showProgressDialog() {
		mSpinnerProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.boutique_reserve_progress_info), true, true);
	}

	/**
	 * 隐藏进度框
	 * 
	 */
	public void dismissDialog() {
		// Does nothing when no dialog is held, so it may be called more than once or before any
		// request.
		if (mSpinnerProgressDialog != null) {
			mSpinnerProgressDialog.dismiss();
			mSpinnerProgressDialog = null;
		}
	}

	/**
	 * 初始化View
	 * 
	 */
	@SuppressWarnings("unused")
	private void initView() {
		/* 图书摘要显示的左上角的图标 按钮相应事件 根据 类型进入目录界面 */
		ImageView mAbstractImg = (ImageView) mLinearLayout.findViewById(R.id.bookabstract_leftupperimage);
		// 点击事件，点击后进入相应的目录界面
		mAbstractImg.setOnClickListener(mAbstractReadOnLineClickListener);

		// Every lookup and assignment below runs inside one try block. Any NullPointerException,
		// for example from a missing view ID or a null field in ContentInfo, silently stops setup
		// at that point. The views after it keep their layout defaults and get no listeners.
		try {
			/* ratingBar 图书摘要显示部分 */
			RatingBar mAbstractRating = (RatingBar) mLinearLayout.findViewById(R.id.bookabstract_leftimage_ratingbar);
			// The mark is halved to fit the star bar; a mark of 7 shows 3.5 stars.
			mAbstractRating.setRating((float) Float.valueOf(mContentInfo.getMark()) / 2); // ratingbar
			// 可以设置4星、2星。。

			/* 点击数控件 */
			TextView mAbstractClickNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_click_number);
			String clickNum = Integer.valueOf(mContentInfo.getClickValue()).toString();
			// 添加为亿的情况
			if (clickNum.length() > 9) {
				// For counts of ten digits or more, the last six digits are dropped and a point is
				// put before the final two kept digits, giving hundred-millions. For example,
				// 1234567890 becomes "1234", then "12.34", followed by the hundred-million suffix.
				// An int never has more than ten digits, so this branch covers 1,000,000,000 and
				// up.
				StringBuffer subClickNum = new StringBuffer(clickNum.substring(0, clickNum.length() - 6));
				subClickNum.insert(subClickNum.length() - 2, ".");
				mAbstractClickNum.setText(subClickNum + mContext.getResources().getString(R.string.bookabstractblock_hundredmillion));
			} else {
				mAbstractClickNum.setText(clickNum);
			}

			/* 送鲜花控件 */
			Button mAbstractFlowerButton = (Button) mLinearLayout.findViewById(R.id.bookabstract_flower_button);
			// 设置按钮不具有焦点
			mAbstractFlowerButton.setFocusable(false);
			mAbstractFlowerButton.setOnClickListener(mAbstractFlowerButtonClickListener);

			TextView mAbstractFlowerNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_flower_number);
			// The flower count shown is in effect the larger of the cached and server values. A
			// cached "value" is treated as not yet written, so the server count is stored. A
			// cached "12" with a server count of 15 is replaced by "15", while a cached "20"
			// stays. Any other non-numeric cached string is shown unchanged.
			String key = getCacheInfo("flower");
			if (key.equalsIgnoreCase("value")) {
				setCacheInfo("flower");
			} else if (isInteger(key)) {
				if (mContentInfo.getFlowerValue() > Integer.parseInt(key)) {
					setCacheInfo("flower");
				}
			}
			mAbstractFlowerNum.setText(getCacheInfo("flower"));

			TextView mAbstractReaderName = (TextView) mLinearLayout.findViewById(R.id.bookabstract_reader_name);
			// Type "5" swaps the reader label for the listener label; the next block likewise
			// shows the listener count instead of the reader count for that type.
			if (mContentType != null && mContentType.equals("5"))
				mAbstractReaderName.setText(mContext.getString(R.string.listener));

			TextView mAbstractReaderNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_reader_number);
			if (mContentType != null && mContentType.equals("5")) {
				String listenNum = Integer.valueOf(mContentInfo.getListenerValue()).toString();
				if (listenNum.length() > 9) {
					// Unlike the click count, this hundred-million form keeps only the whole part:
					// 1234567890 loses its last eight digits and shows "12" plus the suffix, with
					// no decimal point.
					mAbstractReaderNum.setText(listenNum.substring(0, listenNum.length() - 8) + mContext.getResources().getString(R.string.bookabstractblock_hundredmillion));
				} else {
					mAbstractReaderNum.setText(listenNum);
				}
			} else {
				String readNum = Integer.valueOf(mContentInfo.getReaderValue()).toString();
				if (readNum.length() > 9) {
					mAbstractReaderNum.setText(readNum.substring(0, readNum.length() - 8) + mContext.getResources().getString(R.string.bookabstractblock_hundredmillion));
				} else {
					mAbstractReaderNum.setText(readNum);
				}
			}

			/* 加入收藏控件 */
			Button mAbstractFavButton = (Button) mLinearLayout.findViewById(R.id.bookabstract_favorite_button);
			mAbstractFavButton.setFocusable(false);
			mAbstractFavButton.setOnClickListener(mAbstractFavButtonClickListener);
			TextView mAbstractFavNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_favorite_number);

			// The favorite count follows the same cache-versus-server rule as the flower count
			// above.
			key = getCacheInfo("favorite");
			if (key.equalsIgnoreCase("value")) {
				setCacheInfo("favorite");
			} else if (isInteger(key)) {
				if (mContentInfo.getFavoriteValue() > Integer.parseInt(key)) {
					setCacheInfo("favorite");
				}
			}

			mAbstractFavNum.setText(getCacheInfo("favorite"));

			/* 图书简介信息控件 */
			// 图书名称
			TextView mAbstractBookName = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_name);
			// The book-name row appears only when a content name exists and the type is not "3";
			// type "3" uses the magazine-name row further down instead.
			if (mContentInfo.getContentName() != null && !mContentType.equalsIgnoreCase("3")) {
				mAbstractBookName.setText(mContext.getString(R.string.abstract_book_name) + mContentInfo.getContentName());

			} else {
				mAbstractBookName.setVisibility(TextView.GONE);
			}
			// 作者
			TextView mAbstractBookAutorLink = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_authorlink);
			// Both the author ID and the author name are required. Without either one, the author
			// label and the link are hidden together. The ID is what the link listener passes to
			// AuthorIntroduce.
			if (mContentInfo.getAuthorID() != null && mContentInfo.getAuthorName() != null) {
				mAbstractBookAutorLink.setText(mContentInfo.getAuthorName());
				// 跳转到作家信息
				mAbstractBookAutorLink.setOnClickListener(mAbstractBookAutorLinkClickListener);
				mAbstractBookAutorLink.setFocusable(false);
			} else {
				TextView mAbstractBookAutor = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_author);
				mAbstractBookAutor.setVisibility(TextView.GONE);
				mAbstractBookAutorLink.setVisibility(TextView.GONE);
			}

			// 期刊名称
			TextView magzineabstract_book_name = (TextView) mLinearLayout.findViewById(R.id.magzineabstract_book_name);
			// The row appears only for type "3" with a non-null serial name, and shows the
			// magazine-name label followed by the content name.
			if (mContentInfo.getSerialName() != null && mContentType.equalsIgnoreCase("3")) {
				magzineabstract_book_name.setText(mContext.getString(R.string.abstract_magzine_name) + mContentInfo.getContentName());
			} else {
				magzineabstract_book_name.setVisibility(TextView.GONE);
			}
			// 期刊社
			TextView mAbstractMagSerialNameLink = (TextView) mLinearLayout.findViewById(R.id.bookabstract_magzine_serialnamelink);
			// The serial-name link needs type "3" plus both a serial ID and a serial name. Its
			// listener passes the serial ID and content type to MagzineIntroduce.
			if (mContentType.equalsIgnoreCase("3") && mContentInfo.getSerialID() != null && mContentInfo.getSerialName() != null) {
				mAbstractMagSerialNameLink.setText(mContentInfo.getSerialName());
				// 改变预览字体颜色
				mAbstractMagSerialNameLink.setLinkTextColor(Color.rgb(0x00, 0x4f, 0x6b));
				mAbstractMagSerialNameLink.setOnClickListener(mAbstractMagSerialNameLinkClickListener);
				mAbstractMagSerialNameLink.setFocusable(false);
			} else {
				TextView mAbstractMagSerialName = (TextView) mLinearLayout.findViewById(R.id.bookabstract_magzine_serialname);
				mAbstractMagSerialName.setVisibility(TextView.GONE);
				mAbstractMagSerialNameLink.setVisibility(TextView.GONE);
			}

			LinearLayout mAnchorLayout = (LinearLayout) mLinearLayout.findViewById(R.id.bookabstract_book_anchorlayout);
			// The anchor row, and the time row below, are only made visible for type "5". For
			// other types they keep whatever visibility the layout gives them.
			if (mContentType != null && mContentType.equals("5")) {// 有声读物多了主播信息
				mAnchorLayout.setVisibility(View.VISIBLE);
				TextView speakerName = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_speakername);
				speakerName.setText(mContentInfo.getSpeaker());
			}

			LinearLayout mTimeLayout = (LinearLayout) mLinearLayout.findViewById(R.id.bookabstract_book_timelayout);
			if (mContentType != null && mContentType.equals("5")) {//有声读物多了时长 
				mTimeLayout.setVisibility(View.VISIBLE);
				TextView timeDesc = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_timedesc);

				// The total time is treated as seconds and split into whole hours and leftover
				// minutes; any remaining seconds are dropped. For example, 5430 gives 1 hour and
				// 30 minutes.
				long hour = mContentInfo.getTotalTime() / 3600;
				long minute = (mContentInfo.getTotalTime() - hour * 60 * 60) / 60;
				String strTotalTime = "";
				if (hour > 0) {
					strTotalTime = String.valueOf(hour) + mContext.getString(R.string.hour);
				}
				if (minute > 0) {
					strTotalTime = strTotalTime + String.valueOf(minute) + mContext.getString(R.string.minute);
				}

				// When both parts are zero, as with a total under 60 seconds, the string stays
				// empty. The time row's text is then not set, so the chapter count in that row is
				// not shown either.
				if (strTotalTime != null && !strTotalTime.equals(""))
					timeDesc.setText(strTotalTime + "   " + mContext.getString(R.string.local_search_str_1) + Integer.valueOf(mContentInfo.getTotalChapterCount()).toString() + mContext.getString(R.string.chapter));
			}
			// 计费信息
			TextView mChargeDesc = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_charge);
			if (mContentInfo.getChargeDesc() != null) {
				// A free-chapter size that is non-null, non-empty and not "0" adds a "first N
				// free" note. Type "2" gets the volumes wording and every other type the chapters
				// wording. For example, "3" appends the before text, 3, and the chapters-free
				// suffix to the charge description.
				if (mContentInfo.getFreeChapterSize() != null && !mContentInfo.getFreeChapterSize().equals("") && !mContentInfo.getFreeChapterSize().equals("0")) {
					if (mContentType.equals("2")) {
						mChargeDesc.setText(mContext.getString(R.string.abstract_state_charge) + mContentInfo.getChargeDesc() + mContext.getString(R.string.bookabstractblock_before) + mContentInfo.getFreeChapterSize() + mContext.getString(R.string.bookabstractblock_volumes_free_reading));
					} else {
						mChargeDesc.setText(mContext.getString(R.string.abstract_state_charge) + mContentInfo.getChargeDesc() + mContext.getString(R.string.bookabstractblock_before) + mContentInfo.getFreeChapterSize() + mContext.getString(R.string.bookabstractblock_chapters_free_reading));
					}
				} else {
					mChargeDesc.setText(mContext.getString(R.string.abstract_state_charge) + mContentInfo.getChargeDesc());
				}
			} else {
				mChargeDesc.setVisibility(TextView.GONE);
			}

			// 分册信息
			TextView mFascicleDesc = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_fascicle);
			if (mContentInfo.getFascicleDesc() != null) {
				mFascicleDesc.setText(mContentInfo.getFascicleDesc());
				// 改变预览字体颜色
				mFascicleDesc.setLinkTextColor(Color.rgb(0x00, 0x4f, 0x6b));
				// The fascicle text gets a click listener only when it is present; a click opens
				// FascicleList for this content ID.
				mFascicleDesc.setOnClickListener(mAbstractFascicleDescClickListener);
			} else {
				mFascicleDesc.setVisibility(TextView.GONE);
			}

			// 图书状态
			TextView mAbstractBookState = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_state);
			String mStateStr = mContext.getString(R.string.abstract_book_state);
			if (mContentType.equalsIgnoreCase("3") || mContentType.equalsIgnoreCase("5")) {
				mAbstractBookState.setVisibility(TextView.GONE);
			} else {
				// For types other than "3" and "5", "not finished" appears only when the item is
				// serial and its finished flag is present and not "1". A non-serial item, or one
				// with a missing flag, falls through to "finished".
				if (mContentInfo.getIsSerial() && mContentInfo.getIsFinished() != null && !mContentInfo.getIsFinished().equalsIgnoreCase("1")) {
					mStateStr += mContext.getString(R.string.comic_not_finished);
				} else {
					mStateStr += mContext.getString(R.string.comic_finished);
				}
				mAbstractBookState.setText(mStateStr);
			}

			// 该图书现在提供的卷/话/期数
			TextView mAbstractBookStateNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_state_num);
			// The count line is built only for type "1". It starts with an optional
			// count-and-number part when getCount is non-null, followed by the total chapter
			// count.
			if (mContentType.equalsIgnoreCase("1")) {
				String mNumStr = mContext.getString(R.string.abstract_book_state_num);
				if (mContentInfo.getCount() != null) {
					mNumStr += mContentInfo.getCount();
					mNumStr += mContext.getString(R.string.abstract_state_number) + "    ";
				}
				mNumStr += mContext.getString(R.string.abstract_state_total);
				mNumStr += mContentInfo.getTotalChapterCount();
				mNumStr += mContext.getString(R.string.abstract_state_chapter);
				mAbstractBookStateNum.setText(mNumStr);
			} else {
				// 漫画/期刊不显示
				mAbstractBookStateNum.setVisibility(TextView.GONE);
			}

			/* 图书概述控件 */
			TextView mAbstractBookAbstract = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_abstract);
			if (mContentType.equalsIgnoreCase("3")) {
				mAbstractBookAbstract.setText(mContext.getString(R.string.abstract_magzine_intro));

				// 改变预览字体颜色
				mAbstractBookAbstract.setLinkTextColor(Color.rgb(0x00, 0x4f, 0x6b));
			} else {
				String strTemp = mContentInfo.getDescription();
				if (strTemp == null) {
					mAbstractBookAbstract.setText(mContext.getString(R.string.abstract_book_intro));
				} else {
					mAbstractBookAbstract.setText(mContext.getString(R.string.abstract_book_intro) + "\n" + strTemp);
				}
				mAbstractBookAbstract.setText(mContext.getString(R.string.abstract_book_intro));

				// 改变预览字体颜色
				mAbstractBookAbstract.setLinkTextColor(Color.rgb(0x00, 0x4f, 0x6b));
			}

			TextView mAbstractBookAbstractContent = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_abstract_content);
			String desc = mContentInfo.getDescription();
			// A missing or empty description clears the content text. Otherwise the description is
			// prefixed with a run of spaces to indent its first line, one space longer for type
			// "3".
			if (desc == null || desc.equals("")) {
				mAbstractBookAbstractContent.setText("");
			} else {
				if (mContentType.equals("3"))
					mAbstractBookAbstractContent.setText("                    " + mContentInfo.getDescription());
				else
					mAbstractBookAbstractContent.setText("                   " + mContentInfo.getDescription());
			}

			// 设置控件不具有焦点
			mAbstractBookAbstract.setFocusable(false);
			// 点击简介进一步的摘要显示
			mAbstractBookAbstract.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The long description, not the short one shown in this block, is passed to
					// BookDescription, together with the name, ID, charge mode, big logo, author
					// and the page and block IDs.
					Intent intent = new Intent(mContext, BookDescription.class);
					intent.putExtra("BOOK_DESCRIPTION_TYPE", mContentInfo.getContentType());
					intent.putExtra("BOOK_DESCRIPTION_TAG", mContentInfo.getLongDescription());
					intent.putExtra("BOOK_DESCRIPTION_BOOKNAME", mContentInfo.getContentName());
					intent.putExtra("BOOK_DESCRIPTION_CONTENTID", mContentInfo.getContentID());
					intent.putExtra("BOOK_DESCRIPTION_CHARGEMODE", mContentInfo.getChargeMode());
					intent.putExtra("BOOK_DESCRIPTION_BIGLOGO", mContentInfo.getBigLogo());
					intent.putExtra("BOOK_DESCRIPTION_AUTHORNAME", mContentInfo.getAuthorName());
					intent.putExtra("PAGE_ID_TAG", mPageId);
					intent.putExtra("BLOCK_ID_TAG", mBlockId);
					mContext.startActivity(intent);
				}
			});

			// 整本阅读按钮
			Button mAbstractReadOnLine = (Button) mLinearLayout.findViewById(R.id.bookabstract_operation_readonline);
			mAbstractReadOnLine.setFocusable(false);

			// Types "2" and "3" share one read label and type "5" gets the listen label. Type "1"
			// and any other type keep the layout's default label.
			if (mContentType.equals("2")) {
				mAbstractReadOnLine.setText(R.string.comic_abstract_readonline);
			}
			// 期刊
			if (mContentType.equals("3")) {
				mAbstractReadOnLine.setText(R.string.comic_abstract_readonline);
			}
			if (mContentType.equals("5")) {
				mAbstractReadOnLine.setText(R.string.listenbookon);
			}
			mAbstractReadOnLine.setOnClickListener(mAbstractReadOnLineClickListener);
			// 没有卷信息的非期刊内容隐藏阅读按钮
			if ((mContentInfo.getVolumnInfoList() == null ? true : (mContentInfo.getVolumnInfoList().size() < 1) ? true : false) && !mContentType.equals("3")) {
				// Content other than type "3" whose volume list is null or empty hides the read
				// button. INVISIBLE keeps the button's space in the layout, which the next step
				// may reuse.
				mAbstractReadOnLine.setVisibility(Button.INVISIBLE);
			}

			// 预约、取消预约、下载按钮
			if (mAbstractReadOnLine.getVisibility() == View.VISIBLE) {
				// If the read button is still visible, the separate cancel-reserve button handles
				// reserve and download. Otherwise that button is hidden, and the read button's
				// view is made visible again and reused. The listener set further down then
				// replaces the read listener on that view.
				mAbstractResCancel = (Button) mLinearLayout.findViewById(R.id.bookabstract_operation_cancelreserve);
			} else {
				Button temp = (Button) mLinearLayout.findViewById(R.id.bookabstract_operation_cancelreserve);
				temp.setVisibility(Button.INVISIBLE);
				mAbstractReadOnLine.setVisibility(View.VISIBLE);
				mAbstractResCancel = mAbstractReadOnLine;
			}
			mAbstractResCancel.setFocusable(false);

			// 判断是否能够下载
			if (mContentInfo.getCanDownload()) {
				// When download is allowed, every type except "2" and "5" gets the download label.
				// Types "1" and "3" are then relabelled reserve unless their charge mode is "0",
				// so type "1" with charge mode "0" keeps the download label. The charge mode must
				// be non-null for those two types.
				if (!mContentType.equals("2") && !mContentType.equals("5")) {
					mAbstractResCancel.setText(R.string.abstract_download_book);
				}
				// 预约下载购买
				if ((mContentType.equals("1") || mContentType.equals("3")) && !mContentInfo.getChargeMode().equalsIgnoreCase("0")) {
					mAbstractResCancel.setText(R.string.abstract_reserve_book);
				}
			} else if (!mContentInfo.getIsSerial()) {
				// When download is not allowed, non-serial content hides the button. Serial
				// content hides it too, unless book updates are allowed.
				mAbstractResCancel.setVisibility(Button.INVISIBLE);
			} else {
				if (!mContentInfo.getCanBookUpdate()) {
					mAbstractResCancel.setVisibility(Button.INVISIBLE);
				} else {

					// On first view the per-user update flag is seeded from ContentInfo through
					// setCacheInfo. That call runs getIsUpdate().toString(), so getIsUpdate must
					// be non-null whenever nothing is cached yet.
					String key1 = getCacheInfo("isupdate");
					if (key1.equalsIgnoreCase("value")) {
						setCacheInfo("isupdate");
					}
					String bIsupdate = getCacheInfo("isupdate");

					// A cached "0" with a non-null update flag shows the reserve label and sets
					// BookAbstract's mIsUpdate to true. Any other case shows the cancel label and
					// sets it to false. The listeners use the same cached value to decide which
					// request to send.
					if (mContentInfo.getIsUpdate() != null && bIsupdate.equalsIgnoreCase("0")) {
						mAbstractResCancel.setText(R.string.abstract_reserveupdate);
						if (BookAbstract.Instance() != null)
							BookAbstract.Instance().mIsUpdate = true;
					} else {
						mAbstractResCancel.setText(R.string.abstract_reservecancel);
						if (BookAbstract.Instance() != null)
							BookAbstract.Instance().mIsUpdate = false;
					}
				}
			}
			// 漫画有声阅读状态为完结，则隐藏预约按钮
			if ((mContentType.equals("2") || mContentType.equals("5")) && mContentInfo.getIsSerial() && mContentInfo.getIsFinished() != null && mContentInfo.getIsFinished().equalsIgnoreCase("1")) {
				// Serial items of type "2" or "5" whose finished flag is "1" hide the button,
				// overriding every label and visibility chosen above.
				mAbstractResCancel.setVisibility(View.INVISIBLE);
			}

			mAbstractResCancel.setOnClickListener(mAbstractResCancelClickListener);

			/* 图书微博控件 */
			TextView mAbstractMicroBlog = (TextView) mLinearLayout.findViewById(R.id.bookabstract_microblog_text);
			mAbstractMicroBlog.setOnClickListener(mMicroBlogClockListener);
			mAbstractMicroBlog.setFocusable(false);

			/* 图书纸质版控件 */
			// 底部定价
			TextView mPhysicalBookPrice = (TextView) mLinearLayout.findViewById(R.id.bookabstract_bottomcost);
			// 折扣
			TextView mPhysicalBookDiscount = (TextView) mLinearLayout.findViewById(R.id.bookabstract_discount);
			// 购买
			Button mPhysicalBookButton = (Button) mLinearLayout.findViewById(R.id.bookabstract_operation_physicalbook);
			mPhysicalBookButton.setOnClickListener(mPhysicalBookClickListener);
			// The paper-edition price, discount and buy button are shown only when the item has
			// physical content. The buy listener is attached either way.
			if (mContentInfo.getHasPhysicalContent()) {
				mPhysicalBookPrice.setVisibility(TextView.VISIBLE);
				mPhysicalBookDiscount.setVisibility(TextView.VISIBLE);
				mPhysicalBookButton.setVisibility(Button.VISIBLE);

				// 价格
				if (mContentInfo.getPriceList() != null && mContentInfo.getPriceList().size() > 0) {
					// Only the first entry of the price list is used. The price stays 0 when its
					// string is null or blank; otherwise it is parsed, with 0.0 as the fallback,
					// and divided by 100. For example, "2990" shows 29.90, and 0 shows 0.00 under
					// the two-decimal format.
					String priceInfo = ((PhysicalContentInfo_CpPrice) mContentInfo.getPriceList().get(0)).getBookPrice();
					String cpDiscount = ((PhysicalContentInfo_CpPrice) mContentInfo.getPriceList().get(0)).getCpDiscount();
					double price = 0d;
					if ((priceInfo != null) && (priceInfo.trim().length() != 0)) {
						price = StringUtil.parseDouble(priceInfo, 0.0) / 100d;
					}
					// 显示两位小数
					DecimalFormat format = new DecimalFormat("##0.00");
					mPhysicalBookPrice.setText(mContext.getString(R.string.bookabstract_bottomcost) + format.format(price) + mContext.getString(R.string.bookabstract_cost_postfix2));
					mPhysicalBookDiscount.setText(mContext.getString(R.string.bookabstract_purchase_fix2) + cpDiscount + mContext.getString(R.string.bookabstract_purchase_fix3));
				}

			} else {
				mPhysicalBookPrice.setVisibility(TextView.GONE);
				mPhysicalBookDiscount.setVisibility(TextView.GONE);
				mPhysicalBookButton.setVisibility(Button.GONE);
			}

			// 期刊在查看的时候预约，不进入阅读页面预约
			mMagazineReserve = (Button) mLinearLayout.findViewById(R.id.bookabstract_operation_magazinereserve);
			// Only type "3" uses this separate magazine reserve button. It is hidden unless
			// magazine updates are allowed, and otherwise uses the same seeded per-user update
			// flag and labels as the reserve/download button above.
			if (mContentType.equals("3")) {
				if (!mContentInfo.getCanMagazineUpdate()) {
					mMagazineReserve.setVisibility(Button.INVISIBLE);
				} else {
					mMagazineReserve.setVisibility(Button.VISIBLE);
					String key1 = getCacheInfo("isupdate");
					if (key1.equalsIgnoreCase("value")) {
						setCacheInfo("isupdate");
					}
					String bIsupdate = getCacheInfo("isupdate");

					if (mContentInfo.getIsUpdate() != null && bIsupdate.equalsIgnoreCase("0")) {
						mMagazineReserve.setText(R.string.abstract_reserveupdate);
						if (BookAbstract.Instance() != null)
							BookAbstract.Instance().mIsUpdate = true;
					} else {
						mMagazineReserve.setText(R.string.abstract_reservecancel);
						if (BookAbstract.Instance() != null)
							BookAbstract.Instance().mIsUpdate = false;
					}
				}
			} else {
				mMagazineReserve.setVisibility(Button.INVISIBLE);
			}
			// The listener is attached for every type, but for non-magazine content this button
			// was made invisible above.
			mMagazineReserve.setOnClickListener(mMagazineReserveClickListener);

		} catch (NullPointerException e) {
		}
	}

	public void updateText(String text) {
		// Replaces the heading with the intro label, a line break and the given text. It assumes
		// the layout inflated for this block holds the abstract view.
		TextView mAbstractBookAbstract = (TextView) mLinearLayout.findViewById(R.id.bookabstract_book_abstract);
		mAbstractBookAbstract.setText(mContext.getString(R.string.abstract_book_intro) + "\n" + text);
	}

	/**
	 * 修改摘要图片
	 * 
	 */
	public void updateAbstractImg() {
		// Prefers the big logo and falls back to the small one. The chosen local path, made of the
		// image directory plus the name CM_Utility derives from the logo, is shown in the cover
		// view and written to the system bookmark for this content ID. When both logos are blank,
		// nothing changes.
		ImageView mAbstractImg = (ImageView) mLinearLayout.findViewById(R.id.bookabstract_leftupperimage);
		String logoStr = mContentInfo.getBigLogo();
		if (logoStr != null && logoStr.trim().length() != 0) {
			String sFileName = CM_Utility.getImagePath() + CM_Utility.getImageName(logoStr);
			mAbstractImg.setImageURI(Uri.parse(sFileName));
			// 更新到bookmark
			BookMarkDAO dao = new BookMarkDAO(mContext);
			dao.updateSystemBookmarkImage(mContentInfo.getContentID(), null, sFileName);
		} else {
			logoStr = mContentInfo.getSmallLogo();
			if (logoStr != null && logoStr.trim().length() != 0) {
				String sFileName = CM_Utility.getImagePath() + CM_Utility.getImageName(logoStr);
				mAbstractImg.setImageURI(Uri.parse(sFileName));
				// 更新到bookmark
				BookMarkDAO dao = new BookMarkDAO(mContext);
				dao.updateSystemBookmarkImage(mContentInfo.getContentID(), null, sFileName);
			}
		}
	}

	/**
	 * 启动下载标签页
	 * 
	 */
	public void startDownloadTabActivity() {
		// With no big logo, the image entry is just the image directory. The bundle is handed to
		// the DownloadNewTest singleton's initData, and DOWNLOADFLAG is always true here.
		String logoStr = mContentInfo.getBigLogo();
		String sFileName = CM_Utility.getImagePath();
		if (logoStr != null) {
			sFileName += CM_Utility.getImageName(logoStr);
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("DOWNLOADFLAG", true);
		bundle.putString("CONTENTID", mContentInfo.getContentID());
		bundle.putString("CONTENTNAME", mContentInfo.getContentName());
		bundle.putString("AUTHORNAME", mContentInfo.getAuthorName());
		bundle.putString("CONTENTIMAGE", sFileName);
		bundle.putString("CHARGEMODE", mContentInfo.getChargeMode());
		bundle.putString("CONTENTTYPE", mContentType);
		bundle.putString("IMAGEURI", mContentInfo.getBigLogo());
		DownloadNewTest.Instance(mContext).initData(bundle);
	}

	/**
	 * 系列期数列表
	 * 
	 */
	private void startFascicleList(String contentID) {
		// The page and block IDs travel with the content ID; they are null under the
		// three-argument constructor.
		Intent intent = new Intent(mContext, FascicleList.class);
		intent.putExtra("CONTENT_ID_TAG", contentID);
		intent.putExtra("BOOKNAME_TAG", mContentInfo.getContentName());
		intent.putExtra("BIG_LOGO_TAG", mContentInfo.getBigLogo());
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);
		mContext.startActivity(intent);
	}

	/**
	 * 根据内容类型进入内容目录页面
	 * 
	 */
	private void startBookChapterList(String contentID, String contentName) {
		// 小说目录页面
		if (mContentType.equals("1")) {
			// Type "1" goes to BookChapterList with the basic extras. Types "2" and "5" also send
			// the name, author, local image path and type; type "3" opens the magazine reader, and
			// any other type opens nothing.
			Intent intent = new Intent(mContext, BookChapterList.class);
			intent.putExtra("CONTENT_ID_TAG", contentID);
			intent.putExtra("BOOK_NAME_TAG", contentName);
			intent.putExtra("CONTENT_TYPE_TAG", mContentType);
			intent.putExtra("CHARGEMODE", mContentInfo.getChargeMode());
			intent.putExtra("BIG_LOGO_TAG", mContentInfo.getBigLogo());
			mContext.startActivity(intent);
		}
		// 漫画与有声阅读目录页面
		if (mContentType.equals("2") || mContentType.equals("5")) {
			Intent intent = new Intent(mContext, BookChapterList.class);
			intent.putExtra("CONTENT_ID_TAG", contentID);
			intent.putExtra("BOOK_NAME_TAG", contentName);
			intent.putExtra("CONTENT_TYPE_TAG", mContentType);
			intent.putExtra("CHARGEMODE", mContentInfo.getChargeMode());
			intent.putExtra("CONTENTNAME", mContentInfo.getContentName());
			intent.putExtra("AUTHORNAME", mContentInfo.getAuthorName());
			String logoStr = mContentInfo.getBigLogo();
			String sFileName = CM_Utility.getImagePath();
			// The big-logo extra carries the raw logo value, while CONTENTIMAGE below carries the
			// derived local path, which is only the image directory when there is no logo.
			intent.putExtra("BIG_LOGO_TAG", mContentInfo.getBigLogo());
			if (logoStr != null) {
				sFileName += CM_Utility.getImageName(logoStr);
			}
			intent.putExtra("CONTENTIMAGE", sFileName);
			intent.putExtra("CONTENTTYPE", mContentType);
			mContext.startActivity(intent);
		}
		// 期刊封面页面
		if (mContentType.equals("3")) {
			// The static MagzineReader.status gate lets only one launch through. Status is set to
			// 1 before the activity starts, so further taps do nothing until other code resets it
			// to 0.
			if (MagzineReader.status == 0) {
				MagzineReader.status = 1;
				Intent intent = new Intent(mContext, MagzineReader.class);
				intent.putExtra("CONTENT_ID_TAG", mContentInfo.getContentID());
				intent.putExtra("BOOKNAME_TAG", mContentInfo.getContentName());
				String logoStr = mContentInfo.getBigLogo();
				String sFileName = CM_Utility.getImagePath();
				if (logoStr != null) {
					sFileName += CM_Utility.getImageName(logoStr);
				}
				intent.putExtra("CONTENTIMAGE", sFileName);
				intent.putExtra("CONTENTTYPE", mContentType);
				intent.putExtra("BIG_LOGO_TAG", mContentInfo.getBigLogo());
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 鲜花请求发送
	 * 
	 */
	public void startSendFlower() {
		// The dialog appears before the request is posted. This class never dismisses it after a
		// request, so dismissDialog has to be called once the result has been handled.
		showProgressDialog();
		// Posts request code 62 with vote parameters for this content ID, "1" as the second
		// argument, and the book-abstract screen as the target.
		CM_Utility.Get(62, CM_Utility.buildSubmitVoteParam(mContentInfo.getContentID(), "1"), CM_ActivityList.BOOK_ABSTRACT);
	}

	/**
	 * 鲜花请求反馈信息处理
	 * 
	 * @param response 投票回执
	 */
	public void handleSendFlowerRsp(SubmitVoteRsp response) {
		// A null response counts as failure: it shows the fail-and-retry toast and leaves the
		// counts untouched.
		if (response == null) {
			Toast.makeText(mContext, mContext.getString(R.string.uilit_send_flower) + mContext.getString(R.string.fail) + mContext.getString(R.string.tryagainlater), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.uilit_send_flower) + mContext.getString(R.string.success), Toast.LENGTH_SHORT).show();
			// On success, the server's flower value overwrites ContentInfo and the cache
			// unconditionally, unlike the larger-of rule in initView. The view then shows the
			// cached value.
			mContentInfo.setFlowerValue(response.getFlowerValue());
			// 更新界面显示数据
			TextView mAbstractFlowerNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_flower_number);

			modifyCacheInfo("flower", Integer.valueOf(mContentInfo.getFlowerValue()).toString());
			mAbstractFlowerNum.setText(getCacheInfo("flower"));
		}
	}

	/**
	 * 收藏请求处理
	 * 
	 */
	public void startSaveFavoriate() {
		showProgressDialog();
		// Follows the same pattern as the flower request, using request code 45 and the
		// add-favorite parameters for this content ID.
		CM_Utility.Get(45, CM_Utility.buildAddFavoriteParam(mContentInfo.getContentID()), CM_ActivityList.BOOK_ABSTRACT);
	}

	/**
	 * 投票成功处理
	 * 
	 * @param num 投票数
	 */
	public void updateVoteNum(int num) {
		try {
			// Shows the new count straight from ContentInfo without writing the cache. The cache
			// keeps its older value, which a later block compares with the server count.
			mContentInfo.setFlowerValue(num);
			TextView mAbstractFlowerNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_flower_number);
			mAbstractFlowerNum.setText(Integer.valueOf(mContentInfo.getFlowerValue()).toString());
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 更新收藏数
	 * 
	 */
	public void updateFavoriateNum() {
		try {
			// 更新收藏数
			TextView mAbstractFavNum = (TextView) mLinearLayout.findViewById(R.id.bookabstract_favorite_number);
			// Adds one locally instead of reading a server value, then writes the new count to the
			// cache; a count of 41 becomes 42 on screen and in preferences.
			mContentInfo.setFavoriteValue(mContentInfo.getFavoriteValue() + 1);
			mAbstractFavNum.setText(Integer.valueOf(mContentInfo.getFavoriteValue()).toString());
			modifyCacheInfo("favorite", Integer.valueOf(mContentInfo.getFavoriteValue()).toString());
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 推荐控件
	 * 
	 */
	public void startRecommandBook() {
		Intent intent = new Intent(mContext, RecommendBook.class);
		intent.putExtra("BOOKNAME", mContentInfo.getContentName());
		intent.putExtra("CONTENTID", mContentInfo.getContentID());
		mContext.startActivity(intent);
	}

	/**
	 * 检查下载数量，若下载数小于20，下载按钮可用
	 * 
	 * @return boolen
	 */
	private boolean checkDownloadNum() {
		// Only the row count matters; none of the projected columns is read. Rows of type 3 are
		// excluded, so another download is allowed while there are at most 19 other rows.
		final String[] PROJECTION = new String[] { "_id", "name", "type", "size", "uri", "content_id", "content_name", "download_time", "path", "send_url", "download_size", "image_path",
				"charge_mode" };
		Cursor phonesCursor = mContext.getContentResolver().query(Reader.Download.CONTENT_URI, PROJECTION, "type<>3", null, null);
		// 普通书籍最大支持20个
		if (phonesCursor.getCount() < 20) {
			// The cursor is closed on both branches before returning.
			phonesCursor.close();
			return true;
		} else {
			phonesCursor.close();
			return false;
		}
	}

	/**
	 * 从Pref获取值
	 * 
	 * @param flag
	 * @return value
	 */
	// flag:该字段需要被获取的标志位 isupdate/favorite/Flower
	public String getCacheInfo(String flag) {
		// Reloads the preferences on each call before reading. The key is contentID_flag, with the
		// user ID inserted only for "isupdate": content 100 and user 7 give "100_7_isupdate", but
		// "100_flower". Update reservations are therefore kept per user, while the flower and
		// favorite counts are shared.
		ReaderPreferences.loadBookAbstract(mContext);
		String id = mContentInfo.getContentID();
		if (flag.equalsIgnoreCase("isupdate")) {
			String userId = CM_Utility.getUserID();
			id = id + "_" + userId;
		}
		return ReaderPreferences.getAbstractValue(id + "_" + flag);
	}

	/**
	 * 将某个属性写入Pref中 isupdate:进入界面时第一次写入，更改后不再写入
	 * favorite、flower:进入界面首次写入数据库中收藏和喜欢驯良，收藏、送花、磁带后从数据库中读 取数据在写入
	 * 
	 * @param flag
	 */
	public void setCacheInfo(String flag) {
		// Writes the current ContentInfo value for the flag. Any flag other than the three handled
		// here stores null. The match is case-insensitive, but the key uses the flag exactly as
		// passed.
		ReaderPreferences.loadBookAbstract(mContext);

		String id = mContentInfo.getContentID();

		String val = null;
		if (flag.equalsIgnoreCase("isupdate")) {
			String userId = CM_Utility.getUserID();
			id = id + "_" + userId;
			// getIsUpdate must be non-null here, since toString is called on it.
			val = mContentInfo.getIsUpdate().toString();
		}
		if (flag.equalsIgnoreCase("flower")) {
			val = Integer.valueOf(mContentInfo.getFlowerValue()).toString();
		}
		if (flag.equalsIgnoreCase("favorite")) {
			val = Integer.valueOf(mContentInfo.getFavoriteValue()).toString();
		}
		ReaderPreferences.setAbstractValue(id + "_" + flag, val);
		ReaderPreferences.saveBookAbstract();
	}

	/**
	 * 更改某个属性值
	 * 
	 * @param flag
	 * @param val
	 */
	public void modifyCacheInfo(String flag, String val) {
		ReaderPreferences.loadBookAbstract(mContext);
		String id = mContentInfo.getContentID();
		if (flag.equalsIgnoreCase("isupdate")) {
			String userId = CM_Utility.getUserID();
			id = id + "_" + userId;
		}
		// Uses the same key rule as getCacheInfo but stores the caller's value as given, so a
		// request result can override whatever count was cached.
		ReaderPreferences.setAbstractValue(id + "_" + flag, val);
		ReaderPreferences.saveBookAbstract();
	}

	/**
	 * 判断字符串是否为数值类型
	 * 
	 * @param value
	 * @return true 若value为数值则为true，其他为false
	 */
	private boolean isInteger(String value) {
		// Accepts exactly what Integer.parseInt accepts. Null, blank input, surrounding spaces and
		// values beyond the int range all return false.
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * 作者链接点击，进入作者介绍页面
	 */
	private View.OnClickListener mAbstractBookAutorLinkClickListener = new View.OnClickListener() {
		// Listener fields are initialised after the superclass constructor returns and before the
		// constructor body runs, so they already exist when initView attaches them.
		public void onClick(View v) {
			Intent intent = new Intent(mContext, AuthorIntroduce.class);
			intent.putExtra("authorID", mContentInfo.getAuthorID());
			mContext.startActivity(intent);
		}
	};

	/**
	 * 期刊社链接点击，进入期刊介绍页面
	 */
	private View.OnClickListener mAbstractMagSerialNameLinkClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(mContext, MagzineIntroduce.class);
			intent.putExtra("serialID", mContentInfo.getSerialID());
			intent.putExtra("searchtype", mContentInfo.getContentType());

			mContext.startActivity(intent);
		}
	};

	/**
	 * 按钮送鲜花控件响应事件
	 */
	private View.OnClickListener mAbstractFlowerButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Without a network, the tap ends with a toast before any dialog or request.
			if (AirplaneMode.isNetworkAvailable(mContext) == false) {
				Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
				return;
			}
			// While a request dialog is held, further taps are ignored.
			if (mSpinnerProgressDialog == null) {
				startSendFlower();
			} else {
				return;
			}
		}
	};

	/**
	 * 按钮加为收藏控件响应事件
	 */
	private View.OnClickListener mAbstractFavButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!AirplaneMode.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
				return;
			}
			// Repeated taps are ignored until dismissDialog clears the pending dialog.
			if (mSpinnerProgressDialog == null) {
				startSaveFavoriate();
			} else {
				return;
			}
		}
	};

	/**
	 * 分册描述控件
	 */
	private View.OnClickListener mAbstractFascicleDescClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Opens the list for the current content ID.
			startFascicleList(mContentInfo.getContentID());
		}
	};

	/**
	 * 阅读控件响应事件
	 */
	private View.OnClickListener mAbstractReadOnLineClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tap is recorded before navigating; the cover image shares this listener, so
			// tapping it also sets 2.
			clickNum = 2;
			startBookChapterList(mContentInfo.getContentID(), mContentInfo.getContentName());
		}
	};

	/**
	 * 下载控件
	 */
	private View.OnClickListener mAbstractResCancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tap is recorded as 1 before any branch, even one that ends in a toast.
			clickNum = 1;
			try {
				// Types "1" and "3" try to download first. If download is allowed or the item is
				// finished, the 20-entry limit decides between the download hand-off and a
				// warning. Otherwise they fall to the same reserve-or-cancel dialog as every other
				// type.
				if (mContentType.equals("1") || mContentType.equals("3")) {
					// 如果可下载或者图书已完结，则进入下载页面，否则提示预约
					if (mContentInfo.getCanDownload() || (mContentInfo.getIsFinished() != null && mContentInfo.getIsFinished().equalsIgnoreCase("1"))) {
						if (checkDownloadNum()) {
							startDownloadTabActivity();
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.download_warning), Toast.LENGTH_SHORT).show();
						}
					} else {
						// The network check applies only to the reserve path; the download branch
						// above goes ahead without one.
						if (!AirplaneMode.isNetworkAvailable(mContext)) {
							Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
							return;
						}
						mAlertDiaBd = new AlertDialog.Builder(mContext);
						LayoutInflater factory = LayoutInflater.from(mContext);
						final View alertView = factory.inflate(R.layout.alert_dialog_no_title, null);
						TextView tv = (TextView) alertView.findViewById(R.id.alert_text);
						ImageView im = (ImageView) alertView.findViewById(R.id.alert_icon);
						// The dialog text comes from the cached per-user update flag. A cached "0"
						// with a live BookAbstract instance shows the reserve prompt; anything
						// else shows the cancel prompt.
						if (BookAbstract.Instance() == null || !getCacheInfo("isupdate").equalsIgnoreCase("0")) {
							tv.setText(R.string.alert_unreserver_update);
						} else {
							tv.setText(R.string.alert_reserver_update);
						}
						im.setImageResource(R.drawable.cmcc_dialog_question);
						mAlertDiaBd.setView(alertView).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								// The condition is checked again when confirm is pressed, so the
								// request sent matches the cache at that moment rather than when
								// the dialog opened.
								if (BookAbstract.Instance() != null && getCacheInfo("isupdate").equalsIgnoreCase("0")) {
									/* 预约封包, 所有判断在后端做 */
									CM_Utility.Get(48, CM_Utility.buildbookUpdateParam(mContentInfo.getContentID()), CM_ActivityList.BOOK_ABSTRACT);
								} else {
									/* 取消预约封包, 所有判断在后端做 */
									CM_Utility.Get(49, CM_Utility.buildUnbookUpdateParam(mContentInfo.getContentID()), CM_ActivityList.BOOK_ABSTRACT);
								}
							}
						}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
							// Cancelling only closes the dialog; no request is sent and no state
							// changes.
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
					}

				} else {
					// 没有网络 不能进行预约
					if (!AirplaneMode.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
						return;
					}
					mAlertDiaBd = new AlertDialog.Builder(mContext);
					LayoutInflater factory = LayoutInflater.from(mContext);
					final View alertView = factory.inflate(R.layout.alert_dialog_no_title, null);
					TextView tv = (TextView) alertView.findViewById(R.id.alert_text);
					ImageView im = (ImageView) alertView.findViewById(R.id.alert_icon);

					// Content types other than "1" and "3" have no download option and always go
					// through this network check and confirmation dialog.
					if (BookAbstract.Instance() == null || !getCacheInfo("isupdate").equalsIgnoreCase("0")) {
						tv.setText(R.string.alert_unreserver_update);
					} else {
						tv.setText(R.string.alert_reserver_update);
					}
					im.setImageResource(R.drawable.cmcc_dialog_question);
					mAlertDiaBd.setView(alertView).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog();
							if (BookAbstract.Instance() != null && getCacheInfo("isupdate").equalsIgnoreCase("0")) {
								/* 预约封包, 所有判断在后端做 */
								CM_Utility.Get(48, CM_Utility.buildbookUpdateParam(mContentInfo.getContentID()), CM_ActivityList.BOOK_ABSTRACT);
							} else {
								/* 取消预约封包, 所有判断在后端做 */
								CM_Utility.Get(49, CM_Utility.buildUnbookUpdateParam(mContentInfo.getContentID()), CM_ActivityList.BOOK_ABSTRACT);
							}
						}
					}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
				}
			} catch (NullPointerException e) {
				// Any NullPointerException in this handler is printed and the tap has no further
				// effect.
				e.printStackTrace();
			}
		}
	};

	/**
	 * 微博控件
	 */
	private View.OnClickListener mMicroBlogClockListener = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(mContext, ShareSinaWiboActivity.class);
			intent.putExtra("BOOKNAME_TAG", mContentInfo.getContentName());
			intent.putExtra("CONTENT_ID_TAG", mContentInfo.getContentID());
			mContext.startActivity(intent);
		}
	};

	/**
	 * 纸质阅读按钮
	 */
	private View.OnClickListener mPhysicalBookClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(mContext, PaperBookPrice.class);
			// The physical content ID, not the digital one, is passed to the price screen.
			intent.putExtra("contentId", mContentInfo.getPhysicalContentID());

			mContext.startActivity(intent);
		}
	};

	/**
	 * 期刊取消预约/预约
	 * 
	 */
	private View.OnClickListener mMagazineReserveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Uses the same reserve-or-cancel flow as the reserve/download button's reserve
			// branch, without any download option.
			if (!AirplaneMode.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
				return;
			}
			mAlertDiaBd = new AlertDialog.Builder(mContext);
			LayoutInflater factory = LayoutInflater.from(mContext);
			final View alertView = factory.inflate(R.layout.alert_dialog_no_title, null);
			TextView tv = (TextView) alertView.findViewById(R.id.alert_text);
			ImageView im = (ImageView) alertView.findViewById(R.id.alert_icon);
			if (BookAbstract.Instance() == null || !getCacheInfo("isupdate").equalsIgnoreCase("0")) {
				tv.setText(R.string.alert_unreserver_update);
			} else {
				tv.setText(R.string.alert_reserver_update);
			}
			im.setImageResource(R.drawable.cmcc_dialog_question);
			mAlertDiaBd.setView(alertView).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog();
					// The condition is checked again at confirm time, so a cache change made while
					// the dialog was open decides which request is sent.
					if (BookAbstract.Instance() != null && getCacheInfo("isupdate").equalsIgnoreCase("0")) {
						/* 预约封包, 所有判断在后端做 */
						CM_Utility.Get(48, CM_Utility.buildbookUpdateParam(mContentInfo.getContentID()), CM_ActivityList.BOOK_ABSTRACT);
					} else {
						/* 取消预约封包, 所有判断在后端做 */
						CM_Utility.Get(49, CM_Utility.buildUnbookUpdateParam(mContentInfo.getContentID()), CM_ActivityList.BOOK_ABSTRACT);
					}
				}
			}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	};
}
