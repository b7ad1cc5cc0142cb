/*
 * A ViewGroup whose content can be dragged horizontally from a screen edge and then animated back
 * to rest or off screen. onInterceptTouchEvent decides from the first moves whether a touch is an
 * edge drag. onTouchEvent then scrolls within a range fixed by the first move and, on release,
 * picks a target by fling or distance for smoothScrollTo. A Scroller drives computeScroll until
 * finishAnimation fires the end callbacks, and updateShadow fades a shadow view with the offset.
 */
package com.obletec.uilib.dragview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ContentWraperView extends ViewGroup
{
  /**
   * Shared by all instances and given to the Scroller built in initView.
   */
  private static final Interpolator interpolator = new EaseOutQuintInterpolator();
  private SlideCallback slideCallback;
  private ScrollListener scrollListener;
  private VelocityTracker velocityTracker;
  private View contentView;
  private View shadowView;
  private Scroller scroller;
  /**
   * True once a touch counts as a horizontal drag; from then on onInterceptTouchEvent claims every
   * event of the gesture.
   */
  private boolean isDragging;
  /**
   * Set when a touch is not an edge drag; while set, later events of the gesture are left to the
   * children.
   */
  private boolean isVerticalDrag;
  /**
   * False until the first MOVE of a drag, which fixes minScrollX and maxScrollX; reset on UP and
   * CANCEL.
   */
  private boolean isDragStarted;
  private boolean dragEnabled;
  /**
   * Set on release when the offset is past snapDistance; finishAnimation clears it unless the
   * content has slid fully out.
   */
  private boolean isEdgeReached;
  private boolean isRightSlidable;
  /**
   * True from the start of a scroll in smoothScrollTo until finishAnimation; while true, a DOWN
   * cannot start a new drag.
   */
  private boolean isAnimating;
  private float lastX;
  private float downX;
  private float downY;
  private int maxFlingVelocity;
  private int minFlingVelocity;
  /**
   * minScrollX and maxScrollX bound the scroll offset for the current drag.
   */
  private int minScrollX;
  private int maxScrollX;
  /**
   * A slow release slides out once the offset is more negative than minus this value.
   */
  private int settleThreshold;
  private int edgeWidth;
  /**
   * Touches to the right of this x also count as edge touches when right sliding is on.
   */
  private int rightEdgeX;
  private int snapDistance;
  /**
   * -1 means no pointer is tracked.
   */
  private int activePointerId;
  /**
   * Minimum finger travel for a release to be treated as a fling.
   */
  private int minDragDistance;
  private ReleaseListener releaseListener;
  /**
   * Pixels, not scaled by density, that a move must exceed to count as horizontal or vertical.
   */
  private float touchSlop = 10.0F;
  private boolean isEdgeTouch = false;

  public ContentWraperView(Context context)
  {
    super(context);
    initView();
  }

  public ContentWraperView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  public ContentWraperView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView()
  {
    setWillNotDraw(false);
    // 262144 is FOCUS_AFTER_DESCENDANTS, so children get focus before this view does.
    setDescendantFocusability(262144);
    setFocusable(true);
    float density = getContext().getResources().getDisplayMetrics().density;
    this.scroller = new Scroller(getContext(), interpolator);
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    // Defaults are dp scaled to pixels; at density 2.0 a fling needs 70 px of travel, the left
    // strip is 300 px wide and a slow release slides out past 600 px.
    this.minDragDistance = ((int)(35.0F * density));
    this.edgeWidth = ((int)(150.0F * density));
    this.settleThreshold = ((int)(300.0F * density));
    // 200 dp short of the screen width; e.g. a 1080 px screen at density 3 gives 480.
    this.rightEdgeX = (getContext().getResources().getDisplayMetrics().widthPixels - (int)(200.0F * density));
    this.snapDistance = ((int)(density * 200.0F));
  }

  public final void setShadowView(View view)
  {
    this.shadowView = view;
  }

  public final void setSlidingContent(View view)
  {
    this.contentView = view;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    boolean intercept;
    // With dragging disabled nothing is intercepted, so the children get every event.
    if (!this.dragEnabled)
    {
      intercept = false;
    }
    else
    {
      // Masking with ACTION_MASK drops the pointer-index bits.
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP)
      {
        // After the DOWN, a gesture already decided ends here: a drag is claimed and a vertical
        // one is left to the children.
        if (action != MotionEvent.ACTION_DOWN)
        {
          if (this.isDragging)
            return true;
          if (this.isVerticalDrag)
            return false;
        }
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
          // A DOWN while an animation is flagged but the scroller has already finished ends it
          // through computeScroll.
          if (this.isAnimating && this.scroller != null && !this.scroller.computeScrollOffset())
            computeScroll();
          this.lastX = this.downX = event.getX();
          this.downY = event.getY();
          this.activePointerId = MotionEventCompat.getPointerId(event, 0);
          this.isEdgeTouch = false;
          // A DOWN inside an edge strip stays undecided until moves settle it; anywhere else it is
          // marked vertical, so its later events go to the children.
          if (isTouchInEdge(this.downX))
          {
            this.isDragging = false;
            this.isVerticalDrag = false;
            this.isEdgeTouch = true;
            break;
          }
          this.isVerticalDrag = true;
          this.isEdgeTouch = false;
          break;
        case MotionEvent.ACTION_MOVE:
          {
            int pointerId = this.activePointerId;
            if (pointerId != -1)
            {
              float x = 0.0F;
              float y;
              // If the pointer lookup throws, this move is ignored.
              try
              {
                int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
                x = MotionEventCompat.getX(event, pointerIndex);
                y = MotionEventCompat.getY(event, pointerIndex);
              }
              catch (Exception e)
              {
                e.printStackTrace();
                break;
              }
              float deltaX = x - this.lastX;
              float absDeltaX = Math.abs(deltaX);
              float absDeltaY = Math.abs(y - this.downY);
              // A horizontal move that started at an edge begins a drag
              if (absDeltaX > this.touchSlop && absDeltaX > absDeltaY && (deltaX > 0.0F || this.isRightSlidable && deltaX < 0.0F) && this.isEdgeTouch)
              {
                // lastX is set one slop past downX in the drag direction, so the first scroll
                // moves only by the excess; e.g. downX 40 and x 55 give lastX 50.
                this.isDragging = true;
                this.lastX = deltaX > 0.0F ? this.downX + this.touchSlop : this.downX - this.touchSlop;
              }
              else if (absDeltaY > this.touchSlop)
              {
                // A vertical move past the slop gives the gesture to the children, even if it
                // began at an edge.
                this.isVerticalDrag = true;
              }
              if (this.isDragging) {}
            }
            break;
          }
        default:
          break;
        }
        intercept = this.isDragging;
      }
      else
      {
        this.isDragging = false;
        this.isVerticalDrag = false;
        intercept = false;
      }
    }
    return intercept;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean handled = false;
    if (this.dragEnabled)
    {
      // One tracker per gesture; resetTouch recycles it and clears the field.
      if (this.velocityTracker == null)
        this.velocityTracker = VelocityTracker.obtain();
      this.velocityTracker.addMovement(event);
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
      case MotionEvent.ACTION_DOWN:
        if (this.isAnimating && this.scroller != null && !this.scroller.computeScrollOffset())
          computeScroll();
        if (!this.isAnimating)
        {
          this.activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
          this.lastX = this.downX = event.getX();
          // A DOWN counts as a drag only if it lands in an edge strip.
          this.isDragging = isTouchInEdge(this.downX);
          break;
        }
        // Returning false refuses the gesture, so none of its later events reach this method.
        return handled;
      case MotionEvent.ACTION_UP:
        if (this.isDragging)
        {
          // Only a positive offset can pass snapDistance, i.e. a right-slidable drag in the
          // 0..width range.
          this.isEdgeReached = isScrolledPastSnap();
          if (this.isEdgeReached && this.slideCallback != null)
            this.slideCallback.onReleased();
          VelocityTracker tracker = this.velocityTracker;
          // Velocity is in px per second, capped at maxFlingVelocity.
          tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
          int velocityX = (int)VelocityTrackerCompat.getXVelocity(tracker, this.activePointerId);
          int pointerIndex = getPointerIndex(event, this.activePointerId);
          if (this.activePointerId != -1)
          {
            int dragDistance = (int)(MotionEventCompat.getX(event, pointerIndex) - this.downX);
            int scrollX = getScrollX();
            int targetX = 0;
            // Negative offsets can end at -width; all others return to 0. A fling slides out if it
            // moves toward larger x; a slow release slides out past settleThreshold, e.g. width
            // 1080 and threshold 600: -700 goes to -1080, -500 to 0.
            if ((Math.abs(dragDistance) > this.minDragDistance) && (Math.abs(velocityX) > this.minFlingVelocity))
            {
              if ((scrollX < 0) && (velocityX > 0))
                targetX = -getMeasuredWidth();
            }
            else
            {
              if ((scrollX < 0) && (Math.abs(scrollX) > this.settleThreshold))
                targetX = -getMeasuredWidth();
            }
            smoothScrollTo(targetX, velocityX);
          }
          else
          {
            smoothScrollTo(0, velocityX);
          }
          this.activePointerId = -1;
          // resetTouch recycles the velocity tracker, so it has to run after the velocity is read.
          resetTouch();
        }
        this.isDragStarted = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (this.isDragging)
        {
          int pointerIndex = getPointerIndex(event, this.activePointerId);
          if (this.activePointerId != -1)
          {
            float x = MotionEventCompat.getX(event, pointerIndex);
            float deltaX = x - this.lastX;
            this.lastX = x;
            // The first move fixes the direction and the allowed scroll range
            if (!this.isDragStarted)
            {
              // A first move that is not toward larger x on a right-slidable view allows offsets
              // 0..width; any other drag allows -width..0.
              if (!(deltaX > 0.0F) && this.isRightSlidable)
              {
                this.minScrollX = 0;
                this.maxScrollX = getMeasuredWidth();
              }
              else
              {
                this.minScrollX = (-getMeasuredWidth());
                this.maxScrollX = 0;
              }
              this.isDragStarted = true;
            }
            // The offset moves opposite to the finger and is clamped, e.g. offset -100 with a 30
            // px move toward larger x gives -130.
            float targetX = getScrollX() - deltaX;
            float clampedMin = Math.max(this.minScrollX, targetX);
            float newScrollX = Math.min(this.maxScrollX, clampedMin);
            // Adds the fraction lost by the int cast to lastX, so the next delta includes it.
            this.lastX += newScrollX - (int)newScrollX;
            if (this.slideCallback != null)
              this.slideCallback.onSlide(this.contentView, isScrolledPastSnap());
            scrollTo((int)newScrollX, getScrollY());
            updateShadow((int)newScrollX);
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (this.isDragging)
        {
          this.activePointerId = -1;
          resetTouch();
        }
        this.isDragStarted = false;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        {
          int actionIndex = MotionEventCompat.getActionIndex(event);
          // The new finger becomes the tracked pointer, and lastX restarts at its position so the
          // content does not jump.
          this.lastX = MotionEventCompat.getX(event, actionIndex);
          this.activePointerId = MotionEventCompat.getPointerId(event, actionIndex);
          break;
        }
      case MotionEvent.ACTION_POINTER_UP:
        {
          // getPointerIndex clears activePointerId if the tracked pointer is not in the event, and
          // lastX is then left alone.
          int pointerIndex = getPointerIndex(event, this.activePointerId);
          if (this.activePointerId != -1)
            this.lastX = MotionEventCompat.getX(event, pointerIndex);
          break;
        }
      default:
        break;
      }
      // Reached by every event except a refused DOWN, so the view reports it handled.
      handled = true;
    }
    return handled;
  }

  private void smoothScrollTo(int x, int velocity)
  {
    // Without children no scroll is started.
    if (getChildCount() != 0)
    {
      int scrollX = getScrollX();
      int scrollY = getScrollY();
      int dx = x - scrollX;
      // The vertical offset is always brought back to 0.
      int dy = 0 - scrollY;
      if ((dx == 0) && (dy == 0))
      {
        // Already at the target: finishAnimation fires the end callbacks at once.
        finishAnimation();
      }
      else
      {
        this.isAnimating = true;
        int halfWidth = getMeasuredWidth() / 2;
        // Maps the share of width still to travel, capped at 1, through a sine around halfWidth;
        // e.g. width 1000 and dx -500 give 500, and a full-width dx gives about 617.
        float distance = (float)halfWidth * (float)Math.sin((float)((Math.min(1.0F,
            Math.abs(dx) * 1.0F / getMeasuredWidth()) - 0.5F) * 0.4712389167638204)) + halfWidth;
        int absVelocity = Math.abs(velocity);
        int duration;
        // Faster flings settle quicker; the duration is capped at 600 ms
        if (absVelocity > 0)
        {
          // E.g. distance 500 at 2000 px/s gives 250*4 = 1000 ms, cut to 600; at 5000 px/s it
          // gives 400 ms.
          duration = Math.round(Math.abs(distance / absVelocity) * 1000.0F) * 4;
        }
        else
        {
          Math.abs(dx);
          getMeasuredWidth();
          duration = 600;
        }
        int cappedDuration = Math.min(duration, 600);
        // Any running scroll is dropped so the new one starts from the current offset.
        this.scroller.abortAnimation();
        this.scroller.startScroll(scrollX, scrollY, dx, dy, cappedDuration);
        // The redraw calls computeScroll, which runs the animation frame by frame.
        invalidate();
      }
    }
  }

  @Override
  public void computeScroll()
  {
    // While the scroller runs, each draw moves to its position, updates the shadow and asks for
    // another frame; once it stops the animation is finished.
    if (this.scroller.computeScrollOffset())
    {
      int scrollX = getScrollX();
      int scrollY = getScrollY();
      int currX = this.scroller.getCurrX();
      int currY = this.scroller.getCurrY();
      if ((scrollX != currX) || (scrollY != currY))
      {
        scrollTo(currX, currY);
        updateShadow(currX);
      }
      invalidate();
    }
    else
    {
      finishAnimation();
    }
  }

  private void finishAnimation()
  {
    // Callbacks fire only if an animation was running; isAnimating is cleared in every case.
    if (this.isAnimating)
    {
      this.scroller.abortAnimation();
      int scrollX = getScrollX();
      int scrollY = getScrollY();
      int currX = this.scroller.getCurrX();
      int currY = this.scroller.getCurrY();
      int diffX = Math.abs(scrollX - currX);
      int diffY = Math.abs(scrollY - currY);
      // After abortAnimation the scroller reports its final position, so the view jumps there.
      if (diffX > 0 || diffY > 0)
        scrollTo(currX, currY);
      // Content fully slid out to the left
      if (getScrollX() + getMeasuredWidth() <= 0)
      {
        if (this.releaseListener != null)
          this.releaseListener.onEdgeReached();
      }
      else if (this.isEdgeReached)
      {
        this.isEdgeReached = false;
      }
      if (this.scrollListener != null)
        this.scrollListener.onDragEnd();
    }
    this.isAnimating = false;
  }

  private void updateShadow(int scrollX)
  {
    int width = getWidth();
    if (this.shadowView != null)
      this.shadowView.getBackground().setAlpha((int)(((float)scrollX / width + 1.0F) * 255.0F));
    if (this.scrollListener != null)
      this.scrollListener.onDragStart();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Takes the size in each spec, or 0 when a spec is unspecified, and measures each child at
    // that same size.
    int width = getDefaultSize(0, widthMeasureSpec);
    int height = getDefaultSize(0, heightMeasureSpec);
    setMeasuredDimension(width, height);
    int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
    int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
    int childCount = getChildCount();
    for (int index = 0; index < childCount; index++)
      getChildAt(index).measure(childWidthSpec, childHeightSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    int childCount = getChildCount();
    int left = 0;
    // Children are laid out side by side horizontally
    for (int index = 0; index < childCount; index++)
    {
      View child = getChildAt(index);
      int right = child.getMeasuredWidth() + left;
      // The first child starts at x 0 and each later one begins where the previous ends.
      child.layout(left, 0, right, child.getMeasuredHeight());
      left = right;
    }
  }

  private int getPointerIndex(MotionEvent event, int pointerId)
  {
    // Returns -1 and clears activePointerId when the pointer is absent; callers therefore check
    // activePointerId after the call.
    int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
    if (pointerIndex == -1)
      this.activePointerId = -1;
    return pointerIndex;
  }

  public final void setDragEnabled(boolean enabled)
  {
    this.dragEnabled = enabled;
  }

  private void resetTouch()
  {
    this.isDragging = false;
    this.isVerticalDrag = false;
    this.activePointerId = -1;
    if (this.velocityTracker != null)
      this.velocityTracker.recycle();
    this.velocityTracker = null;
  }

  private boolean isTouchInEdge(float x)
  {
    // E.g. with edgeWidth 300, x 120 is in the left strip; x 900 counts only if right sliding is
    // on and 900 exceeds rightEdgeX.
    return x < this.edgeWidth || this.isRightSlidable && x > this.rightEdgeX;
  }

  private boolean isScrolledPastSnap()
  {
    return getScrollX() > this.snapDistance;
  }

  public final void setReleaseListener(ReleaseListener listener)
  {
    this.releaseListener = listener;
  }

  public final void setSlideCallback(SlideCallback callback)
  {
    this.slideCallback = callback;
  }

  public final void setRightSlidable(boolean rightSlidable)
  {
    this.isRightSlidable = rightSlidable;
    // Turning right sliding on adds contentView as a full-size child if it has no parent yet;
    // turning it off removes nothing.
    if ((this.isRightSlidable) && (this.contentView != null) && (this.contentView.getParent() == null))
    {
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      addView(this.contentView, params);
    }
  }

  @Override
  public void scrollTo(int x, int y)
  {
    super.scrollTo(x, y);
    if (Build.VERSION.SDK_INT >= 11)
      getScrollX();
  }

  public final void setEdgeThresholds(int edgeWidth, int settleThreshold)
  {
    // Values are pixels and replace the density-scaled defaults from initView.
    this.edgeWidth = edgeWidth;
    this.settleThreshold = settleThreshold;
  }

  public final void setSnapThresholds(int rightEdgeX, int snapDistance)
  {
    this.rightEdgeX = rightEdgeX;
    this.snapDistance = snapDistance;
  }

  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    try
    {
      // An exception thrown while drawing children is printed instead of being propagated.
      super.dispatchDraw(canvas);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void setScrollListener(ScrollListener listener)
  {
    this.scrollListener = listener;
  }

  /**
   * onDragStart fires on every shadow update; onDragEnd fires when an animation finishes.
   */
  public static abstract interface ScrollListener
  {
    public abstract void onDragStart();

    public abstract void onDragEnd();
  }

  /**
   * onReleased fires on release past snapDistance; onSlide gets contentView on every drag move.
   */
  public static abstract interface SlideCallback
  {
    public abstract void onReleased();

    public abstract void onSlide(View view, boolean pastSnap);
  }

  /**
   * onEdgeReached fires when an animation ends with the offset at or below -width.
   */
  public static abstract interface ReleaseListener
  {
    public abstract void onEdgeReached();
  }
}
