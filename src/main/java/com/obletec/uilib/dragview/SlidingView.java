/*
 * A FrameLayout that wraps an activity's content in a ContentWraperView so it can be dragged
 * aside, with an optional layer behind it. setContentLayout inflates that back layer and also
 * hands it to the wrapper as its shadow view. attachToActivity stacks the layer under the wrapper,
 * puts this view in place of the activity's content and moves that content into the wrapper. The
 * other setters forward to the wrapper.
 */
package com.obletec.uilib.dragview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingView extends FrameLayout
{
  private View layoutView;
  private ContentWraperView wrapper;

  public SlidingView(Context context)
  {
    this(context, null);
    this.wrapper = new ContentWraperView(context);
  }

  public SlidingView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    this.wrapper = new ContentWraperView(context);
  }

  public SlidingView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.wrapper = new ContentWraperView(context);
  }

  public final void setContentLayout(int layoutId)
  {
    try
    {
      // Inflated with no parent so attachToActivity can add it with its own params; if inflation
      // throws, the error is printed and layoutView keeps its old value.
      View view = this.layoutView = LayoutInflater.from(getContext()).inflate(layoutId, null);
      // The same view is the back layer and the shadow, and updateShadow changes its background
      // alpha, so the layout's root needs a background.
      this.wrapper.setShadowView(view);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void setSlidingContent(View view)
  {
    this.wrapper.setSlidingContent(view);
  }

  public final void attachToActivity(Activity activity)
  {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // Added first, the layer is drawn beneath the wrapper.
    if (this.layoutView != null)
      addView(this.layoutView, params);
    addView(this.wrapper, params);
    // The theme's windowBackground resource, or 0 if it has none, is used below for moved content
    // that has no background of its own.
    TypedArray array = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
    int backgroundId = array.getResourceId(0, 0);
    array.recycle();
    try
    {
      // Move the activity's content view into the sliding wrapper
      ViewGroup contentGroup = (ViewGroup)activity.findViewById(android.R.id.content);
      // Only the first child of the content frame is kept: the frame is emptied, this view takes
      // its place, and that child becomes the wrapper's only child.
      View contentChild = contentGroup.getChildAt(0);
      contentGroup.removeAllViews();
      contentGroup.addView(this);
      if (contentChild.getBackground() == null)
        contentChild.setBackgroundResource(backgroundId);
      ContentWraperView contentWrapper = this.wrapper;
      // Clears earlier children, such as a contentView added by setRightSlidable.
      contentWrapper.removeAllViews();
      contentWrapper.addView(contentChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    catch (Exception e)
    {
      // A failure, e.g. a content frame with no child, is printed and leaves the views as far as
      // the steps above got.
      e.printStackTrace();
    }
  }

  public final void setReleaseListener(ContentWraperView.ReleaseListener listener)
  {
    this.wrapper.setReleaseListener(listener);
  }

  public final void setSlideCallback(ContentWraperView.SlideCallback callback)
  {
    this.wrapper.setSlideCallback(callback);
  }

  public final void setRightSlidable(boolean rightSlidable)
  {
    this.wrapper.setRightSlidable(rightSlidable);
  }

  public final void setDragEnabled(boolean enabled)
  {
    this.wrapper.setDragEnabled(enabled);
  }

  public final void setEdgeThresholds(int edgeWidth, int settleThreshold)
  {
    this.wrapper.setEdgeThresholds(edgeWidth, settleThreshold);
  }

  public final void setSnapThresholds(int rightEdgeX, int snapDistance)
  {
    this.wrapper.setSnapThresholds(rightEdgeX, snapDistance);
  }

  public final void setScrollListener(ContentWraperView.ScrollListener listener)
  {
    this.wrapper.setScrollListener(listener);
  }
}
