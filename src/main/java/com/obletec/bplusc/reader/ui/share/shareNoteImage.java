/*
 * Builds a view from the sharenote layout that shows a note, the book's cover, the book's title
 * and its author, and optionally the user's icon. The icon URL is static, so setUserIconUrl must
 * be called before the view is created for the icon to load.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.utils.net.ImageLoader;
import com.renvilia.reader.ui.R;

public class shareNoteImage extends RelativeLayout {
	/**
	 * Shared by every instance. When it is null, the icon view keeps whatever the layout gives it.
	 */
	private static String userIconUrl;
	private String noteText;
	private Bitmap bookLogoBitmap;
	private String bookName;
	private String authorName;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageView userIconView;
	private TextView shareContentView;
	private ImageView bookLogoView;
	private TextView bookNameView;
	private TextView authorNameView;
	
	/**
	 * The XML constructors inflate nothing and set no fields, so the child views stay null.
	 */
	public shareNoteImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public shareNoteImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view takes the full screen width and wraps its height. The layout is inflated straight
	 * into this view.
	 */
	public shareNoteImage(Context context, String note,Bitmap bookLogoBitmap, String bookName, String authorName) {
		super(context);
		this.context = context;
		this.noteText = note;
		this.bookLogoBitmap = bookLogoBitmap;
		this.bookName = bookName;
		this.authorName = authorName;
		int width = this.context.getResources().getDisplayMetrics().widthPixels;
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setLayoutParams(new RelativeLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT));
		View view = layoutInflater.inflate(R.layout.sharenote, this);
		userIconView = (ImageView) view.findViewById(R.id.user_icon);
		// The load uses person_default both as the placeholder and as the image shown on error.
		if (shareNoteImage.userIconUrl != null) {
			ImageLoader.Builder builder = new ImageLoader.Builder();
			builder.setImageView(userIconView);
			builder.setUrl(shareNoteImage.userIconUrl);
			builder.setDefaultImageRes(R.drawable.person_default);
			builder.setErrorImageRes(R.drawable.person_default);
			ImageLoader mImageLoader = builder.build();
			mImageLoader.load();
		}
		shareContentView = (TextView) view.findViewById(R.id.share_content);
		 shareContentView.setText(noteText);
		bookLogoView = (ImageView) view.findViewById(R.id.book_logo);
		bookLogoView.setImageBitmap(this.bookLogoBitmap);
		bookNameView = (TextView) view.findViewById(R.id.book_name);
		bookNameView.setText(this.bookName);
		authorNameView = (TextView) view.findViewById(R.id.authorname);
		// A null author hides the line with INVISIBLE, which keeps its space in the layout.
		// Otherwise the author is prefixed with the author_name_msg text.
		if (this.authorName != null) {
			this.authorName = this.getResources().getString(com.obletec.web.R.string.author_name_msg)+this.authorName;
			authorNameView.setText(this.authorName);
		}else{
			authorNameView.setVisibility(INVISIBLE);
		}
	}

	

	public static void setUserIconUrl(String userIconUrl) {
		shareNoteImage.userIconUrl = userIconUrl;
	}
}
