/*
 * Clickable text span on the SMS login phone page. It opens UserProtocolActivity on a tap and is
 * drawn in main_theme_color with no underline.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cmcc.migusso.sdk.activity.SmsLoginPhoneActivity;
import com.cmcc.migusso.sdk.activity.UserProtocolActivity;
import com.cmcc.util.ResourceUtil;

public final class UserProtocolLinkSpan2 extends ClickableSpan
{
    private SmsLoginPhoneActivity activity;
    
    public UserProtocolLinkSpan2(SmsLoginPhoneActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View widget)
    {
        Intent intent = new Intent(activity, UserProtocolActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    public final void updateDrawState(TextPaint ds)
    {
        // ResourceUtil looks up the colour by name through activity.context each time the span's
        // draw state is updated.
        ds.setColor(ResourceUtil.getColor(activity.context, "main_theme_color"));
        // Clearing the underline replaces ClickableSpan's default underlined link style.
        ds.setUnderlineText(false);
    }
}
