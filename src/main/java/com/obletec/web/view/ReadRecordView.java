/*
 * Inflates the read_record layout into this LinearLayout and shows one line of text built from a
 * book name and a chapter name, ending in a "  >" marker. Each constructor runs initView, which
 * looks up the text view once. setReadRecord writes to that view only if the lookup succeeded.
 */
package com.obletec.web.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.web.R;

public class ReadRecordView extends LinearLayout {

    private View mRootView;

    private TextView mContentView;

    public ReadRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    public ReadRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ReadRecordView(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Any inflation failure is caught and printed, which leaves mContentView null. Later
     * setReadRecord calls then do nothing instead of throwing.
     */
    private void initView(Context ctx) {
        if (ctx != null) {
            try {
                LayoutInflater mInflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mRootView = mInflater
                        .inflate(R.layout.read_record, this, true);
                mContentView = (TextView) mRootView
                        .findViewById(R.id.read_record_chapter_name_tv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For example, ("A", "B") gives "A B  >", ("A", null) gives "A  >" and (null, "B") gives "B
     * >". When both are empty, the text is set to "", which clears any earlier record.
     */
    public void setReadRecord(String bookName, String chapterName) {
        if (mContentView != null) {
            StringBuilder mBuilder = new StringBuilder("");
            if (!TextUtils.isEmpty(bookName)) {
                mBuilder.append(bookName);
                if (!TextUtils.isEmpty(chapterName)) {
                    mBuilder.append(" ").append(chapterName).append("  >");
                } else {
                    mBuilder.append("  >");
                }
            } else if (!TextUtils.isEmpty(chapterName)) {
                mBuilder.append(chapterName).append("  >");
            }
            mContentView.setText(mBuilder.toString());
        }
    }

    /**
     * Only the root reference is cleared; mContentView and the inflated children stay attached to
     * this view.
     */
    public void releaseResource(){
        if(mRootView != null){
            mRootView = null;
        }
    }
}
