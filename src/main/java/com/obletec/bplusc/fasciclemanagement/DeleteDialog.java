/*
 * Dialog offering a delete action, plus the confirmation step behind it. onCreate inflates a
 * full-width layout, scales the delete image by screen width, and wires the delete row to
 * DeleteClickListener2. That listener logs the event, dismisses this dialog and calls
 * showDeleteConfirmDialog. The confirmation's positive action runs DeleteConfirmRunnable, which
 * reports to DeleteCallback. release drops the context and callback, so the confirmation cannot be
 * shown afterwards.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.uilib.dialog.ReaderDialogController;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.track.CMTrack;
import com.renvilia.reader.ui.R;

public final class DeleteDialog
  extends AlertDialog
{
  /**
   * Used for inflating, strings and tracking; release sets it to null.
   */
  Context context;
  protected View.OnClickListener deleteClickListener = new DeleteClickListener2(this);
  DeleteCallback callback;
  private LinearLayout contentLayout;

  /**
   * Builds the confirmation from the delete layout with its title and divider hidden and the
   * message in black. Its positive action is wired to the callback.
   */
  static void showDeleteConfirmDialog(DeleteDialog dialog)
  {
    View view = LayoutInflater.from(dialog.context).inflate(R.layout.bookitem_delete_dialog, null);
    ((TextView)view.findViewById(com.obletec.reader.R.id.TitleText)).setVisibility(View.GONE);
    ((TextView)view.findViewById(com.obletec.web.R.id.line_layout)).setVisibility(View.GONE);
    TextView messageText = (TextView)view.findViewById(R.id.DialogText);
    messageText.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.black));
    messageText.setText(dialog.context.getString(com.obletec.web.R.string.delete_current_downloading));
    ReaderDialogController controller = new ReaderDialogController(dialog.context, view).setPositiveAction(new DeleteConfirmRunnable(dialog));
    // Lets the confirmation close on an outside touch once it has been created.
    controller.getDialog().setDialogCreatedListener(new DeleteDialogCreatedListener(dialog));
    controller.show();
  }

  /**
   * Logs the event and value through CMTrack with this dialog's context.
   */
  static void trackEvent(DeleteDialog dialog, String event, String value)
  {
    CMTrack.getInstance();
    CMTrack.logEvent(dialog.context, event, value);
  }

  public DeleteDialog(Context context, DeleteCallback callback)
  {
    super(context);
    this.context = context;
    this.callback = callback;
    // A transparent window background leaves only the inflated layout visible.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  }

  /**
   * The byte argument is not read; this builds the same dialog as the two-argument constructor.
   */
  public DeleteDialog(Context context, DeleteCallback callback, byte unused)
  {
    super(context);
    this.context = context;
    this.callback = callback;
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Touching outside closes the dialog, and the key listener consumes the search key.
    setCanceledOnTouchOutside(true);
    setOnKeyListener(new DeleteDialogKeyListener(this));
    DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
    int i = metrics.widthPixels;
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.contentLayout = ((LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.local_book_delete_dialog, null));
    // Content is sized to the screen width in pixels, and the window is stretched to full width
    // with wrapped height.
    setContentView(this.contentLayout, new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT));
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView deleteText = (TextView)this.contentLayout.findViewById(com.obletec.web.R.id.delete);
    deleteText.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.black));
    deleteText.setPadding(0, 0, 0, 0);
    ImageView imageView = (ImageView)this.contentLayout.findViewById(com.obletec.meb.R.id.image);
    // Widths up to 320 px halve the image, 321 to 719 px use two thirds, 720 to 800 px keep the
    // intrinsic size, and above 800 px use one and a half.
    Drawable drawable = ResourceHelper.getDrawable(com.obletec.common.R.drawable.delete_image);
    // Scale the delete image to the screen width
    if (metrics.widthPixels <= 320)
    {
      imageParams.height = (drawable.getIntrinsicHeight() / 2);
      imageParams.width = (drawable.getIntrinsicWidth() / 2);
      imageView.setLayoutParams(imageParams);
    }
    else if (metrics.widthPixels < 720)
    {
      // Integer division truncates: a 90×61 image at 480 px becomes 60×40.
      imageParams.height = (2 * drawable.getIntrinsicHeight() / 3);
      imageParams.width = (2 * drawable.getIntrinsicWidth() / 3);
      imageView.setLayoutParams(imageParams);
    }
    else if (metrics.widthPixels > 800)
    {
      imageParams.height = (3 * drawable.getIntrinsicHeight() / 2);
      imageParams.width = (3 * drawable.getIntrinsicWidth() / 2);
      imageView.setLayoutParams(imageParams);
    }
    else
    {
      imageParams.height = drawable.getIntrinsicHeight();
      imageParams.width = drawable.getIntrinsicWidth();
      imageView.setLayoutParams(imageParams);
    }
    ((LinearLayout)this.contentLayout.findViewById(R.id.delete_linearlayout)).setOnClickListener(this.deleteClickListener);
  }

  /**
   * Drops the context and callback and empties the content layout. Once this has run, the dialog
   * can no longer show the confirmation or report a delete.
   */
  public final void release()
  {
    this.context = null;
    this.callback = null;
    if (this.contentLayout != null)
    {
      this.contentLayout.removeAllViews();
      this.contentLayout = null;
    }
  }

  /**
   * Receives the delete once the user has confirmed it.
   */
  public static abstract interface DeleteCallback
  {
    public abstract void onDeleteConfirmed();
  }
}
