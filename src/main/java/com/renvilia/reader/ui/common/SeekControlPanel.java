/*
 * A bottom reading panel with previous and next chapter buttons, a page label and a seek bar;
 * button clicks and released drags are forwarded to a SeekControlPanelListener. Drag positions
 * become 1-based pages by scaling with mMax, setProgress does the reverse, and a floating tip
 * shows the page over the thumb while the panel grows by the tip's height during a drag.
 * setMTotalPage must be set before pages are mapped, and setScreenSize supplies the width that
 * bounds the tip. show and hide fade the panel in and out.
 */
package com.renvilia.reader.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;

public class SeekControlPanel extends RelativeLayout {
    /**
     * Full width, content height, anchored at the bottom centre of a FrameLayout parent; applied
     * in the constructor.
     */
    public FrameLayout.LayoutParams DEFAULT_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    private TextView mTextView;
    LinearLayout.LayoutParams linearParams;
    private SeekControlPanelListener mInterface;
    private SeekBar mSeekBar;
    private int numberSelected = -1;
    private ImageButton mPrevButton, mNextButton;
    private boolean sameTouchEvent = false;
    private RelativeLayout mRelativeLayout;
    private int mProgress;
    private TextView mTip;
    private int mDispWidth;
    private float mDensity;
    /**
     * Static, so shared across panels; it records the inner layout's height at drag start so
     * onStopTrackingTouch can restore it.
     */
    private static int mRelativeLayoutHeight;
    private int mTotalPage;
    
    /**
     * Copied from the seek bar's max in initView; every page and position conversion divides by
     * it.
     */
    private int mMax = 0;
    private Context mContext;
	/**
	 * The last committed page, passed to seekToPage as the previous page.
	 */
	private int mCurrentPage = 1;

    public int getMTotalPage() {
        return mTotalPage;
    }

    /**
     * Counts of zero or less are stored as 1, so the panel always has at least one page.
     */
    public void setMTotalPage(int mTotalPage) {
        if(mTotalPage <= 0){
            this.mTotalPage = 1;
        }
        else{
            this.mTotalPage = mTotalPage;
        }
    }

    public SeekControlPanel(Context context, SeekControlPanelListener inter) {
        this(context, null, inter);
    }

    protected SeekControlPanel(Context context, AttributeSet attrs,
            SeekControlPanelListener inter) {
        super(context, attrs);
        mInterface = inter;
        mContext = context;
        setLayoutParams(DEFAULT_PARAMS);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view before initView looks up its children by id.
        inflater.inflate(R.layout.seek_control_panel, this, true);
        initView();
    }
    
    public void setListener(SeekControlPanelListener l) {
    	mInterface = l;
    }

    private void initView() {
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.seek_control_panel);
        mPrevButton = (ImageButton) findViewById(R.id.seek_control_panel_prev_chapter);
        mNextButton = (ImageButton) findViewById(R.id.seek_control_panel_next_chapter);
        mTextView = (TextView) findViewById(R.id.seek_control_panel_curr_page);
        mSeekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        mTip = (TextView) findViewById(R.id.seekbar_tips_text);
        mPrevButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mInterface.gotoPrevChapter();
            }

        });
        mNextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mInterface.gotoNextChapter();
            }

        });
        
        // Read after inflation so it matches the maximum set for the layout's seek bar.
        mMax =  mSeekBar.getMax();
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int mPage = 1;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			    // The network check runs only when the reader instance exists and is online;
			    // otherwise the bar's enabled state is left alone.
			    if(ComicReader.Instance() != null && ComicReader.isOnLine){
			        // without network the seek bar stays usable only in login mode
			        if(!AirplaneMode.isNetworkAvailable(ComicReader.Instance())
			                && !ReaderPreferences.getLoginMode()){
                        mSeekBar.setEnabled(false);
                        return;
                    }
	                mSeekBar.setEnabled(true);
			    }
				if (fromUser) {
					// Example: mTotalPage 20, mMax 100, progress 50 gives 20*50/100 + 1 = page 11.
					mPage = (mTotalPage * progress / mMax) + 1;
					if(mPage > mTotalPage){
					    mPage = mTotalPage;
					}
					mTextView.setText(new StringBuilder(String.valueOf(mPage))
							.append("/").append(mTotalPage).toString());
					adjustTip(progress);
					// Kept so the next onStartTrackingTouch places the tip at the last dragged
					// position.
					mProgress = progress;
					NLog.e("devalpha", "page in change is "+mPage);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Remembers the unexpanded height, then grows the inner layout by the tip's height
				// so the tip has room above the bar.
				mRelativeLayoutHeight = mRelativeLayout.getHeight();
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTip
						.getLayoutParams();
				
				RelativeLayout.LayoutParams mparams = (RelativeLayout.LayoutParams) mRelativeLayout
				.getLayoutParams();
				
				mparams.height = mRelativeLayoutHeight + mTip.getHeight();
				mRelativeLayout.setLayoutParams(mparams);
				
				int seekBarLeft = mSeekBar.getPaddingLeft();
				int seekBarWidth = mSeekBar.getWidth() - seekBarLeft * 2;
				int tipWidth = mTip.getWidth();
				// Centres the tip on the x position of mProgress, shifted by the previous button's
				// width; unlike adjustTip this placement is not clamped to the screen.
				int touchLeft = seekBarLeft + mProgress * seekBarWidth
						/ mSeekBar.getMax();
				int tipLeftMargin = touchLeft - tipWidth / 2 + mPrevButton.getWidth();
				params.setMargins(tipLeftMargin, params.topMargin,
						params.rightMargin, params.bottomMargin);
				mTip.setLayoutParams(params);
				mTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				RelativeLayout.LayoutParams mparams = (RelativeLayout.LayoutParams) mRelativeLayout
				.getLayoutParams();
				// Restores the height saved at drag start.
				mparams.height = mRelativeLayoutHeight;
				NLog.e("devbeta", "mRelativeLayoutHeight===="+mRelativeLayoutHeight);
				mRelativeLayout.setLayoutParams(mparams);
				
				mTip.setVisibility(GONE);
				// The page under the thumb, so a touch without a drag keeps the page shown.
				mPage = Math.min(mTotalPage * seekBar.getProgress() / mMax + 1, mTotalPage);
				// The thumb is snapped both before and after seekToPage, so whatever the listener
				// does to the bar, it ends on mPage's band.
				setProgress(mPage);
				NLog.e("devalpha", "page is "+mPage);
				mInterface.seekToPage(mPage, mCurrentPage);
				setProgress(mPage);
				mCurrentPage = mPage;
			}
		});
		// Only on API level 7 are side paddings from resources applied to the seek bar.
		if(Build.VERSION.SDK_INT == 7) {
			NLog.e("SeekControlPanel", "Build SDK Version is 7");
			mSeekBar.setPadding((int)(mContext.getResources().getDimension(R.dimen.seek_bar_padding_left)), 0, 
					(int)(mContext.getResources().getDimension(R.dimen.seek_bar_padding_right)), 0);
		}
    }

    public void setButtonVisible(boolean bvisible) {
    	setButtonVisible(bvisible, -1);
    
    }
    
    /**
     * Shows the buttons and sizes the bar for the given orientation constant.
     */
    public void setButtonVisible(int config) {
    	setButtonVisible(true, config);
    }
    
    /**
     * A config of -1 matches neither orientation, so the raw display width is used.
     */
    private void setButtonVisible(boolean bvisible, int config) {
    	if (bvisible) {
            mPrevButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
        } else {
            mPrevButton.setVisibility(View.GONE);
            mNextButton.setVisibility(View.GONE);
        }
    	
    	if(bvisible) {
    		ViewGroup.LayoutParams txtParams = mTextView.getLayoutParams();
	    	ViewGroup.LayoutParams seekParams = mSeekBar.getLayoutParams();
	    	ViewGroup.LayoutParams btnParams = mPrevButton.getLayoutParams();
	    	// mContext must be an Activity here, or the cast throws.
	    	WindowManager windowManager = ((Activity)mContext).getWindowManager();
	    	Display display = windowManager.getDefaultDisplay();
	    	int screenWidth = display.getWidth();
	    	int screenHeight = display.getHeight();
	    	// Whatever the display reports, portrait uses the shorter side and landscape the
	    	// longer; e.g. 1280x720 asked for portrait gives 720.
	    	if(config == Configuration.ORIENTATION_PORTRAIT) {
	    		if(screenWidth > screenHeight) {
	    			screenWidth = screenHeight;
	    		}
	    	}else if(config == Configuration.ORIENTATION_LANDSCAPE) {
	    		if(screenWidth <= screenHeight) {
	    			screenWidth = screenHeight;
	    		}
	    	}
	    	// Label and bar each take the width left after two button widths; e.g. 720 minus 2×96
	    	// gives 528.
	    	txtParams.width =  screenWidth - btnParams.width * 2;
	    	seekParams.width = screenWidth - btnParams.width * 2;
	    	mSeekBar.setLayoutParams(seekParams);
	    	mTextView.setLayoutParams(txtParams);
    	}
    }

    public void setButtonEnable(boolean prevButton, boolean nextButton) {
        mPrevButton.setEnabled(prevButton);
        mNextButton.setEnabled(nextButton);
        
        // In the chapter list, disabled buttons are drawn at alpha 62 of 255 and enabled ones
        // fully opaque; elsewhere alpha changes only while the reader mode preference is false.
        if(this.mContext instanceof BookChapterList) {
        	if(prevButton){
        		mPrevButton.getBackground().setAlpha(255); 
        	}else{
        		mPrevButton.getBackground().setAlpha(62); 
        	}
        	
        	if(nextButton){
        		mNextButton.getBackground().setAlpha(255); 
        	}else{
        		mNextButton.getBackground().setAlpha(62); 
        	}
        }else{
        	if(prevButton){
        		if(!ReaderPreferences.getReaderModeValue())
        		{
        			mPrevButton.getBackground().setAlpha(255); 
        		}
        	}else{
        		if(!ReaderPreferences.getReaderModeValue())
        		{
        			mPrevButton.getBackground().setAlpha(62); 
        		}
        	}
        	
        	if(nextButton){
        		if(!ReaderPreferences.getReaderModeValue())
        		{
        			mNextButton.getBackground().setAlpha(255); 
        		}
        	}else{
        		if(!ReaderPreferences.getReaderModeValue())
        		{
        			mNextButton.getBackground().setAlpha(62);
        		} 
        	}
        }
    	
    }

    public void setNightMode(boolean value) {

    }

    /**
     * Consumes every touch so events on the panel do not reach its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            // Fades only when visibility would change, so repeated calls do not restart the
            // animation.
            fade(View.VISIBLE, 0.0f, 1.0f);
        }
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            fade(View.GONE, 1.0f, 0.0f);
        }
    }

    private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(500);
        // Visibility changes at once while the 500 ms alpha animation runs.
        startAnimation(anim);
        setVisibility(visibility);
    }

    /**
     * Always reports no focus, whatever its children hold.
     */
    @Override
    public boolean hasFocus() {
        return false;
    }

    /**
     * Moves label and thumb to page without calling the listener, and records it as the previous
     * page for the next seek.
     */
    public void setPage(int page) {
        mTextView.setText(new StringBuilder(String.valueOf(page)).append("/")
                .append(mTotalPage).toString());
        setProgress(page);
        mCurrentPage = page;
    }

    /**
     * Shows the panel on a touch release; other actions are ignored.
     */
    public void showIfNeeded(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            if (numberSelected != -1) {
                sameTouchEvent = !sameTouchEvent;
                if (!sameTouchEvent) {
                    sameTouchEvent = false;
                }
            }
            show();
            break;
        }
    }
    
    /**
     * Inverse of the drag mapping: page 1 goes to 0, or to the middle when there is only one page,
     * the last page to mMax, and pages between to the middle of their band, e.g. page 3 of 5 with
     * mMax 100 gives (60 + 40) / 2 = 50.
     */
    private void setProgress(int pageNum){
        if(pageNum <= 1){
            if(mTotalPage == 1){
                mSeekBar.setProgress(mMax / 2);
                NLog.e("SeekControlPanel", "totalpage is 1,pos is 50%");
            }
            else{
                mSeekBar.setProgress(0);
                NLog.e("SeekControlPanel", "current page is 1,pos is 0");
            }
        } 
        else if(pageNum >= mTotalPage){
            int mTotalPage = this.mTotalPage;
            mSeekBar.setProgress(mMax);
            NLog.e("SeekControlPanel", "current page is last page,pos is 100%");
        }
        else {
            double posMax = ((double)pageNum / (double)mTotalPage) * (double)mMax;   
            double posMin = ((double)(pageNum - 1) / (double)mTotalPage) * (double)mMax;  
            mSeekBar.setProgress((int)(posMax + posMin) / 2);
        }
    }
    
    private void adjustTip(int progress) {
        int mPage = (mTotalPage * progress / mMax) + 1;
        if(mPage > mTotalPage){
            mPage = mTotalPage;
        }
        NLog.e("devbeta", "mPage====="+mPage);
        mTip.setText(new StringBuilder(String.valueOf(mPage)).toString());

        int seekBarLeft = mSeekBar.getPaddingLeft();
        int seekBarWidth = mSeekBar.getWidth() - seekBarLeft * 2;
        int tipWidth = mTip.getWidth();
        // Example: padding 10, bar width 320, progress 50 of 100, tip 40 wide and button 60 wide
        // give touchLeft 10 + 50*300/100 = 160 and margin 160 - 20 + 60 = 200.
        int touchLeft = seekBarLeft + progress * seekBarWidth / mSeekBar.getMax();
        int tipLeftMargin = touchLeft - tipWidth / 2 + mPrevButton.getWidth();
        NLog.e("devbeta", "button width== "+mPrevButton.getWidth());

        // Clamps the tip between 0 and mDispWidth minus its width so it stays on screen.
        int maxLeft = mDispWidth - tipWidth;
        if (tipLeftMargin < 0) {
            tipLeftMargin = 0;
        }
        if (tipLeftMargin > maxLeft) {
            tipLeftMargin = maxLeft;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTip
                .getLayoutParams();
        params.setMargins(tipLeftMargin, params.topMargin, params.rightMargin,
                params.bottomMargin);
        mTip.setLayoutParams(params);
    }

    /**
     * Width is in pixels.
     */
    public void setScreenSize(int width, float density) {
        // Only stores the values; the width takes effect on the next tip placement.
        mDispWidth = width;
        mDensity = density;
    }

}
