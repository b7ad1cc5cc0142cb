/*
 * Dismisses the owning AlbumCaptureDialog when a finger lifts above the top of its popup layout.
 */
package com.obletec.uilib.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.uilib.R;

final class OutsideTouchListener
  implements View.OnTouchListener
{
  final AlbumCaptureDialog owner;

  OutsideTouchListener(AlbumCaptureDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    int popTop = this.owner.dialogView.findViewById(R.id.pop_layout).getTop();
    int touchY = (int)event.getY();
    // Dismiss when the finger is lifted above the popup area
    if ((event.getAction() == MotionEvent.ACTION_UP) && (touchY < popTop) && (this.owner.isShowing()))
      this.owner.dismiss();
    // Returning true consumes the DOWN as well, so the ACTION_UP of the same gesture is still
    // delivered here.
    return true;
  }
}
