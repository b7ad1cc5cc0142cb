/*
 * Abstract block that inflates a layout holding one button and a description text. A click on the
 * button calls transactButtonClickEvent, which subclasses supply. In reorder mode the button
 * always shows the "transact again" label; otherwise showButton decides whether it is hidden. The
 * description is cleaned, and its view is hidden when the text is empty.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

/**
 * 单个按钮和文本的Block
 */
public abstract class OneButtonTextBlock extends BaseBlock {

    private Button mTransact = null;

    private TextView mDescrib = null;

    /**
     * Must be set before initView runs, which the second constructor does; the first constructor
     * leaves it false.
     */
    private boolean misReorder=false;
    public OneButtonTextBlock(Context context, String blockName, String describContent, boolean showButton) {
        super(context, blockName, false);
        initView(describContent, showButton);
    }
    public OneButtonTextBlock(Context context, String blockName,String describContent,boolean showButton,boolean isReorder)
    {
        super(context, blockName, false);
        misReorder=isReorder;
        initView(describContent, showButton);
    }
    @Override
    protected void initLinearLayout() {
        // initView looks up views in mLinearLayout, so this layout must already be inflated when
        // the constructors call initView.
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.one_button_text_block, null);
    }

    public void clearDump()
    {
    	super.clearDump();
    	mTransact=null;
    	mDescrib=null;
    }
    private void initView(String describContent, boolean showButton)
    {
        mTransact = (Button) mLinearLayout.findViewById(R.id.transact_with_one_button);
        // A focusable button inside a list row can stop the row itself from receiving clicks.
        mTransact.setFocusable(false);
        
        // Reorder mode ignores showButton, so the button is always visible and wired.
        if(misReorder){
        	mTransact.setText(R.string.transact_again);
        	mTransact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transactButtonClickEvent();
                }
            });
        }else{
        	if (!showButton) {
                mTransact.setVisibility(View.GONE);
            } else {
                mTransact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            transactButtonClickEvent();
                    }
                });
            }
        }

        mDescrib = (TextView) mLinearLayout.findViewById(R.id.discrib_with_one_button);
        if (describContent != null) {
            // For example, "  Hi\r\nthere " becomes "Hi\nthere".
            describContent = describContent.trim().replaceAll("\r", "");
        }
        mDescrib.setText(describContent);
        // Null, empty or whitespace-only text hides the view.
        if (describContent != null && describContent.length() > 0) {
            mDescrib.setVisibility(View.VISIBLE);
        } else {
            mDescrib.setVisibility(View.GONE);

        }

    }

    /**
     * 按钮的点击事件响应函数
     */
    protected abstract void transactButtonClickEvent();
}
