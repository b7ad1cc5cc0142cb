/*
 * Builds a block with two parts for a serialized book: a tappable chapter area naming the latest
 * chapter, and a fee area showing an amount. The constructor stores the chapter ID, chapter name
 * and fee string, then calls initView. initView fills or hides each part, depending on whether its
 * input is blank. Tapping the chapter area opens the monthly detail screen for that chapter ID and
 * name.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.BoutiqueMonthDetail_New;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.StringUtil;

import java.text.DecimalFormat;

/**
 * 该类产生书籍连载更新列表所显示的"更新到"分块和"结尾"分块
 *
 */
public class CatalogAndTicketBlock extends BaseBlock {
    /** 章节层layout */
    private RelativeLayout mCatalogLayout; 
    /** 章节层View用于显示连载书籍更新到哪个章节 */
    private TextView mCatalogData;
    /** 连载书籍最后一章的ID */
    private String mCatalogID;
    /** 连载书籍最后一章的名字 */
    private String mCatalogName;
    /** 连载书籍点击章节之后的监听器 */
    private View.OnClickListener mCatalogOnClickListener;
    /** 结尾费用信息层Layout,用于显示连载书籍更新结尾的话费显示 */
    private RelativeLayout mTicketLayout;
    /** 结尾费用信息 */
    private TextView mTicketData;    
    /** 结尾费用信息字符串 */
    private String mTicketInfo;
 
    /**
     * 构建函数
     * @param context
     */
    public CatalogAndTicketBlock(Context context, String catalogId, String catalogName, String ticketInfo) {
        // Passes no tag and false for the more flag; moreAction below is left empty.
        super(context, null, false);
        mCatalogID = catalogId;
        mCatalogName = catalogName;
        mTicketInfo = ticketInfo;
        initView();
    }
   
    /**
     * 初始化视图
     */
    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.catalog_and_ticket_block, null);
    }
    
    private void initView() {
        mCatalogLayout = (RelativeLayout) mLinearLayout.findViewById(R.id.catalog_layout);
        mTicketLayout = (RelativeLayout) mLinearLayout.findViewById(R.id.ticket_layout);
        mCatalogData = (TextView) mLinearLayout.findViewById(R.id.catalog_data);
        mTicketData = (TextView) mLinearLayout.findViewById(R.id.ticket_data);
        // 显示更新到哪个章节
        if(mCatalogID != null && mCatalogID.trim().length() != 0) {
        	mCatalogData.setText(mCatalogName);
        	
        	mCatalogOnClickListener = new CatalogOnClickListener();
            mCatalogLayout.setOnClickListener(mCatalogOnClickListener);
            // The tag carries the chapter ID, but the click listener reads mCatalogID directly
            // rather than the tag.
            mCatalogLayout.setTag(mCatalogID); 
        }else {
        	// 当没有章节数据的时候，隐藏章节层，并让话费层占满宽度
        	mCatalogLayout.setVisibility(View.GONE);
        	// Stretching the fee layout to full width and aligning it left lets the fee take the
        	// space the hidden chapter area would have used.
        	mTicketLayout.getLayoutParams().width = LayoutParams.FILL_PARENT;
        	mTicketLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        
        // 显示结尾费用信息
        if(mTicketInfo != null && mTicketInfo.trim().length() != 0) {
            /**
             * 下面是对于结尾费用的处理
             */
            double ticket = StringUtil.parseDouble(mTicketInfo, 0.0) / 100;
            // The fee string is divided by 100 and printed with two decimals, so "250" becomes 2.5
            // and shows as "2.50", and "5" shows as "0.05".
            DecimalFormat df = new DecimalFormat("0.00");
            mTicketData.setText(df.format(ticket));
        }else {
        	// 当没有结尾费用时，隐藏话费显示层
        	mTicketLayout.setVisibility(View.GONE);
        }
          
    }
    
    /**
     * 占位，没有普通的'更多按钮'事件
     */
    @Override
    public void moreAction() {
    	
    }
    
    /**
	 * 内部类，实现句柄类</br>
	 * 当点击了章节层时响应
	 */
	private class CatalogOnClickListener implements View.OnClickListener {
		
		/**
		 * 响应方法,跳转到相应的月刊界面
		 */
		public void onClick(View v) {	
                // Uses the block's context to open BoutiqueMonthDetail_New with the chapter ID and
                // name, passing CHANGE_TITLE as false.
                Intent intent = new Intent(mContextBlock, BoutiqueMonthDetail_New.class);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", mCatalogID);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", mCatalogName);
                intent.putExtra("CHANGE_TITLE", false);
                mContextBlock.startActivity(intent);	
		}
	}
}
