/*
 * Builds the reader's top bar from the comic_title_block layout: a title and four image buttons
 * for auto play, bookmark, contents and menu. A single touch listener shared by the buttons swaps
 * their icons on press and release and tracks in autoPlayState whether auto play is shown as
 * running. The click listeners supplied through setMenuClickListeners carry out the actions, and
 * the touch listener calls the auto play one itself on release.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.common.AirplaneMode;

public class ComicTitleBlock extends RelativeLayout {

	/**
	 * Values of autoPlayState: PLAY goes with the pause icon, STOP with the auto play icon.
	 */
	private static final boolean PLAY = true;
	private static final boolean STOP = false;
	
	public RelativeLayout mRelativeLayout;
	protected ImageButton mAutoPlayImageButton;
	protected ImageButton mBookMarkImageButton;
	protected ImageButton mBookContentImageButton;
	protected ImageButton mMenuImageButton;
	public TextView titleView;
	protected boolean autoPlayState = false;
	
	/**
	 * Fills the parent's width, takes its own height and sits at the top centre.
	 */
	public FrameLayout.LayoutParams DEFAULT_PARAMS = 
		new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

	private OnClickListener ComicPlayCLickListener;
	private ComicReader mSelf;
	/**
	 * The layout is inflated into this view itself, so the lookups in initView search it; _self
	 * receives updateSetting() when auto play is pressed.
	 */
	public ComicTitleBlock(Context context ,ComicReader _self) {
		super(context);
		mSelf = _self;
		setLayoutParams(DEFAULT_PARAMS);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comic_title_block, this, true);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.layout_comic_title);
        initView();
	}
	
	private void initView ( ) {
		titleView = (TextView)findViewById(R.id.comic_title);
		titleView.getHeight();
		
		mAutoPlayImageButton = (ImageButton)findViewById(R.id.ib_reader_autoplay);;
		mBookMarkImageButton = (ImageButton)findViewById(R.id.ib_reader_bookmark);;
		mBookContentImageButton = (ImageButton)findViewById(R.id.ib_reader_content);;
		mMenuImageButton = (ImageButton)findViewById(R.id.ib_reader_menu);;
		mAutoPlayImageButton.setOnTouchListener(mTouchListener);
		mBookMarkImageButton.setOnTouchListener(mTouchListener);
		mBookContentImageButton.setOnTouchListener(mTouchListener);
		mMenuImageButton.setOnTouchListener(mTouchListener);
	}
	
	/**
	 * Runs on release: for auto play it flips autoPlayState and shows the matching icon, for
	 * bookmark it restores the bookmark icon, then clears the flag set on press. Example: from
	 * STOP, a tap shows the pause icon on press and ends in PLAY with the pause icon on release.
	 */
	public void updateImageResource() {
		if (isSelected[0]) {
			if (autoPlayState == PLAY) {
				mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_autoplay);
	            autoPlayState = STOP;
			} else if (autoPlayState == STOP) {
				mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_pause);
	            autoPlayState = PLAY;
	        }
			isSelected[0] = false;
		} else if (isSelected[1]) {
			mBookMarkImageButton.setImageResource(R.drawable.reader_toolbar_bookmark);
			isSelected[1] = false;
		}
	}
	
	public boolean getAutoPlayButtonState() {
		return this.autoPlayState;
	}
	
	/**
	 * Puts the button back to the auto play icon and STOP without any click handling.
	 */
	public void setInitializeState() { 
		mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_autoplay);
		this.autoPlayState = STOP;
	}
	
	/**
	 * Set on press for auto play (index 0) and bookmark (index 1), cleared by updateImageResource
	 * on release.
	 */
	private boolean[] isSelected = new boolean[2];
	private OnTouchListener mTouchListener = new OnTouchListener(){

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// For online reading with no network and not in login mode, every touch is consumed so
			// no button reacts.
			if (ComicReader.Instance() != null && ComicReader.isOnLine 
					&& !AirplaneMode.isNetworkAvailable(ComicReader.Instance()) 
					&& !ReaderPreferences.getLoginMode())
			{
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (view.equals(mAutoPlayImageButton)) {
					isSelected[0] = true;
					// On press the icon already shows what the release settles on; updateSetting()
					// is called only when starting from STOP.
					if (autoPlayState == PLAY) 
						mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_autoplay);
					else if (autoPlayState == STOP) {
						mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_pause);
						mSelf.updateSetting();
					}
				} else if (view.equals(mBookMarkImageButton)) {
					isSelected[1] = true;
					mBookMarkImageButton.setImageResource(R.drawable.reader_toolbar_bookmark);
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				updateImageResource();
				// The auto play listener is called here directly, and the release is consumed so
				// the button's own click handling does not run it again.
				if (view.equals(mAutoPlayImageButton) && ComicPlayCLickListener != null) {
					ComicPlayCLickListener.onClick(view);
					view.setPressed(false);
					return true;
				}
			}
			return false;
		}
	};
	
	/**
	 * The auto play listener is also stored for the touch listener, which calls it itself on
	 * release.
	 */
	public void setMenuClickListeners(View.OnClickListener autoPlayListener,
			OnClickListener bookMarkListener, OnClickListener contentListener,
			OnClickListener menuListener) {
		mAutoPlayImageButton.setOnClickListener(autoPlayListener);
        mBookMarkImageButton.setOnClickListener(bookMarkListener);
        mBookContentImageButton.setOnClickListener(contentListener);
        mMenuImageButton.setOnClickListener(menuListener);
        ComicPlayCLickListener = autoPlayListener;
	}
}
