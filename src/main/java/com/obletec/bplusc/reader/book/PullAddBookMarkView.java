/*
 * Wraps the reader content in a layout whose hidden header can be pulled down to add or remove a
 * bookmark on the current page. dispatchTouchEvent detects a downward, mostly vertical drag, moves
 * the numeric pullState through its values and brings the header in by a third of the finger
 * travel. updateHeadState and updateTipsText turn each state into arrow, tip-text and pending-mark
 * changes. Releasing past the threshold commits the add or delete through BookMarkCallback, then a
 * Scroller driven by computeScroll slides the header back out of sight. Views given to addView
 * land in the content container, and releaseViews drops every view at the end.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.neusoft.reader.ui.pageflip.BookMarkTouchInterceptor;
import com.renvilia.reader.ui.R;

public class PullAddBookMarkView extends RelativeLayout {
	/**
	 * The host implements these; they run when a release commits a change, and this view ignores
	 * their return values.
	 */
	public interface BookMarkCallback
	{
		boolean onBookMarkDeleted();
		boolean onBookMarkAdded();
	}    
    
    /**
     * pullState values as the code uses them: 3 is resting and commits pending changes, 1 is
     * pulling below the threshold, 0 is pulled past the threshold (header fully shown), and 2 is
     * released past the threshold; stateDelete shares the value 3.
     */
    private final int stateNormal = 0;      
    private final int stateReady = 1;       
    private final int stateRelease = 2;    
    private final int stateAdd = 3;        
    private final int stateDelete = 3;     
    private int pullState;   
    
    private ImageView headBookMarkImage;//bookMark head图片
    private ImageView addedBookMarkImage;//已添加的bookMark图片
    private ImageView arrowImage; //箭头图片
    private TextView tipsText;              //提示文字
    
    private LinearLayout headContainer; //头部容器
    public RelativeLayout contentContainer;  //包着的view容器
    private LinearLayout innerContainer;   //内部view容器
    
    private RotateAnimation animation1;  //箭头向上的动画
    private RotateAnimation animation2;  //箭头向下的动画
    
    /**
     * Set when the threshold is crossed; updateHeadState uses it to play the arrow's return
     * rotation when the drag falls back below the threshold, and lifting the finger clears it.
     */
    private boolean pendingBookMarkAdd = false;
    private boolean bookMarkShown = false ;
    private boolean scrollingBack = false;  //是否在滚动   
    private boolean dragging;    //是否在拖动
    /**
     * Whether the page is treated as bookmarked; markPending holds the value it should take at the
     * next commit.
     */
    public boolean bookMarkMarked = false;  //是否在此页添加了book mark
    private boolean markPending = false ;
    private boolean interceptDisabled = false;
    
    private BookMarkCallback bookMarkCallback;
    private BookMarkTouchInterceptor touchInterceptor;
    
    /**
     * initView replaces touchSlop with 1.5 times the system's scaled slop, for example 16 becomes
     * 24.
     */
    protected int downY;   
    protected int downX;
    protected int touchSlop = 10; 
    
    private int dragStartY;   //拖动的Y坐标
    private int headHeight; //head的高度
    /**
     * The last offset given to setHeadPadding: a negative value is top padding with the header
     * partly hidden, while zero or more is bottom padding below a fully shown header.
     */
    private int paddingOffset=0;  //y坐标偏移量
    /**
     * The total distance of the snap-back scroll, set when a drag ends.
     */
    private int scrollTarget; //拉动的目标点
    
    private Context context;
    private Scroller scroller;
    public PullAddBookMarkView(Context context) {
        super(context);
        initView(context);
    }

    public PullAddBookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The Scroller is used only for the snap-back after release; updateHeadState aborts it
        // when the state changes.
        scroller = new Scroller(this.context,new AccelerateDecelerateInterpolator());
        
        //外部的容器
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.elstic_view_layout, this); 
        contentContainer = (RelativeLayout)findViewById(R.id.whole_container);
        innerContainer = (LinearLayout)findViewById(R.id.elastic_inner_container);
        innerContainer.setOrientation(LinearLayout.VERTICAL);
        addedBookMarkImage = (ImageView)findViewById(R.id.elastic_bookmark_added);

        //内部的容器
        headContainer = (LinearLayout) inflater.inflate(R.layout.elastic_scrollview_head, null);
        headBookMarkImage = (ImageView) headContainer.findViewById(R.id.head_bookmark);        
        arrowImage = (ImageView) headContainer.findViewById(R.id.head_arrowImageView);         
        tipsText = (TextView) headContainer.findViewById(R.id.head_tipsTextView);        
           
        View child = headContainer;
        // Measures the header before it is laid out, so its natural height is known here. An exact
        // height is used when the layout params give one; otherwise the height is left
        // unspecified.
        try {
			ViewGroup.LayoutParams p = child.getLayoutParams();
			if (p == null) {
			    p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
			                                                   0, p.width);
			int lpHeight = p.height;
			int childHeightSpec;
			if (lpHeight > 0) {
			    childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
			} else {
			    childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			}
			child.measure(childWidthSpec, childHeightSpec);
		} catch (Error e) {
			e.printStackTrace();
		}
        
        //得到容器的高度
        headHeight = headContainer.getMeasuredHeight();
        
        //将头部的padding设为负值，使其隐藏
        this.setHeadPadding(headHeight * -1);
        
        headContainer.invalidate();
        
        // The header sits at index 0 of the inner container; addInnerView inserts content after
        // it.
        innerContainer.addView(headContainer);
    
        //箭头到向上的动画
        animation1 = new RotateAnimation(0, -180,
            							 RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        							     RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // animation1 turns the arrow from 0 to -180 degrees in 250 ms, and animation2 turns it
        // back in 200 ms; fillAfter holds the final angle until clearAnimation.
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setDuration(250);
        animation1.setFillAfter(true);

        //向下的动画
        animation2 = new RotateAnimation(-180, 0,
										 RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						     			 RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setDuration(200);
        animation2.setFillAfter(true);

        //默认状态
        pullState = stateAdd;     
        dragging = false; 
        
        addedBookMarkImage.setPadding(0,-6,0,0);
        // Starts unmarked; the host calls setBookMarkVisible(true) for a bookmarked page.
        setBookMarkVisible(false);
        
        //根据不同的分辨率，进行差异处理
        int screenWidth = AppConfig.getScreenWidth();
        int screenHeight = AppConfig.getScreenHeight();
        
        //480X800
        if(screenWidth == 480 && (screenHeight == 800||screenHeight ==854))
        {
            // On 480x800 and 480x854 screens, the added-bookmark image is scaled from a 50x70 size
            // at 720x1280: width 480*50/720 = 33, height 800*70/1280 = 43 (46 for 854).
            RelativeLayout.LayoutParams addedBookMarkImageParams = (RelativeLayout.LayoutParams)addedBookMarkImage.getLayoutParams(); 
            
            //按720*1280分辨率下的比率来进行设置
            addedBookMarkImageParams.width = (int) (screenWidth*50*1.0/720) ;
            addedBookMarkImageParams.height = (int) (screenHeight*70*1.0/1280) ;
            addedBookMarkImage.setLayoutParams(addedBookMarkImageParams);   
        }
            
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The compound assignment truncates the float product back to an int.
        touchSlop *= 1.5f;
    }
     
    /**
     * Events pass straight to the children when interception is disabled or the interceptor
     * refuses the pull. During snap-back every event is swallowed by returning false. Every other
     * path ends in super.dispatchTouchEvent, so the children also see the events of a drag.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
    	if(interceptDisabled)
    	{
    		return super.dispatchTouchEvent(event);
    	}
    	
    	if(this.scrollingBack)
		{
    		return false;
		}
    	
    	int currentX = (int)event.getX();
    	int currentY = (int)event.getY();
    	if(touchInterceptor != null && !touchInterceptor.canPull(this))
    	{
    		return super.dispatchTouchEvent(event);
    	}
    	
    	switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                // A press resets to the resting state 3 without calling updateHeadState, so no
                // commit happens here.
                dragging = false;
                downX = currentX;
                downY = currentY;              
                pullState = stateAdd;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {                
                // Release commits only through updateHeadState. From state 1 it goes to 3, where
                // markPending still equals bookMarkMarked, so no callback fires. From state 0 it
                // goes to 2, which updateHeadState turns into 3, committing the add or delete
                // chosen at the threshold.
                if(dragging) 
                {
                    //如果原来的状态是向上的，那么就改变状态，并恢复图片的指向
                    if(pullState != stateRelease) //ready
                    {
                        if(pullState == stateReady)
                        {
                            pullState = stateAdd;
                            updateHeadState();
                        }
                        if(pullState == stateNormal) //normal
                        {
                            pullState = stateRelease;
                            updateHeadState();
                        }
                    }
                    
                    //让其退回
                    scrollingBack = true;
                    // Snap-back scrolls from 0 to paddingOffset + headHeight over 200 ms. For
                    // example, a 60 px header at offset -20 gives 40, so its top padding moves
                    // from -20 to -60.
                    scrollTarget = paddingOffset + headHeight;
                    scroller.startScroll(0, 0, 0, scrollTarget, 200);
                    this.postInvalidate();
                    
                    dragging = false;
                    pendingBookMarkAdd = false;
                }
                //如果是单机时间的话，需要将其分发下去
                else
                {
                    return super.dispatchTouchEvent(event);                    
                }
                
                break;
            }
           
            case MotionEvent.ACTION_MOVE:
            {                
                if(!dragging)
                {
                    // A drag starts only downward: dy must exceed touchSlop and be more than 1.73
                    // times |dx|, steeper than about 60 degrees from horizontal. Until then, moves
                    // go only to the children.
                    int dy = currentY - downY;
                    int dx = currentX - downX;
                    if(dy > touchSlop && Math.abs(dy) > Math.abs(dx*1.73f))
                    {
                        dragging = true;
                        dragStartY = currentY;
                    }
                    else
                    {
                        return super.dispatchTouchEvent(event);
                    }
                }                
                
                // The checks run in sequence, so one move can change state and set padding in the
                // same event, for example 3 to 1 and then padding for 1. Header travel is a third
                // of the finger travel (integer division), and state 0 is reached when it equals
                // headHeight; with headHeight 60 the finger must move 180 px.
                if(pullState != stateRelease)                
                {
                    if(dragging) 
                    {
                       if(pullState == stateNormal)
                       {
                           // From state 0, falling below the threshold goes to 1. Moving back to
                           // or above the start point goes straight to 3, which runs the commit
                           // step in updateTipsText.
                           if(((currentY - dragStartY)/3) < headHeight && (currentY - dragStartY > 0))
                           {
                               pullState = stateReady;
                               updateHeadState();                                        
                           }
                           else if(currentY - dragStartY <= 0)
                           {
                               pullState = stateAdd;
                               updateHeadState();
                           }
                       }                           
                        
                        
                        if(pullState == stateReady)
                        {
                            //临界值考虑
                           if(((currentY - dragStartY)/3) >= headHeight)
                           { 
                               pullState = stateNormal;
                               pendingBookMarkAdd = true;
                               updateHeadState();                              
                           }
                           else if(currentY - dragStartY <= 0)
                           {
                               pullState = stateAdd;
                               updateHeadState();
                           }                           
                        }
                        
                        if(pullState == stateAdd)
                        {
                            if(currentY - dragStartY > 0)
                            {
                                pullState = stateReady; 
                                updateHeadState();   
                            }
                        }
                        
                        if(pullState == stateReady)
                        {
                            // Both states set the header padding to dy/3 - headHeight. With
                            // headHeight 60, dy 90 gives -30 (half hidden), and dy 240 gives 20 px
                            // of bottom padding below the header.
                            setHeadPadding(headHeight*-1 + (int)((currentY - dragStartY)/3));
                        }
                        
                        if(pullState == stateNormal)
                        {
                            setHeadPadding((int)((currentY - dragStartY)/3) - headHeight);
                        }
                    }       
                    
                }
                break;
            }
        }
        
        return super.dispatchTouchEvent(event);
    }
    
    private void updateHeadState()
    {
    	// Any running snap-back is stopped first. State 0 flips the arrow up. State 1 turns it
    	// back only when arriving from state 0. States 2 and 3 both become 3, reset the arrow
    	// drawable and run the commit step.
    	if(!scroller.isFinished())
    	{
    		scroller.abortAnimation();
    	}
    	switch (pullState) {
    	case 0: // normal
    	{
            arrowImage.clearAnimation();
            arrowImage.startAnimation(animation1);            
            updateTipsText();
            break;
    	}
    	case 1: // ready
		{
            arrowImage.clearAnimation();
            
            if(pendingBookMarkAdd)
            {
            	pendingBookMarkAdd = false;
            	
            	arrowImage.clearAnimation();
            	arrowImage.startAnimation(animation2);        
            }                        
            updateTipsText();
            break;
		}
    	case 2:  // release    		
    	case 3:  // done
    	{
    		pullState = stateAdd;
    		
    		arrowImage.clearAnimation();
    		arrowImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.header_view_icon_down));
    		updateTipsText();
    		break;
    	}
    	}
    }    

	@Override
    public void addView(View child) {
        contentContainer.addView(child);
    }

    public final void addInnerView(View child)
    {
    	// Index 1 places the child directly after the header.
    	innerContainer.addView(child,1);
    }
    
    public final boolean isBookMarkShown()
    {
    	return bookMarkShown;
    }
    
    //设置padding
    private void setHeadPadding(int offset)
    {
        // Negative offsets hide part of the header through top padding; zero or more becomes
        // bottom padding below the fully shown header. The offset is also recorded for the
        // snap-back.
        paddingOffset = offset;
        if(offset < 0)
        {
            headContainer.setPadding(0, offset, 0, 0);
        }
        else
        {
            headContainer.setPadding(0, 0, 0, offset);
        }
    }
    

    @Override
    public void computeScroll() {
        // Runs during drawing while the Scroller is active. If the header was partly hidden, its
        // top padding falls from paddingOffset to -headHeight. Otherwise the header first slides
        // up by currentY, then the bottom padding shrinks; with headHeight 60 and offset 30 the
        // target is 90, so at y 60 top is -60 and bottom 30, and at y 90 bottom is 0. When the
        // scroll ends, the snap-back and drag flags clear and the state returns to 3.
        if (scroller.computeScrollOffset()) 
        {
            int currentY = scroller.getCurrY();
                       
            if(paddingOffset < 0)
            {
                headContainer.setPadding(0, paddingOffset - currentY, 0, 0);
            }
            else
            {
                if(currentY < headHeight)
                {                    
                    headContainer.setPadding(0, -currentY,0, paddingOffset);
                }
                else
                {
                    headContainer.setPadding(0, -headHeight,0, scrollTarget - currentY);
                }
            }
            this.postInvalidate();            
        }
        else if(this.scrollingBack) 
        {
        	scrollingBack = false;
        	pullState = stateAdd;
        	dragging = false;
        }
    }
    
    public final boolean isScrollingBack()
    {
    	return this.scrollingBack;
    }
    
    public final void setBookMarkVisible(boolean visible)
    {
    	// While interception is disabled, the mark is hidden even when visible is true. Both flags
    	// are set together, so the next commit sees no change.
    	if(!visible || interceptDisabled)
    	{
    		markPending = false;
    		bookMarkMarked = false;
        	addedBookMarkImage.setVisibility(View.GONE);
    	}
    	else
    	{
    		markPending = visible;
    		bookMarkMarked = visible;
        	addedBookMarkImage.setVisibility(View.VISIBLE);
    	}    	
    }
    
    public final boolean isPulling()
    {
    	// Reports false whenever interception is disabled, even mid-drag.
    	return (this.dragging || this.scrollingBack) && !interceptDisabled;
    }
    
    public final void setBookMarkImageVisible(boolean visible)
    {
    	// Only acts on a marked page, so it never shows the mark image for an unmarked page.
    	if(bookMarkMarked)
		{
			 if(!visible)
			 {
				 addedBookMarkImage.setVisibility(View.GONE);
			 }
			 else
			 {
				 addedBookMarkImage.setVisibility(View.VISIBLE);
			 }
		}
    }
    
    private void updateTipsText()
    {
    	// State 1 leaves markPending equal to bookMarkMarked, so releasing there changes nothing.
    	// State 0 sets markPending to the opposite of bookMarkMarked and previews it: a delete tip
    	// with the image hidden for a marked page, an add tip for an unmarked one. State 3 commits
    	// any difference through the callback.
    	switch (pullState) 
    	{
		case stateReady:			
		{
			if(bookMarkMarked)
			{
			   tipsText.setText(context.getString(com.obletec.web.R.string.pull_delete_bookmark));
			   headBookMarkImage.setPressed(true);
			   markPending = true;			   
			   addedBookMarkImage.setVisibility(View.VISIBLE);
			}
			else
			{
				tipsText.setText(context.getString(com.obletec.web.R.string.pull_add_bookmark));
			    headBookMarkImage.setPressed(false);
			    markPending = false;
			}			
			break;
		}
		case stateNormal:	
		{
			if(bookMarkMarked)
			{
				   tipsText.setText(context.getString(com.obletec.web.R.string.loosen_delete_bookmark));
				   headBookMarkImage.setPressed(false);
				   markPending = false;
				   addedBookMarkImage.setVisibility(View.GONE);
			}
			else
			{
				  tipsText.setText(context.getString(com.obletec.web.R.string.loosen_add_bookmark));
				  headBookMarkImage.setPressed(true);
				  markPending = true;
			}
			break;
		}
		case stateAdd:	
		{
			//如果原来有book mark,则按新的book mark进行处理
			if(bookMarkMarked && !markPending)
			{
				bookMarkMarked = false;
				if(bookMarkCallback != null && bookMarkCallback.onBookMarkDeleted())
				{
				}
			}
			else if(!bookMarkMarked && markPending)
			{
				bookMarkMarked = true;
				if(bookMarkCallback != null)
				{
					bookMarkCallback.onBookMarkAdded();
				}
			}
			
			// Runs on every entry to state 3 through updateHeadState, even when nothing was
			// committed.
			ReaderSettings.refresh();
			break;
		}
		}
    }

	public final void setTouchInterceptor(BookMarkTouchInterceptor bookMarkInterceptor)
	{
		touchInterceptor = bookMarkInterceptor;
	}
	
	public final void setBookMarkCallback(BookMarkCallback callback)
	{
		this.bookMarkCallback = callback;
	}
	
	
	/**
	 * When true, touches pass straight to the children, isPulling reports false and
	 * setBookMarkVisible hides the mark.
	 */
	public final void setInterceptDisabled(boolean value)
	{
		interceptDisabled = value;		
	}
	
	public final void setNightMode(boolean nightmode)
	{
		if(nightmode)
		{
            innerContainer.setBackgroundColor(Color.BLACK);
		}
		else
		{
			innerContainer.setBackgroundColor(getResources().getColor(com.obletec.web.R.color.pullview_bg)); 
		}
	}
	
	/**
	 * Removes and nulls the child views, animations, callback and context. Touch handling and
	 * setters that use these fields fail afterwards, so this must be the last call.
	 */
	public final void releaseViews()
	{
		if(innerContainer != null)
		{
			innerContainer.removeAllViews();
			innerContainer.setBackgroundDrawable(null);
			innerContainer = null;
		}
		if(headContainer != null)
		{
			headContainer.removeAllViews();
			headContainer.setBackgroundDrawable(null);
			headContainer = null;
		}	
		if(arrowImage != null)
		{
			arrowImage.setBackgroundDrawable(null);
			arrowImage.setImageDrawable(null);
			arrowImage = null;
		}
		tipsText = null;
		if(headBookMarkImage != null)
		{
			headBookMarkImage.setBackgroundDrawable(null);
			headBookMarkImage.setImageDrawable(null);
			headBookMarkImage = null;
		}
		if(addedBookMarkImage != null)
		{
			addedBookMarkImage.setBackgroundDrawable(null);
			addedBookMarkImage.setImageDrawable(null);
			addedBookMarkImage = null;
		}
		if(animation1 != null)
		{
			animation1.cancel();
			animation1 = null;
		}
		if(animation2 != null)
		{
			animation2.cancel();
			animation2 = null;
		}
		if(contentContainer != null)
		{
			contentContainer.removeAllViews();
			contentContainer.setBackgroundDrawable(null);
			contentContainer = null;
		}		
		
		
		bookMarkCallback = null;	
		context = null;
		
		this.removeAllViews();
		setBackgroundDrawable(null);
	}
	
}
