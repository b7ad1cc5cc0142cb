/*
 * A RelativeLayout that inflates the default_set_dialog layout, looks up its title, line and
 * message text views, recolors the message with the content text color, and adds the inflated view
 * to itself under WindowManager layout params.
 */
package com.obletec.uilib.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.R;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ViewUtils;

/**
 * 软件未设置默认阅读器提醒自定义View
 */
public final class DefaultSetView extends RelativeLayout {
    private View contentView                 = null;
    private TextView titleView;
    private TextView lineView;
    private TextView messageView;

    public DefaultSetView(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the root's own layout attributes are dropped and the
        // params built below apply when it is added.
        contentView = inflater.inflate(R.layout.default_set_dialog, null);
        // Width comes from ViewUtils.getScreenDimension and height wraps content;
        // WindowManager.LayoutParams extends ViewGroup.LayoutParams, so addView accepts it.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                ViewUtils.getScreenDimension(
                        context), WindowManager.LayoutParams.WRAP_CONTENT,
                        0,0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        135168,
                        PixelFormat.TRANSPARENT);

        titleView = (TextView) contentView.findViewById(R.id.defaultSettingTitle);
        lineView = (TextView) contentView.findViewById(R.id.line_layout);
        messageView = (TextView) contentView.findViewById(R.id.defaultSettingMessage);
        messageView.setTextColor(ResourceHelper.getResourceColor(R.color.content_text_color));
        this.addView(contentView, wmParams);
    }
}
