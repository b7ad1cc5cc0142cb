package com.renvilia.reader.ui.block;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookDescription;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ShareSinaWiboActivity;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.PhysicalContentInfo;

import java.text.DecimalFormat;

// 纸质书详情，摘要
public class PhysicalBookAbstractBlock extends BaseBlock {

	/**
	 * Kept for string lookups and for starting activities from the click listeners.
	 */
	private Context mContext = null;
	private PhysicalContentInfo mPhysicalContentInfo = null;
	/**
	 * Holds the open add-to-cart dialog, or null when none is showing, so that
	 * dismissAddCartProgressDialog can close it.
	 */
	private ProgressDialog mAddCartProgressDialog = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param blockName
	 * @param physicalContentInfo
	 */
	public PhysicalBookAbstractBlock(Context context, String blockName,
			PhysicalContentInfo physicalContentInfo) {
		super(context, blockName, false);
		mContext = context;
		mPhysicalContentInfo = physicalContentInfo;
		// initView reads mLinearLayout and the content info, so it must come after the super call
		// and the two field assignments above.
		initView();
	}

	/**
	 * 构造函数，多两个参数PageId和BlockId，用于跳转时传参
	 * 
	 * @param context
	 * @param blockName
	 * @param physicalContentInfo
	 * @param pageId
	 * @param blockId
	 */
	public PhysicalBookAbstractBlock(Context context, String blockName,
			PhysicalContentInfo physicalContentInfo, String pageId,
			String blockId) {
		this(context, blockName, physicalContentInfo);
		// These are set only after initView has finished, so nothing built in initView can read
		// them.
		mPageId = pageId;
		mBlockId = blockId;
	}

	/**
	 * 初始化块界面
	 */
	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.physicalbookabstract, null);
		// Paints the whole card in a fixed light blue background colour.
		mLinearLayout.setBackgroundColor(Color.rgb(228, 241, 246));
	}

	@Override
	public void moreAction() {
	}

	/**
	 * 根据数据内容初始化界面
	 */
	private void initView() {
		/* 微博标记 */
		TextView mAbstractMicroBlog = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_microblog_text);
		// The listener field is assigned by its field initializer, which runs before the
		// constructor body, so it is already non-null when initView reaches this line.
		mAbstractMicroBlog.setOnClickListener(this.mMicroBlogClockListener);
		mAbstractMicroBlog.setFocusable(false);
		try {		

		/* 书名 */
		TextView mAbstractBookName = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_book_name);
		// A missing title hides the row; otherwise the label string is prefixed to the title.
		if (this.mPhysicalContentInfo.getContentName() != null) {
			mAbstractBookName.setText(this.mContext
					.getString(R.string.abstract_book_name)
					+ this.mPhysicalContentInfo.getContentName());
		} else {
			mAbstractBookName.setVisibility(View.GONE);
		}

		/* 作者 */
		TextView mAbstractBookAutor = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_book_authorname);
		if (this.mPhysicalContentInfo.getAuthorName() != null) {
			mAbstractBookAutor.setText(this.mPhysicalContentInfo.getAuthorName());
			mAbstractBookAutor.setFocusable(false);
		} else {
			// The author caption and the author value are hidden together, so no empty caption
			// remains.
			TextView mAbstractBookAuthor = (TextView) this.mLinearLayout
			.findViewById(R.id.bookabstract_book_author);
			mAbstractBookAuthor.setVisibility(View.GONE);
			mAbstractBookAutor.setVisibility(View.GONE);
		}

		/* 简介 */
		TextView mAbstractBookAbstract = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_book_abstract);
		mAbstractBookAbstract.setText(this.mContext
				.getString(R.string.abstract_book_intro));
		TextView mAbstractBookAbstractContent = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_book_abstract_content);
		String desc = this.mPhysicalContentInfo.getDescription();
		if (desc != null && !(desc.equals(""))) {
			// Texts longer than 50 characters keep their first 49 and gain an ellipsis, so a
			// 60-character text is shown as 50 characters; a text of exactly 50 is shown
			// unchanged.
			if (desc.length() > 50)
				desc = desc.substring(0, 49) + "…";
			// A run of leading spaces indents the first line of the shown text.
			mAbstractBookAbstractContent.setText("                    " + desc);
		} else {
			mAbstractBookAbstractContent.setText("");
		}
		mAbstractBookAbstract.setFocusable(false);
		
		// 添加点击事件
		mAbstractBookAbstract.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the intro label opens the full description screen, passing the long
				// recommendation text rather than the shortened description shown here.
				Intent bookDescriptionIntent = new Intent(mContext,
						BookDescription.class);
				bookDescriptionIntent.putExtra("BOOK_DESCRIPTION_TYPE", "47");
				bookDescriptionIntent
						.putExtra(
								"BOOK_DESCRIPTION_TAG",
								mPhysicalContentInfo
										.getLongRecommend());
				mContext.startActivity(bookDescriptionIntent);				
			}			
		});

		/* 版权信息 */
		TextView mIsbn = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_isbn);
		TextView mPublisher = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_publisher);
		TextView mPublishDate = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_publishdate);
		if (this.mPhysicalContentInfo.getCopyright() != null) {
			if (this.mPhysicalContentInfo.getCopyright().getIsbn() != null) {
				mIsbn.setVisibility(View.VISIBLE);
				mIsbn.setText(this.mContext
						.getString(R.string.bookabstract_isbn)
						+ this.mContext
								.getString(R.string.bookabstract_isbn_prefix)
						+ "  "
						+ this.mPhysicalContentInfo.getCopyright().getIsbn());
			}
			if (this.mPhysicalContentInfo.getCopyright().getPublisher() != null) {
				mPublisher.setVisibility(View.VISIBLE);
				mPublisher.setText(this.mContext
						.getString(R.string.bookabstract_publisher)
						+ this.mPhysicalContentInfo.getCopyright()
								.getPublisher());
			}
			if (this.mPhysicalContentInfo.getCopyright().getPublishDate() != null) {
				mPublishDate.setVisibility(View.VISIBLE);
				mPublishDate.setText(this.mContext
						.getString(R.string.bookabstract_publishdate)
						+ this.mPhysicalContentInfo.getCopyright()
								.getPublishDate());
			}
		}

		/* 原书价格（以分为单位，换算成元显示） */
		TextView mChargeDesc = (TextView) this.mLinearLayout
				.findViewById(R.id.bookabstract_book_originalcost_info);		
		// The charge is in fen and is shown in yuan. "1999" gives 19.99, "5" gives 0.05 and a blank
		// string gives 0.00.
		if (this.mPhysicalContentInfo.getPhysicalChargeDesc() != null) {
			String priceInfo = this.mPhysicalContentInfo.getPhysicalChargeDesc();
			double price = 0.0;
			// This inner check also skips parsing for whitespace-only text, which leaves the price
			// at 0.0; the parse itself falls back to the 0.0 passed in.
			if(priceInfo != null && priceInfo.trim().length() != 0) {				
				price = StringUtil.parseDouble(priceInfo, 0.0) / 100.0;
			}
			// The pattern forces two decimals and at least one integer digit, so 0.05 prints as
			// "0.05" and 1234.5 as "1234.50".
			DecimalFormat df = new DecimalFormat("##0.00");	
			mChargeDesc.setText(df.format(price)
					+ this.mContext
					.getString(R.string.bookabstract_cost_postfix2));
			} else {
			mChargeDesc.setVisibility(View.GONE);
		}

		/* 加入购物车按钮 */
		Button bookabstractAddtocartButton = (Button) this.mLinearLayout
				.findViewById(R.id.bookabstract_addtocart_button);
		bookabstractAddtocartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog goes up before the request is sent, and the user cannot cancel it, so
				// it stays until dismissAddCartProgressDialog is called.
				showAddCartProgressDialog(mContext.getString(R.string.paperbookprice_addtocarting));
				// The request carries only the book's content id.
				String addToCartURL = CM_Utility.buildAddToCartParam(mPhysicalContentInfo.getContentID());
				CM_Utility.Get(103, addToCartURL, CM_ActivityList.PHYSICAL_BOOK_ABSTRACT);		
			}
		});

		/* 查看购物车按钮 */
		Button bookabstractCheckcartButton = (Button) this.mLinearLayout
				.findViewById(R.id.bookabstract_checkcart_button);
		bookabstractCheckcartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bookstore page is opened first, then the detail screen and the more-actions
				// screen are closed, and only then is the main screen told to show the shopping
				// cart.
				NewMainScreen.Instance_2()
						.startMainPage("bookstore");
				if(PhysicalBookAbstract.Instance() != null){
					PhysicalBookAbstract.Instance().finish();
				}
				if (MoreActionView.Instance() != null) {
					MoreActionView.Instance().finish();
				}
				if (NewMainScreen.Instance_2() != null) {
					NewMainScreen.Instance_2().setToShoppingCart(true);
				}
			}
		});
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 更新界面上的图片
	 */
	public void updateAbstractImg() {
		// Uses the large logo when it has non-blank text, otherwise the small one; if both are
		// blank, the image and the bookmark record are left unchanged.
		ImageView mAbstractImg = (ImageView) this.mLinearLayout
				.findViewById(R.id.bookabstract_leftupperimage);
		String logoStr = this.mPhysicalContentInfo.getBigLogo();
		if (logoStr != null && logoStr.trim().length() != 0) {
			// The local file path is the app's image folder plus a file name derived from the logo
			// string.
			String sFileName = CM_Utility.getImagePath()
					+ CM_Utility.getImageName(logoStr);
			mAbstractImg.setImageURI(Uri.parse(sFileName));
			// The same path is stored as the bookmark image for this content id, with null passed
			// as the second argument.
			BookMarkDAO dao = new BookMarkDAO(mContext);
			dao.updateSystemBookmarkImage(mPhysicalContentInfo.getContentID(),null,sFileName);
		} else {
			logoStr = this.mPhysicalContentInfo.getSmallLogo();
			if (logoStr != null && logoStr.trim().length() != 0) {
				String sFileName = CM_Utility.getImagePath()
						+ CM_Utility.getImageName(logoStr);
				mAbstractImg.setImageURI(Uri.parse(sFileName));
				BookMarkDAO dao = new BookMarkDAO(mContext);
				dao.updateSystemBookmarkImage(mPhysicalContentInfo.getContentID(),null,sFileName);
			}
		}
	}

	/* 微博标记 */
	private View.OnClickListener mMicroBlogClockListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the share screen with the book's name and content id.
			Intent intent = new Intent(mContext, ShareSinaWiboActivity.class);
			intent.putExtra("BOOKNAME_TAG", mPhysicalContentInfo.getContentName());
			intent.putExtra("CONTENT_ID_TAG", mPhysicalContentInfo.getContentID());
			mContext.startActivity(intent);
		}
	};

	/* 加入购物车进度条 */
	private void showAddCartProgressDialog(String messageInfo) {
		// Passing true and false makes the spinner indeterminate and not cancelable; the message
		// is prefixed with a tab.
		mAddCartProgressDialog = ProgressDialog.show(mContext, "", "\t" + messageInfo, true, false);
	}
		
	public void dismissAddCartProgressDialog() {
		// Resetting the field to null makes a second call do nothing.
		if (mAddCartProgressDialog != null) {
			mAddCartProgressDialog.dismiss();
			mAddCartProgressDialog = null;
		}
	}
	
}
