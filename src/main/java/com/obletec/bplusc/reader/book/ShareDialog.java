/*
 * Shows a share sheet anchored to the bottom that spans the screen width, dims what is behind it
 * and closes on an outside tap. onCreate inflates the layout, sets up the window, then wires three
 * share rows to click listeners that each receive this dialog. The title, content, image and link
 * fields are only stored here.
 */
package com.obletec.bplusc.reader.book;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obletec.web.R;

public final class ShareDialog extends AlertDialog
{

    Context context;

    String title;

    String content;

    String imageUrl;

    String linkUrl;

    private LinearLayout wxLayout;

    private LinearLayout crowdLayout;

    private LinearLayout sinaLayout;

    public ShareDialog(Context context, String title, String content, String imageUrl, String linkUrl)
    {
        super(context, R.style.sharePop);
        this.context = context;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content width comes from the display's widthPixels, so the sheet fills the screen
        // horizontally.
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        LayoutInflater factory = LayoutInflater.from(getContext());
        View view = factory.inflate(com.renvilia.reader.ui.R.layout.ad_share_list_dialog, null);
        Window win = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.25f;
        win.setGravity(Gravity.BOTTOM);

        win.setWindowAnimations(R.style.mystyle);

        // The attributes object is written back with setAttributes so the 0.25 dim amount takes
        // effect, and FLAG_DIM_BEHIND turns dimming on.
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);

        setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // These lookups must come after setContentView; before it the views are not attached and
        // findViewById would return null.
        this.wxLayout = (LinearLayout) this.findViewById(com.renvilia.reader.ui.R.id.pic_share_to_wx_layout);
        this.crowdLayout = (LinearLayout) this.findViewById(com.renvilia.reader.ui.R.id.pic_share_to_crowd_layout);
        this.sinaLayout = (LinearLayout) this.findViewById(com.renvilia.reader.ui.R.id.pic_share_to_sina_layout);

        this.wxLayout.setOnClickListener(new WechatTimelineShareListener(this));

        this.crowdLayout.setOnClickListener(new WechatFriendShareListener(this));

        this.sinaLayout.setOnClickListener(new WeiboShareListener(this));

    }
}
