package app.pay.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cmcc.util.LogUtil;

/**
 * A tap on the highlighted link of DialogHelper's link dialog: opens the link (the account
 * site's address) in the browser.
 */
public final class HighlightTextClickListener implements View.OnClickListener {
    private String link;
    private Context context;

    public HighlightTextClickListener(String link, Context context) {
        this.link = link;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            LogUtil.error("HighlightTextClickListener", e.getLocalizedMessage(), e);
        }
    }
}
