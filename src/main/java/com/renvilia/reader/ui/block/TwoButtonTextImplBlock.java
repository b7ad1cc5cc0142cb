/*
 * Implements both button hooks for a catalog subscription block. Look-all opens a detail screen
 * carrying the block's name, text, catalog id and block id, while transact asks for confirmation
 * and then sends a subscribe request through CM_Utility, handing over the stored CM_ActivityList.
 * Dialog state is static and so shared by every instance: one flag keeps a single confirmation
 * open at a time, and one progress dialog reference lets dismissDialog close the progress shown
 * during the request.
 */
package com.renvilia.reader.ui.block;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BoutiqueMonthDetail_New;
import com.renvilia.reader.ui.R;

public class TwoButtonTextImplBlock extends TwoButtonTextBlock{
	/**跳转携带块名称常量*/
	public final static String TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG = "TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG";
	/**跳转携带块文本常量*/
	public final static String TWO_BUTTON_TEXT_IMPL_BLOCK_TEXT_TAG = "TWO_BUTTON_TEXT_IMPL_BLOCK_TEXT_TAG";	
	/**跳转携带CatalogId常量*/
	public final static String TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG = "TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG";
	/**跳转携带BlockId常量*/
	public final static String TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG = "TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG";
	
	private Context mContext;
	private CM_ActivityList mActivity;
	/**
	 * Static, so it holds the name of whichever block's transact button was tapped last, across
	 * all instances.
	 */
	public static String BLOCKNAME;
	private String mBlockName;
	private String mText;
	private String mCatalogID;
	private String mBlockID;
	/**
	 * Must not be null once set, because handleSubscribeCatalog calls equalsIgnoreCase on it; "6"
	 * selects the alternative alert text.
	 */
	private String mCatalogType = "";

	@Override
	public void clearDump() {
		super.clearDump();
		mBlockName = null;
		mText = null;
		mCatalogID = null;
		mBlockID = null;
		mContext = null;
		mActivity = null;
	}

	public TwoButtonTextImplBlock(Context context, String blockName,String text,boolean showOrder, String catalogID, String blockID,CM_ActivityList act, String catalogType) {
		super(context, blockName, text, showOrder);
		mContext = context;
		mBlockName = blockName;
		mText = text;
		mCatalogID = catalogID;
		mBlockID = blockID;		
		mActivity=act;
		mCatalogType = catalogType;
		// mDialog is static, so each new block replaces the previous block's dialog; the confirm
		// handler builds a fresh one before anything is shown. PROGRESS_MAX is already 5 here
		// because static fields are set when the class loads.
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
    	mDialog.setIndeterminate(true);
    	mDialog.setCancelable(true);
    	mDialog.setMax(PROGRESS_MAX);
	}
	
	public TwoButtonTextImplBlock(Context context, String blockName,String text,boolean showOrder, String catalogID, String blockID,CM_ActivityList act, String catalogType,boolean isReorder) {
		// Same setup as the first constructor, except that the reorder flag is passed up so the
		// transact button is relabelled and kept active.
		super(context, blockName, text, showOrder,isReorder);
		mContext = context;
		mBlockName = blockName;
		mText = text;
		mCatalogID = catalogID;
		mBlockID = blockID;		
		mActivity=act;
		mCatalogType = catalogType;
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
    	mDialog.setIndeterminate(true);
    	mDialog.setCancelable(true);
    	mDialog.setMax(PROGRESS_MAX);
	}
	@Override
	protected void lookAllButtonClickEvent() {
		Intent intent; 
		intent= new Intent(mContext,BoutiqueMonthDetail_New.class);
		intent.putExtra(TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG, mBlockName);
		intent.putExtra(TWO_BUTTON_TEXT_IMPL_BLOCK_TEXT_TAG, mText);
		intent.putExtra(TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG, mCatalogID);
		intent.putExtra(TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG, mBlockID);
		mContext.startActivity(intent);

	}

	@Override
	public void moreAction() {
		
	}

	@Override
	protected void transactButtonClickEvent() {
		// Set before the dialog opens, so it names this block even if the user then cancels.
		BLOCKNAME=mBlockName;
		showReserveAlertDialog(mContext);
	}
	
	public void showReserveAlertDialog(Context context){
		// Uses the catalog id and activity stored at construction, not values passed per call.
		handleSubscribeCatalog(context, mCatalogID, mActivity);
	}
	
	private static final int PROGRESS_MAX = 5;
	private static ProgressDialog mDialog = null;
	/**
	 * Shared by every instance; true from the moment a confirmation opens until one of its buttons
	 * is pressed.
	 */
	private static boolean isShow = false;
	public static void dismissDialog(){
		// Does nothing when no dialog was created or when it is not currently showing.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	/**
	 * The parameters are final because the anonymous button listeners capture them.
	 */
	public void handleSubscribeCatalog(final Context context,final String catalogID,final CM_ActivityList Activity) {

		// guards against opening the confirmation dialog twice
		if(!TwoButtonTextImplBlock.isShow){
			TwoButtonTextImplBlock.isShow = true;

			LayoutInflater Inflater = LayoutInflater.from(context);
	    	View view = Inflater.inflate(R.layout.alert_dialog_no_title, null);
	    	TextView tv = (TextView)view.findViewById(R.id.alert_text);
	    	ImageView iv = (ImageView)view.findViewById(R.id.alert_icon);
	    	iv.setImageResource(R.drawable.cmcc_dialog_question2);
	    	// Any catalog type other than "6", compared ignoring case, gets the default alert
	    	// text.
	    	if(mCatalogType.equalsIgnoreCase("6")){
	    		tv.setText(R.string.boutque_reserve_alert_type_6);
	    	}else{
	    		tv.setText(R.string.boutique_reserve_alert);
	    	}

			// setCancelable(false) leaves the buttons as the only way to close the dialog, and
			// both reset isShow; a back press would otherwise leave isShow true and block every
			// later confirmation.
			new AlertDialog.Builder(context).setView(view)
							.setPositiveButton(R.string.boutique_reserve_confirm,
									new DialogInterface.OnClickListener() {										
										public void onClick(DialogInterface dialog,	int whichButton) {
											isShow = false;
											mDialog = new ProgressDialog(context);
											mDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
									    	mDialog.setIndeterminate(true);
									    	mDialog.setCancelable(true);
									    	mDialog.setMax(PROGRESS_MAX);
									    	// The progress dialog is shown before the request goes
									    	// out; it is cancelable, so back closes it, and
									    	// otherwise it stays until dismissDialog runs.
									    	mDialog.show();
											CM_Utility.Get(52,
													CM_Utility.buildSubscribeCatalogParam(catalogID),Activity);
										}
									})
							.setNegativeButton(R.string.boutique_reserve_cancel, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															isShow = false;									
														}
							}).setCancelable(false).show();
		}
	}
	
	/**
	 * Static notice with a single confirm button whose handler does nothing; pressing it just
	 * closes the dialog, as AlertDialog buttons do by default.
	 */
	public static void showUnSubscribeCatalog (Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        View textEntryView = factory.inflate(R.layout.error_dialog, null);
        TextView textv = (TextView)textEntryView.findViewById(R.id.DialogText);
        textv.setText(R.string.boutique_reserve_unreserve);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(textEntryView)
               .setPositiveButton(R.string.boutique_reserve_confirm, new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int whichButton){

                    }
               })
               .show();
	}
}
