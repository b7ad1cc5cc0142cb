/*
 * Dialog with OK and cancel buttons and a reminder line, sized to 87.5 percent of the screen's
 * shorter side. The constructor inflates the layout, sets the button texts, hides the title and
 * divider, and sets the content width; onCreate applies the same width to the window along with
 * dimming, animation and cancel settings. Callers attach button handlers through the chainable
 * setters and fill the reminder with setRemindResId.
 */
package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.uilib.R;

public final class ReaderFinishDialog extends Dialog {
    private int messageResId;
    private Context context;
    private LayoutInflater inflater;
    private FrameLayout rootView;
    private Button okButton;
    private Button cancelButton;
    private TextView remindView;
    public ReaderFinishDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        rootView = (FrameLayout) inflater.inflate(R.layout.cm_finish_plugin_reader_dialog,
                null);
        okButton = (Button) rootView.findViewById(R.id.button_ok);
        okButton.setText(getContext().getString(R.string.plug_in_download_completed_button));
        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        cancelButton.setText(getContext().getString(R.string.crop_button_cancel));
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(context.getString(R.string.plug_in_download_completed_title));
        title.setVisibility(View.GONE);
        TextView lineView = (TextView) rootView.findViewById(R.id.line_layout);
        lineView.setVisibility(View.GONE);
        remindView = (TextView) rootView.findViewById(R.id.reader_exit_remind);
        // Example: a 1080×1920 display gives a short side of 1080, so the width is 945 px.
        this.setContentView(rootView, new ViewGroup.LayoutParams((int) (getShortSide() * 0.875),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    public final void setRemindResId(int resId){
        messageResId = resId;
        // The given string is followed directly by the plug_in_download_completed_title string,
        // with nothing in between.
        remindView.setText(context.getString(messageResId) + context.getString(R.string.plug_in_download_completed_title));
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM); //设置窗口显示对齐风格 

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Same width as the content view, so the window and the layout agree.
        lp.width = (int) (getShortSide() * 0.875);
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);     
        Window window = this.getWindow() ;
        window.setGravity(Gravity.CENTER); //设置窗口显示对齐风格 
        window.setWindowAnimations(R.style.mystyle);  //添加动画
        // Both a touch outside and the back key may cancel the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
    
    public final ReaderFinishDialog setOkListener(View.OnClickListener listener) {
        // Replaces any earlier handler; nothing here dismisses the dialog on click, so that is
        // left to the handler.
        okButton.setOnClickListener(listener);
        return this;
    }

    public final ReaderFinishDialog setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }
    
    private int getShortSide() {
        DisplayMetrics dm = context.getApplicationContext()
                .getResources().getDisplayMetrics();

        // Takes the smaller of width and height, so the size stays the same in both orientations.
        return dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    }
}
