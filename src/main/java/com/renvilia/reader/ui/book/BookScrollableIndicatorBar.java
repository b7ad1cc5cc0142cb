/*
 * Maps a 0–100 seek bar over a whole book to a response page and a percent within that page, and
 * back again. setRspInfo supplies the response pages, each covering getCount units from getOffset
 * out of mRspTotalCount. While the thumb is dragged, the labels update live. On release,
 * setProgress finds the page holding the target and tells mObserver. getScrollPercent runs the
 * reverse mapping and places a page number inside the current response page's share of the bar.
 */
package com.renvilia.reader.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.AbsScrollableIndicatorBar;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_PageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BookScrollableIndicatorBar extends AbsScrollableIndicatorBar {
    private int mRspCurrPage;
    private int mRspTotalCount;
    private ArrayList<ChapterInfo2Rsp_PageInfo> mPageInfoList;
    /**
     * Gives getScrollPercent's result one decimal place, e.g. 52 becomes "52.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    public BookScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setSeekBarChangeListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int mProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Progress set from code, as in setProgress and getScrollPercent, does not rewrite
                // the labels here.
                if (fromUser) {
                    mProgress = progress;
                    adjustTip(progress);
                    mTip.setText(String.valueOf(progress) + "%");
                    mTextView.setText(String.valueOf(progress) + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the final position from the bar itself, not from the value saved during
                // dragging.
                mProgress = seekBar.getProgress();
                mTip.setText(String.valueOf(mProgress) + "%");
                mTip.setVisibility(View.GONE);
                mTextView.setText(String.valueOf(mProgress) + "%");
                setProgress(mProgress);
            }
        });
    }

    /**
     * Does nothing until a non-empty page list is set. The target is computed in int arithmetic
     * before widening. For example, total 250 at 50% gives 125. With pages (offset 0, count 100)
     * and (offset 100, count 150), the second page holds it, so offsetInPage is 25 and rspPercent
     * is 25*100/150 = 16.
     */
    private void setProgress(int percent) {
        if (mPageInfoList == null || mPageInfoList.size() <= 0) {
            return;
        }
        float dest = mRspTotalCount * percent / 100;
        ChapterInfo2Rsp_PageInfo rspPage = null;
        for(ChapterInfo2Rsp_PageInfo info : mPageInfoList){
            if(dest >= info.getOffset() && dest < info.getOffset() + info.getCount()){
                rspPage = info;
                break;
            }
        }
        // A target outside every range, such as 100% giving dest equal to the total, falls back to
        // the last page.
        if(rspPage == null){
            rspPage = mPageInfoList.get(mPageInfoList.size() - 1);
        }
        int offsetInPage = (int) (dest - rspPage.getOffset());
        // These two bounds are only logged.
        float minPercent = rspPage.getOffset() * 100 / mRspTotalCount;
        float maxPercent = (rspPage.getOffset() + rspPage.getCount()) * 100 / mRspTotalCount;
        NLog.i("ScrollableIndicatorBar", "Notify percent: " + minPercent + " - " + maxPercent);
        int rspPercent = offsetInPage * 100 / rspPage.getCount();
        mSeekBar.setProgress(percent);
        mTextView.setText(String.valueOf(percent) + "%");
        adjustTip(percent);

        if (mObserver != null) {
            NLog.d("ScrollableIndicatorBar", "notifyScrollChange");
            mObserver.notifyScrollChange(rspPage.getOrder(), rspPercent);
        }
    }

    /**
     * Besides returning the text, this moves the seek bar and labels. The current page's span is
     * split into mTotalPage equal steps, and pageNumber is counted from 1. For example, offset
     * 100, count 150, total 250 gives 40 to 100; with mTotalPage 10 each step is 6, so page 3
     * lands at 52. It returns "0" when no list is set or the index is past its end.
     */
    public String getScrollPercent(int pageNumber) {
        if (mPageInfoList == null  ||  mRspCurrPage >= mPageInfoList.size()) {
            return "0";
        }
        ChapterInfo2Rsp_PageInfo rspPage = mPageInfoList.get(mRspCurrPage);
        float minPercent = rspPage.getOffset() * 100f / mRspTotalCount;
        float maxPercent = (rspPage.getOffset() + rspPage.getCount()) * 100f / mRspTotalCount;
        NLog.i("ScrollableIndicatorBar", "getScrollPercent percent: " + minPercent + " - " + maxPercent);
        float spaceInPage = (maxPercent - minPercent) / mTotalPage;
        float realPercent = minPercent + (pageNumber - 1) * spaceInPage;
        // Results above 100 are clamped to 100.
        if (realPercent > 100) {
            realPercent = 100;
        }
        NLog.d("ScrollableIndicatorBar", "setProgress: " + realPercent);
        mSeekBar.setProgress((int) realPercent);
        mTextView.setText(String.valueOf((int) realPercent) + "%");
        adjustTip((int) realPercent);

        return df.format(realPercent);
    }

    /**
     * A total of 0 is stored as 1, so the percentage divisions above never divide by zero. The
     * list is kept as passed.
     */
    public void setRspInfo(int rspCurrPage, int totalCount, ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList) {
        mRspCurrPage = rspCurrPage;
        mRspTotalCount = totalCount == 0 ? 1 : totalCount;
        mPageInfoList = pageInfoList;
    }
}
