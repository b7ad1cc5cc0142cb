/*
 * Bottom-sheet dialog with two rows, take a photo and choose from album, built in code in
 * onCreate. Each row is a clickable horizontal LinearLayout with a 22 dp icon and 16 sp text, and
 * a 1 px divider sits between the rows. Colours, drawables and strings are looked up by resource
 * name through ResourceUtil. Clicks go to TakePhotoClickListener and AlbumClickListener, which
 * dismiss the dialog and call the matching method on the public listener field. The caller must
 * set that field before a click to receive the choice.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

/**
 * 头像上传选择Dialog
 */
public final class AvatarPickerDialog extends Dialog {

    private Context context;
    private LinearLayout takePhotoButton;
    /**
     * Receives the user's choice. When it is null, a click only dismisses the dialog.
     */
    public Callback2 listener;
    private LinearLayout albumButton;

    public AvatarPickerDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView below, because the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);     //去掉标题
        //Main layout
        LinearLayout main = new LinearLayout(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);    //宽高都填充父布局
        main.setLayoutParams(lp);
        main.setBackgroundColor(0xffffffff);
        main.setOrientation(LinearLayout.VERTICAL);

        //Take a photo
        takePhotoButton = new LinearLayout(context);   //按钮框

        // Each row is 55 dp high, its icon and text centred vertically.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(context, 55.0F));
        takePhotoButton.setLayoutParams(lp3);
        takePhotoButton.setGravity(Gravity.CENTER_VERTICAL);
        takePhotoButton.setClickable(true);
        // The background comes from ResUtil.getSelectorByIds with the button and pressed colour
        // ids. The album row uses the same pair, so both rows match.
        takePhotoButton.setBackgroundDrawable(ResUtil.getSelectorByIds(context, ResourceUtil.getColorId(context, "sso_color_dialog_button_bg"), ResourceUtil.getColorId(context, "sso_color_dialog_button_pressed")));
        main.addView(takePhotoButton);

        ImageView iv = new ImageView(context);   //box中的图标

        // The icon is 22 by 22 dp and sits 20 dp from the left edge. The text follows it with a
        // further 13 dp left margin.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ResUtil.dp2px(context, 22.0F), ResUtil.dp2px(context, 22.0F));
        lp2.leftMargin = ResUtil.dp2px(context, 20.0F);
        iv.setLayoutParams(lp2);
        // Resources are found by name string at run time, so a renamed drawable, colour or string
        // resource breaks this lookup rather than the build.
        iv.setBackgroundResource(ResourceUtil.getDrawableId(context, "sso_avatar_from_camera"));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        takePhotoButton.addView(iv);

        TextView tv = new TextView(context);  //box中的文字

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.leftMargin = ResUtil.dp2px(context, 13.0F);
        tv.setLayoutParams(lp4);
        tv.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dialog_text_main")));
        // setTextSize with a single argument uses sp, so the 16 scales with the user's font size
        // setting.
        tv.setTextSize(16.0F);
        tv.setText(context.getString(ResourceUtil.getStringId(context, "sso_str_change_Avatar_take_picture")));
        takePhotoButton.addView(tv);

        //中间灰色线
        View v = new View(context);

        // A 1 px divider, 326 dp wide, centred horizontally.
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(ResUtil.dp2px(context, 326.0F), 1);
        lp6.gravity = Gravity.CENTER_HORIZONTAL;
        v.setLayoutParams(lp6);
        v.setBackgroundColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_f0f0f0")));
        main.addView(v);

        // The album row repeats the photo row's sizes and styling. Change both together to keep
        // the rows aligned.
        albumButton = new LinearLayout(context);  //box

        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.dp2px(context, 55.0F));
        albumButton.setLayoutParams(lp7);
        albumButton.setGravity(Gravity.CENTER_VERTICAL);
        albumButton.setClickable(true);
        albumButton.setBackgroundDrawable(ResUtil.getSelectorByIds(context, ResourceUtil.getColorId(context, "sso_color_dialog_button_bg"), ResourceUtil.getColorId(context, "sso_color_dialog_button_pressed")));
        main.addView(albumButton);

        ImageView i2v = new ImageView(context);   //box中的图标

        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(ResUtil.dp2px(context, 22.0F), ResUtil.dp2px(context, 22.0F));
        lp8.leftMargin = ResUtil.dp2px(context, 20.0F);
        i2v.setLayoutParams(lp8);
        i2v.setBackgroundResource(ResourceUtil.getDrawableId(context, "sso_avatar_from_album"));
        i2v.setScaleType(ImageView.ScaleType.FIT_XY);
        albumButton.addView(i2v);

        TextView tv2 = new TextView(context);

        LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp9.leftMargin = ResUtil.dp2px(context, 13.0F);
        tv2.setLayoutParams(lp9);
        tv2.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dialog_text_main")));
        tv2.setTextSize(16.0F);
        tv2.setText(context.getString(ResourceUtil.getStringId(context, "sso_str_change_Avatar_take_picture_album")));
        albumButton.addView(tv2);

        this.setContentView(main);
        // A transparent window background leaves the white main layout as the only visible
        // surface.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = this.getWindow();
        // The window attributes are read, edited and written back with setAttributes, since
        // editing the returned object alone does not apply the change.
        WindowManager.LayoutParams lp1 = window.getAttributes();
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        // At the bottom and with MATCH_PARENT width, the sheet spans the bottom edge.
        lp1.gravity = Gravity.BOTTOM;
        window.setAttributes(lp1);
        // Touching outside or pressing back closes the dialog without calling either listener
        // method.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // Listeners are attached last, once both rows exist. Each listener keeps this dialog so it
        // can dismiss it and reach listener.
        takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
        albumButton.setOnClickListener(new AlbumClickListener(this));
    }

    /**
     * Choice callback. Each row click calls one method, after the dismiss step.
     */
    public interface Callback2 {
        void onTakePhoto();

        void onPickAlbum();
    }

}
