/*
 * When clicked, starts WXEntryActivity with a picture share built from the share dialog's fields,
 * but only if both the share content and the picture URL are non-empty. The PicShareInfo carries 0
 * where WechatFriendShareListener passes 1. It keeps the same "10" and the dialog's content and
 * chapter names, and is stored under its class name next to the ad-share flag.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.book.picshare.PicShareInfo;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.wxapi.WXEntryActivity;

@NBSInstrumented
final class WechatTimelineShareListener implements View.OnClickListener
{
    final ShareDialog request;

    WechatTimelineShareListener( final ShareDialog shareDialog )
    {
        this.request = shareDialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick( final View arg0 )
    {
        // The trace enter and exit calls bracket the whole handler, so exit also runs when nothing
        // is shared.
        NBSEventTraceEngine.onClickEventEnter(arg0, this);
        if ( !StringUtils2.isEmpty( this.request.shareContent )
                && !StringUtils2.isEmpty( this.request.sharePicUrl ) )
        {
            Intent intent = new Intent( this.request.activity,
                    WXEntryActivity.class );
            intent.putExtra( IntentKeys.fromAdShareKey, true );
            PicShareInfo shareInfo = new PicShareInfo( this.request.shareContent,
                    this.request.sharePicUrl, this.request.contentName, this.request.chapterName, 0,
                    "10" );
            intent.putExtra( PicShareInfo.class.getName(), shareInfo );
            this.request.activity.startActivity( intent );
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
