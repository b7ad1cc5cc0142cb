/*
 * Shows a monthly package entry on the main page for one catalog. A blank catalog ID hides the
 * entry; otherwise the catalog name is shown and its label opens the month detail screen with the
 * ID and name as extras. The second label goes to the main screen's bookstore tab, through the
 * running main screen instance if one exists or else by starting that activity.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.BoutiqueMonthDetail_New;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.R;

public class MainpageMonthlyPayBlock extends BaseBlock {

    private RelativeLayout mPayMonthLayout;
    private TextView mPayMonthlyData;
    private TextView mMyMonthlyPay;
    private String mCatalogID;
    private String mCatalogName;

    public MainpageMonthlyPayBlock(Context context, String catalog_id, String catalog_name) {
        // The block is built with no name and mode false.
        super(context, null, false);
        mCatalogID = catalog_id;
        mCatalogName = catalog_name;
        initView();
    }
    

    private void initView() {
        mPayMonthLayout = (RelativeLayout) mLinearLayout.findViewById(R.id.mainpage_monthly_pay_layout);
        mPayMonthlyData = (TextView) mLinearLayout.findViewById(R.id.latest_monthly_pay_text);
        mMyMonthlyPay = (TextView) mLinearLayout.findViewById(R.id.my_monthly_pay_text);
        // Null, empty or all-space IDs hide the whole entry, and no listeners are attached.
        if(mCatalogID == null || mCatalogID.trim().length() == 0){
            mPayMonthLayout.setVisibility(View.GONE);
        }else{
            mPayMonthlyData.setText(mCatalogName);
            mMyMonthlyPay.setOnClickListener(myMonthlyPayOnClickListener);
            mPayMonthlyData.setOnClickListener(mLatestMonthlyPayOnClickListener);
            mPayMonthLayout.setTag(mCatalogID);
            mMyMonthlyPay.setText(mMyMonthlyPay.getText().toString());
        }
    }

    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.mainpage_monthly_pay, null);
    }
    
    protected View.OnClickListener myMonthlyPayOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A null instance means no main screen is running, so a new one is started on the
            // bookstore tab; otherwise the running one switches tab itself.
            if(NewMainScreen.Instance_2()==null){
                Intent i = new Intent(mContextBlock,NewMainScreen.class);
                // Brings an existing main screen activity forward instead of stacking another
                // copy.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("TAB_SELECT", "bookstore");
                mContextBlock.startActivity(i);
            }else{
                NewMainScreen.Instance_2().startBookOrderFromBookMainPage("bookstore");    
            }
            
        }
    };
    
    protected View.OnClickListener mLatestMonthlyPayOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            Intent i = new Intent(mContextBlock, BoutiqueMonthDetail_New.class);
            i.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", mCatalogID);
            i.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", mCatalogName);
            
            // CHANGE_TITLE is passed as false with the catalog ID and name.
            i.putExtra("CHANGE_TITLE", false);
             mContextBlock.startActivity(i);
        }
    };

    @Override
    public void moreAction() {
    }
}
