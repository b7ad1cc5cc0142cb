/*
 * Reader toolbar that inflates its layout into itself and prepares paired animations for a top bar
 * and a bottom bar. The top bar slides in from above and the bottom bar from below, and both fade
 * between 0.3 and 1.0 alpha over 200 ms. onAnimationFinished acts only when a second animation has
 * finished; it then either sets the bar INVISIBLE or sets hidePending for the next pair.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.PaperBottomBar;
import com.renvilia.reader.ui.R;

public class PaperToolsBar extends RelativeLayout{
    
    //工具栏动画 
    private Animation topShowAnimation;
    private Animation topHideAnimation;
    private Animation bottomShowAnimation;
    private Animation bottomHideAnimation;
    
    private float topHeight;
    private float bottomHeight;
	private LayoutInflater inflater;
	PopupWindow popupWindow;

	
	private PaperBottomBar bottomBar;
    boolean hidePending; //是否尝试消失
    private final int animationLimit = 2;//动画次数限制,动画次数到达限制后再次点击读书界面再次重新计算
    int animationCount;//动画次数
    private final int animationDuration = 200; //动画持续时间
    private final float minAlpha = 0.3f; //最小透明度
    private final float maxAlpha = 1.0f; //最大透明度
    
    private boolean visible = true; //是否可见
    boolean animating; //是否正在执行动画
    
    
    Context context;

	public PaperToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.paper_reader_toolbar, this);
		
		//获取底部工具栏
        bottomBar = (PaperBottomBar) findViewById(R.id.reader_bottombar);
		
        //获取工具栏高度
        Resources resources = getContext().getResources();
        topHeight = resources.getDimension(com.obletec.web.R.dimen.reader_toolbar_height);
        // Both heights come from the same dimension, so the top and bottom bars move the same
        // distance.
        bottomHeight = resources.getDimension(com.obletec.web.R.dimen.reader_toolbar_height);
        
        //设置工具栏动画
        topShowAnimation = createAnimation(-topHeight, 0, true);
        topHideAnimation =  createAnimation(0, -topHeight, false);
        bottomShowAnimation = createAnimation(bottomHeight, 0, true);
        bottomHideAnimation = createAnimation(0, bottomHeight, false);
		
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent ev) 
    {
    	return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
	    return super.dispatchTouchEvent(ev);
    }

    /**
     * 创建工具栏出现和隐藏渐变动画
     */
    private Animation createAnimation(float fromY, float toY, boolean isShow)
    {
        
    	AnimationSet set = new AnimationSet(true);
        
        //加入动画列表
        if(isShow)
        {
        	set.addAnimation(new AlphaAnimation(minAlpha, maxAlpha));
        }
        else
        {
        	set.addAnimation( new AlphaAnimation(maxAlpha, minAlpha) );
        }
        //增加滑动动画
        set.addAnimation(new TranslateAnimation(0, 0, fromY, toY));
        
        set.setDuration(animationDuration);
        // Keeps the end transform after the animation finishes, so a hidden bar stays offset and
        // faded at 0.3 alpha.
        set.setFillAfter(true);
        
        //设置监听
        set.setAnimationListener(animationListener);
        
        return set;
    }
    //工具栏动画监听
    private Animation.AnimationListener animationListener = new ToolsBarAnimationListener(this);
    
    Handler handler = new ToolsBarHandler(this);

    //动画结束计数，达到限制后切换显示状态
    static void onAnimationFinished(PaperToolsBar bar) {
        // Acts on every second finish, matching an animationLimit of 2. E.g. the first finish sets
        // the count to 1 and does nothing; the second resets it to 0 and goes on.
        if (2 == ++bar.animationCount) {
            bar.animating = false;
            bar.animationCount = 0;
            // hidePending alternates: the first completed pair only sets it true, and the next
            // pair hides the bar and clears it, so hiding takes two pairs from the initial state.
            if (bar.hidePending) {
                bar.setVisibility(View.INVISIBLE);
                bar.hidePending = false;
            } else {
                bar.hidePending = true;
            }
        }
    }
    
}
