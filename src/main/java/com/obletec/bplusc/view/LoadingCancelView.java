/*
 * A cancellable loading hint whose children come from layout XML. The constructor keeps the
 * context as an Activity. onFinishInflate looks up three text views and a cancel button by id,
 * colours them from ResourceHelper, and places the first text a fixed fraction of the screen
 * height from the top. release drops all the child and Activity references and clears the
 * backgrounds.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

/**
 * 加载数据可取消的提示View
 * 
 */
public class LoadingCancelView extends RelativeLayout {

    // 上边距占屏幕高度的比例
    private final static float TOP_MARGIN_RATIO = 0.16875f;
    
    // TextView View
    private TextView loadingCancelView1;
    private TextView loadingCancelView2;
    private TextView loadingCancelView3;
    
    // 关闭按钮
    private Button cancelButton;
    
    /** 当前Activity */
    private Activity currentActivity;
    
    /**
     * 构造函数
     * @param context activity
     * @param attrs attrs
     */
    public LoadingCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The cast means the view must be inflated with an Activity context; any other context
        // throws ClassCastException.
        currentActivity = (Activity) context;
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        
        WindowManager wm = currentActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        
        // Display.getHeight is the screen height in pixels. On a 1280 px screen, the top margin is
        // 1280 × 0.16875 = 216.
        int screenHeight = display.getHeight();
        
        // 初始化各个View
        loadingCancelView1 = (TextView) findViewById(R.id.loading_data_cancel_view1);
        loadingCancelView1.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.Unite_Black_Text));
        LayoutParams loadingCancelView1Params = (LayoutParams) loadingCancelView1.getLayoutParams();
        // The existing LayoutParams object is changed in place rather than replaced. This runs
        // before the first layout pass, so the new margin is in place when the view is laid out.
        loadingCancelView1Params.topMargin = (int) (screenHeight * TOP_MARGIN_RATIO);
        
        loadingCancelView2 = (TextView) findViewById(R.id.loading_data_cancel_view2);
        loadingCancelView2.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.Unite_Black_Text));
        
        // The third text is looked up but keeps its colour from XML.
        loadingCancelView3 = (TextView) findViewById(R.id.loading_data_cancel_view3);
        
        cancelButton = (Button) findViewById(R.id.loading_data_cancel_button);
        // The button gets the shared button_background drawable and the same text colour as the
        // first two texts.
        cancelButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.button_background));
        cancelButton.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.Unite_Black_Text));
    }
    
    /**
     * 销毁View
     */
    public final void release() {
        // After release, every child field is null and onFinishInflate does not run again, so the
        // view should not be used afterwards.
        loadingCancelView1 = null;
        loadingCancelView2 = null;
        loadingCancelView3 = null;
        
        if(cancelButton != null) {
            cancelButton.setBackgroundDrawable(null);
            cancelButton = null;
        }
        
        currentActivity = null;
        
        // The view's own background is dropped too, so it no longer holds a drawable.
        setBackgroundDrawable(null);
    }
}
