/*
 * Hosts a page-flip animation inside a FrameLayout. Construction builds a PageFlipController and a
 * PageFlipView, hands the view to the controller, adds the view as a hidden child and registers a
 * global-layout listener. Touch events go to the controller unless flipping has been disabled.
 * While the view reports that it is flipping, that view paints the canvas instead of the normal
 * children. The public setters pass page rects, the observer, page mode, colour and sizes on to
 * the controller or the view, so init has to run first.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 翻页效果的容器
 *
 */
public class PageLayout extends FrameLayout {
    /**
     * 当前页
     */
    public static final int CURRENT = 0;
    /**
     * 前一页
     */
    public static final int PREPAGE = 1;
    /**
     * 下一页
     */
    public static final int NEXTPAGE = 2;
    
    /**
     * 单页模式
     */
    public static final int SINGLEPAGEMODE = 0;
    
    /**
     * 双页模式
     */
    public static final int TWOPAGEMODE = 1;
    
    /**
     * 控制器
     */
    private PageFlipController flipController = null;
    
    /**
     * 翻页显示view
     */
    private PageFlipView pageFlipView = null;
    
    /**
     * Fills the parent on both axes, centred; init applies it to this layout itself.
     */
    private LayoutParams layoutParams = new FrameLayout.LayoutParams(
    		FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
  
	private Context context = null;

	/**
	 * When true, onTouchEvent bypasses the flip controller; it is false until disableFlip is
	 * called.
	 */
	private boolean flipDisabled;

    public PageLayout(Context context) {
        super(context);
        init(context);
    }

    public PageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

    /**
     * 按当前view的大小设置翻页区大小
     */
    final void updateFlipScreenSize(){
    	// Uses the current measured size, so before the first layout pass both values are zero.
    	flipController.setScreenSize(getWidth(), getHeight());
    }
    
    private void init(Context context){ 	
    	
    	setLayoutParams(layoutParams);
    	this.context   = context;
    	flipController = new PageFlipController(this.context);
    	pageFlipView   = new PageFlipView(this.context);
    	// Page mode is applied before the view is handed to the controller; both objects already
    	// exist here, so the null check in setPageMode passes.
    	setPageMode(PageLayout.SINGLEPAGEMODE);
    	flipController.setFlipView(pageFlipView);
    	// The flip view is added through FrameLayout's addView and starts invisible. dispatchDraw
    	// calls its draw method directly, which paints it whatever its visibility.
    	super.addView(pageFlipView);
    	pageFlipView.setVisibility(View.INVISIBLE);
    	
		ViewTreeObserver vto = getViewTreeObserver();
	    // Registered once for each construction, with a reference to this layout.
	    vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }
    
    public void disableFlip(boolean flag)
    {
    	flipDisabled = flag;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
    	// While a flip runs, only the flip view paints this canvas and the normal children are
    	// skipped; otherwise the children draw as usual.
    	if(pageFlipView.isFlipping())
    	{
    		pageFlipView.draw(canvas);
    	}
    	else
    	{
    		super.dispatchDraw(canvas);
    	}
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Goes straight to dispatchDraw, so the background and other decorations that View.draw
        // would paint are not drawn here.
        dispatchDraw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// With flipping disabled, FrameLayout's default touch handling applies; otherwise the
    	// controller's return value decides whether the event was consumed.
    	if(flipDisabled)
    	{
    		return super.onTouchEvent(event);
    	}
    	return flipController.handleTouchEvent(event);
    }
    
    /**
     * 重置
     */
    public void reset(){
    	pageFlipView.reset();
    }
    
    /**
     * 设置翻页效果车书的颜色
     *      
     * @param color
     *          翻页效果后面的颜色
     */
    public void setBackPageColor(int color){
    	pageFlipView.setBackPageColor(color);
    }
    
    /**
     * 设置是否禁用放弃翻页
     * 
     * @param disTouch
     *          是否禁用
     */
    public void setDisableFlipDrop(boolean disTouch){
    	pageFlipView.setDisableFlipDrop(disTouch);
    }
    
    /**
     * 设置翻页区的大小
     * @param width
     *          区域宽度
     * @param height
     *          区域高度
     */
    public void setFlipScreenSize(int width, int height){
    	flipController.setScreenSize(width, height);
    }
    
    /**
     * 设置翻页效果时当前页和后一页的区域
     * @param crtDisplayRect
     *          当前页在整个页面的区域位置
     * @param prePageRect
     *          前一页在整个页面的区域位置        
     * @param currentOverlayRect
     *          当前页翻页效果区域的位置
     * @param nextPageOverlayRect
     *          后一页翻页效果区域的位置
     */
    public void setPageDragTriggerRect(Rect crtDisplayRect, Rect prePageRect, Rect currentOverlayRect,  Rect nextPageOverlayRect){
    	if (flipController == null)
    	{
    		Log.e("PageLayout", "Page Flip Controller set Error!");
    	}
    	else
    	{
    	    flipController.setDragTriggerRects(crtDisplayRect, prePageRect,  currentOverlayRect, nextPageOverlayRect);
    	}
    }
    
    /**
     * 设置页面监听器
     * @param flipObserver
     *            页面监听器
     *               
     */
    public void setPageListener(PageFlipObserver flipObserver){
    	if (flipController == null)
    	{
    		Log.e("PageLayout", "Page Flip Controller set Error!");
    	}
    	else
    	{
    	    flipController.setObserver(flipObserver);
    	}
    }
    
    /**
     * 设置页面模式
     * @param pageMode
     *      PageLayout.SINGLEPAGEMODE 表示单页模式
     *      PageLayout.TWOPAGEMODE 表示双页模式
     */
    public void setPageMode(int pageMode){
        
        if (flipController == null && pageFlipView == null)
        {
            Log.e("PageLayout", "Page Flip Controller set Error!");
        }
        else
        {
        	// Any value other than SINGLEPAGEMODE selects two-page mode, not just TWOPAGEMODE.
        	boolean isSingle = pageMode == SINGLEPAGEMODE;
            flipController.setSinglePageMode(isSingle);
            pageFlipView.setSinglePageMode(isSingle);
        }
    }
    
    /**
     * 开启翻页效果
     * @param flipDirection
     *      PageLayout.CURRENT当前页
     *      PageLayout.PREPAGE 上一页
     *      PageLayout.NEXTPAGE 下一页
     * @return
     */
    public boolean startPageFlip(int flipDirection){
        // init assigns flipController in both constructors, so after construction this takes the
        // second branch and returns true.
        if (flipController == null)
        {
            Log.e("PageLayout", "Page Flip Controller set Error!");
            return false;
        }
        else
        {
           // The direction is passed on unchecked; CURRENT, PREPAGE and NEXTPAGE have the same
           // values as the constants in PageFlipObserver.
           flipController.startFlip(flipDirection);
           return true;
        }
    }

}
