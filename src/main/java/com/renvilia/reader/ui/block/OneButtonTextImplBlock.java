/*
 * Each button click first asks the user to confirm a reservation for the catalog. On confirm, it
 * shows a progress dialog and calls CM_Utility.Get with code 52, subscribe-catalog parameters for
 * mCatalogID and the activity. The progress dialog, the guard flag and BLOCKNAME are static, so
 * all instances share them. Each constructor and each confirmation replaces the shared dialog. The
 * static dismissDialog closes whichever dialog was created last.
 */
package com.renvilia.reader.ui.block;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.R;

/**
 * 实现了OneButtonTextBlock的响应接口的Block
 * @see com.renvilia.reader.ui.block.OneButtonTextBlock
 */
public class OneButtonTextImplBlock extends OneButtonTextBlock
{

    /**
     * Set to the name of the most recently clicked block, whichever instance it belongs to.
     */
    public static String BLOCKNAME;
    private Context mContext = null;
    private String mCatalogID = null;
    private String mBlockName = null;
    private CM_ActivityList mActivity =null;
    /**
     * Only the latest dialog is reachable here, so any earlier dialog that is still showing can no
     * longer be dismissed through dismissDialog.
     */
    private static ProgressDialog mDialog = null;
    /**
     * Stays true while a confirmation dialog is open, so clicks on any instance are ignored until
     * Confirm or Cancel is pressed.
     */
    private static boolean isShow = false;
    /**
     * Defaults to empty, so the first constructor always gets the generic alert text.
     */
    private String mCatalogType = "";
    public OneButtonTextImplBlock(Context context, String blockName, String describContent, boolean showButton, String catalogID,CM_ActivityList Activity)
    {
        super(context, blockName, describContent, showButton);
        mContext = context;
        mBlockName = blockName;
        mCatalogID = catalogID;
        mActivity = Activity;
        // This dialog is created but not shown; the confirm handler later builds its own.
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setMax(5);
    }
    
    public OneButtonTextImplBlock(Context context, String blockName, String describContent, boolean showButton, String catalogID,CM_ActivityList Activity,String catalogType)
    {
        super(context, blockName, describContent, showButton);
        mContext = context;
        mBlockName = blockName;
        mCatalogID = catalogID;
        mActivity = Activity;
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setMax(5);
        mCatalogType = catalogType;
    }
    public OneButtonTextImplBlock(Context context, String blockName, String describContent,boolean showButton, String catalogID,CM_ActivityList Activity,String catalogType,boolean isReorder)
    {
    	 super(context, blockName, describContent, showButton,isReorder);
    	 mContext = context;
         mBlockName = blockName;
         mCatalogID = catalogID;
         mActivity = Activity;
         mDialog = new ProgressDialog(context);
         mDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
         mDialog.setIndeterminate(true);
         mDialog.setCancelable(true);
         mDialog.setMax(5);
         mCatalogType =catalogType;
    }
    /**
     * mActivity, mCatalogType and the static dialog are left in place.
     */
    public void clearDump()
    {
    	super.clearDump();
    	mContext=null;
    	mCatalogID=null;
    	mBlockName=null;
    }
    @Override
    protected void transactButtonClickEvent()
    {
        // This is set before the guard, so even an ignored click updates BLOCKNAME.
        BLOCKNAME = mBlockName;
        if (!isShow)
        {
            isShow = true;

            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title, null);
            TextView tv = (TextView) dialogView.findViewById(R.id.alert_text);
            ImageView iv = (ImageView) dialogView.findViewById(R.id.alert_icon);
            iv.setImageResource(R.drawable.cmcc_dialog_question2);
            // Only catalog type "6" selects the alternate text; every other value, including
            // empty, uses the default.
            if(mCatalogType.equalsIgnoreCase("6"))
            {
                tv.setText(R.string.boutque_reserve_alert_type_6);
            }
            else
            {
                tv.setText(R.string.boutique_reserve_alert);
            }
            new AlertDialog.Builder(mContext)
                        .setView(dialogView)
                        .setPositiveButton(R.string.boutique_reserve_confirm,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    isShow = false;

                                    // Storing the new dialog in the static field lets
                                    // dismissDialog close it later from anywhere.
                                    mDialog = new ProgressDialog(mContext);

                                    mDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
                                    mDialog.setIndeterminate(true);
                                    mDialog.setCancelable(true);
                                    mDialog.setMax(5);
                                    mDialog.show();

                                    // The catalog ID is turned into request parameters, and
                                    // mActivity is passed along with the code and parameters.
                                    CM_Utility.Get(52, CM_Utility.buildSubscribeCatalogParam(mCatalogID), mActivity);
                                }
                            }).setNegativeButton(R.string.boutique_reserve_cancel, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                isShow = false;
                            }
                        }).setCancelable(false).show();
        }
    }
    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    public static void dismissDialog()
    {
        if(mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
    /**
     * This block offers no "more" action.
     */
    @Override
    public void moreAction() {}
}
