/*
 * Builds a vertical container that inflates one title view and adds it as its only child. Its
 * height is the sum of the top-title height and the info-area height from dimension resources.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;

public class OthersBookShelfTitleLayout extends LinearLayout
{

    private Context        context;

    private LayoutInflater layoutInflater;

    private View           titleView;


    public OthersBookShelfTitleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        setOrientation(VERTICAL);

        layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so explicit layout params are set before it is
        // added.
        titleView = layoutInflater.inflate(R.layout.stealbook_ohters_bookshelf_title_layout, null);
        // The height adds two dimension resources, each truncated to an int separately, and the
        // width fills the parent.
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)getResources().getDimension(
                com.obletec.web.R.dimen.top_title_height)
                + (int)getResources().getDimension(com.obletec.web.R.dimen.stealbook_others_bookshelf_info_layout_height));
        titleView.setLayoutParams(titleLayoutParams);
        addView(titleView);
    }
}
