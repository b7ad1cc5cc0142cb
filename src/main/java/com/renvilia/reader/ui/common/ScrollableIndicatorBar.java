/*
 * A page indicator bar built on AbsScrollableIndicatorBar, whose seek bar, tip label, page text,
 * page count, maximum and observer it uses. Dragging maps the thumb position to a 1-based page
 * shown in the tip and the page text; releasing snaps the thumb to the middle of that page's band
 * and reports the page to the observer. setScrollfrac moves the bar to a given page from outside
 * and reports it unless the call comes from auto-play.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.renvilia.reader.ui.NLog;

public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {

	public ScrollableIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableIndicatorBar(Context context) {
		super(context);
	}

	@Override
	protected void setSeekBarChangeListener() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the page picked while dragging, and onStopTrackingTouch commits it.
			int mProgress = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Example: mTotalPage 10, mMax 100, progress 37 gives 10*37/100 = 3, plus 1,
					// so page 4; progress 100 gives 11, clamped to 10 below.
					mProgress = (mTotalPage * progress / mMax) + 1;
					if (mProgress > mTotalPage) {
						mProgress = mTotalPage;
					}
					mTip.setText(String.valueOf(mProgress));
					mTextView.setText(new StringBuilder(String.valueOf(mProgress))
							.append("/").append(mTotalPage).toString());
					adjustTip(progress);
					NLog.e("ScrollableIndicatorBar", "page in change is "+mProgress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mTip.setVisibility(View.GONE);
				// The page under the thumb, so a touch without a drag keeps the page shown.
				mProgress = Math.min(mTotalPage * seekBar.getProgress() / mMax + 1, mTotalPage);
				// isAutoPlay is false, so the released page is always passed to the observer.
				setProgress_frac(mProgress, false);
			}
		});

	}
	
	public void setScrollfrac(int curPage, boolean isAutoPlay) {
        mTextView.setText(new StringBuilder(String.valueOf(curPage)).append("/")
                .append(mTotalPage).toString());
        setProgress_frac(curPage, isAutoPlay);    
    }
    
    private void setProgress_frac(int curPage, boolean isAutoPlay){
        if (curPage <= 1) {
            curPage = 1;
            // A single page is drawn at the middle of the bar rather than at its start.
            if(mTotalPage == 1){
                mSeekBar.setProgress(mMax / 2);
                NLog.e("SeekControlPanel", "totalpage is 1,pos is 50%");
            }
            else{
                mSeekBar.setProgress(0);
                NLog.e("SeekControlPanel", "current page is 1,pos is 0");
            }
        } 
        else if(curPage >= mTotalPage){
            curPage = mTotalPage;
            mSeekBar.setProgress(mMax);
            NLog.e("SeekControlPanel", "current page is last page,pos is 100%");
        }
        else {
            // Pages between the ends sit at the centre of their band; page 4 of 10 with mMax 100
            // gives (40 + 30) / 2 = 35.
            double posMax = ((double)curPage / (double)mTotalPage) * (double)mMax;   
            double posMin = ((double)(curPage - 1) / (double)mTotalPage) * (double)mMax;  
            mSeekBar.setProgress((int)(posMax + posMin) / 2);
        }
        mTextView.setText(new StringBuilder(String.valueOf(curPage)).append("/")
                .append(mTotalPage).toString());
        // Auto-play moves only update the bar and text; only other moves reach the observer.
        if(mObserver != null && !isAutoPlay) {
        	NLog.d("ScrollableIndicatorBar", "notifyScrollChange");
        	mObserver.notifyScrollChange(curPage, 0);
        }
    }
    
}
