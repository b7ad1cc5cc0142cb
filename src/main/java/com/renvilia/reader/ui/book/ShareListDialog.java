/*
 * An alert dialog that shares a text by SMS or, when a network is available, through
 * ShareSinaWiboActivity. The custom layout and cancel button are set before super.onCreate, since
 * AlertDialog builds its views there. The share rows are looked up after that call. Each choice
 * starts an activity carrying the text, then dismisses the dialog.
 */
package com.renvilia.reader.ui.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ShareSinaWiboActivity;
import com.renvilia.reader.ui.common.AirplaneMode;

public class ShareListDialog extends AlertDialog {
    private Context mContext;
    private String mContent;
    private String mContentID;
    public ShareListDialog(Context context, String contentID, String content){
        super(context);
        mContext = context;
        mContentID = contentID;
        mContent = content;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final LayoutInflater li = LayoutInflater.from(getContext());
        final View customerLayout = li.inflate(R.layout.share_list_dialog,
                null);
        // The custom layout fills the dialog with no padding.
        this.setView(customerLayout, 0, 0, 0, 0);
        this.setButton(mContext.getString(R.string.setting_alert_cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        super.onCreate(savedInstanceState);
        LinearLayout smsView = (LinearLayout)findViewById(R.id.share_sms_layout);
        // Intent.setType clears the tel: data set in the constructor. The intent therefore carries
        // only the MMS/SMS type and the sms_body extra, which opens a messaging screen with the
        // text filled in and no recipient.
        smsView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Uri smsToUri = Uri.parse("tel:");   
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
                intent.putExtra("sms_body", mContent);
                intent.setType("vnd.android-dir/mms-sms");
                mContext.startActivity(intent);
                dismiss();
            }
        });
        LinearLayout shareWeiboView = (LinearLayout)findViewById(R.id.share_weibo_layout);
        // Weibo sharing is only offered when a network is available
        if(AirplaneMode.isNetworkAvailable(mContext)){
            shareWeiboView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // The sharing screen gets both the content ID and the text as extras.
                    Intent intent = new Intent(mContext, ShareSinaWiboActivity.class);
                    intent.putExtra("CONTENT_ID_TAG", mContentID);
                    intent.putExtra("CONTENT_TAG", mContent);
                    mContext.startActivity(intent);
                    dismiss();
                }
            });
        }
        else{
            // The network is checked once, when the dialog is created. Without one, the Weibo row
            // is removed from the layout rather than left showing with no click handler.
            shareWeiboView.setVisibility(View.GONE);
        }
    }
}
