/*
 * A frame that inflates drag_right into itself on a fixed background and switches an arrow image
 * and its label between two states. setSlidingUp acts only when the state changes: true rotates
 * the image from 0 to 180 degrees and shows one string, and false rotates it back and shows the
 * other.
 */
package com.obletec.uilib.dragview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.uilib.R;

public class DragRightView extends FrameLayout
{
  private boolean slidingup;
  private RotateAnimation rotateUp;
  private RotateAnimation rotateDown;

  public DragRightView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView();
  }

  public DragRightView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  public DragRightView(Context context)
  {
    super(context);
    initView();
  }

  private void initView()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.drag_right, this);
    setBackgroundColor(Color.parseColor("#f7efe6"));
    // Type 1 is RELATIVE_TO_SELF, so both rotations pivot on the image centre; fillAfter keeps the
    // final angle once the 200 ms run ends.
    this.rotateUp = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
    this.rotateUp.setFillAfter(true);
    this.rotateUp.setDuration(200L);
    this.rotateDown = new RotateAnimation(180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
    this.rotateDown.setFillAfter(true);
    this.rotateDown.setDuration(200L);
  }

  public final void setSlidingUp(boolean slidingUp)
  {
    // Repeated calls with the same value do nothing; slidingup starts false, so a first call with
    // false changes nothing.
    if (this.slidingup != slidingUp)
    {
      TextView textView = (TextView)findViewById(R.id.text);
      ImageView imageView = (ImageView)findViewById(R.id.iv);
      if (slidingUp)
      {
        textView.setText(R.string.sliding_up_reader);
        imageView.startAnimation(this.rotateUp);
      }
      else
      {
        textView.setText(R.string.sliding_continue_reader);
        imageView.startAnimation(this.rotateDown);
      }
      this.slidingup = slidingUp;
    }
  }
}
