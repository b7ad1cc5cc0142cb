/*
 * Error page shown for a failed WebView load, built from a layout that holds the image, retry
 * button and network-settings text ids. onFinishInflate wires up the children and takes the
 * image's background as a frame animation. The host then runs that animation through
 * startAnimation and stopAnimation, supplies the retry action via setRetryListener, and calls
 * release when done. After release every child field except netSettingText is null, so the other
 * public methods do nothing.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

/**
 * 
 * <pre>
 * WebView加载网页发生异常时显示的view
 * </pre>
 *
 */
public class WebpageErrorView extends RelativeLayout
{
    Context context;
    private ImageView errorImage;
    private Button retryButton;
    private TextView netSettingText;
    private AnimationDrawable errorAnimation;
    
    public WebpageErrorView(Context context)
    {
        super(context);
        this.context=context;
    }

    public WebpageErrorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public WebpageErrorView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
        this.context=context;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The clickListener field initializer has already run by the time inflation finishes, so
        // netSettingText gets a non-null listener here.
        errorImage=(ImageView)findViewById(R.id.web_error_view_iv);
        retryButton=(Button)findViewById(R.id.web_error_view_btn);
        netSettingText=(TextView)findViewById(R.id.web_error_net_setting_tv);
        netSettingText.setOnClickListener(clickListener);
        try
        {
        	errorImage.setBackgroundResource(R.drawable.web_load_error);
        	// If the background is not an AnimationDrawable the cast throws and errorAnimation
        	// stays null, which makes startAnimation and stopAnimation no-ops.
        	errorAnimation = (AnimationDrawable) errorImage.getBackground();
        }
        catch(Exception e)
        {
            if(errorAnimation!=null)
            {
            	errorAnimation.stop();
            }
        }
    }

    /**
     * 设置错误提示页面上按钮的监听事件
     * @param listener 按钮点击监听
     */
    public final void setRetryListener(OnClickListener listener)
    {
        // A null listener is ignored, so this cannot clear the retry action. A call made before
        // inflation finishes also does nothing, because retryButton is still null.
        if(listener!=null && retryButton !=null)
        {
        	retryButton.setOnClickListener(listener);
        }
    }

    /**
     * 网络设置点击事件监听
     */
    private OnClickListener clickListener=new NetSettingClickListener(this);

    /**
     * 开始图片显示动画
     */
    public final void startAnimation()
    {
        if(errorAnimation!=null && !errorAnimation.isRunning())
        {
        	errorAnimation.start();
        }        
    }

    /**
     * 结束图片显示动画
     */
    public final void stopAnimation()
    {
        if(errorAnimation!=null && errorAnimation.isRunning())
        {
        	errorAnimation.stop();
        }
    }
    
    /**
     * 释放内存
     */
    public final void release()
    {
        // Only the fields are cleared; netSettingText keeps the listener it received in
        // onFinishInflate.
        if(clickListener!=null)
        {
        	clickListener=null;
        }
        
        if(context!=null)
        {
        	context=null;
        }
        
        if(errorImage!=null)
        {
        	errorImage.clearAnimation();
        	errorImage.setBackgroundResource(0);
            ViewUtils.setBackground(errorImage, null);
            errorImage=null;
        }
        
        if(errorAnimation!=null)
        {
        	errorAnimation.stop();
        	errorAnimation=null;
        }
        
        if(retryButton!=null)
        {
        	retryButton.setOnClickListener(null);
        	retryButton=null;
        }
    }
}
