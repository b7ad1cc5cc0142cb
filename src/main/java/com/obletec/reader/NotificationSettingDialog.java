/*
 * Notification-setting dialog built from its own layout. onCreate sets a fixed 274 by 354 dp
 * window with a light dim and attaches two listeners, one to the open button and one to the close
 * image. Each listener dismisses the dialog.
 */
package com.obletec.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 通知设置弹窗
 */
public final class NotificationSettingDialog extends AlertDialog {
    private ImageView loseImage;
    private Button openButton;
    /**
     * Both listeners are built with this dialog, so their clicks act on this instance.
     */
    private View.OnClickListener openClickListener = new NotificationOpenClickListener(this);
    private View.OnClickListener closeClickListener = new NotificationCloseClickListener(this);

    public NotificationSettingDialog(Context context) {
        super(context, R.style.sharePop);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载通知设置接口视图
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.notification_setting_interface, null);

        // 设置弹窗大小
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 274,
                getContext().getResources().getDisplayMetrics());
        // Converts dp to pixels with the display density, so at density 2.0, 354 dp gives 708 px;
        // the int cast drops any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 354,
                getContext().getResources().getDisplayMetrics());

        setContentView(view, new ViewGroup.LayoutParams(width, height));
        // A dim amount of 0.3 on the 0-to-1 scale leaves the content behind the dialog partly
        // visible.
        getWindow().setDimAmount(0.3f);

        // The views are looked up after setContentView, because findViewById searches the content
        // set above.
        openButton = (Button) findViewById(R.id.notification_setting_open_button);
        loseImage = (ImageView) findViewById(R.id.notification_setting_lose_image);

        if (this.openClickListener != null) {
            this.openButton.setOnClickListener(this.openClickListener);
        }

        // The close listener is attached only when the layout contains the close image.
        if (this.loseImage != null) {
            this.loseImage.setOnClickListener(this.closeClickListener);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
