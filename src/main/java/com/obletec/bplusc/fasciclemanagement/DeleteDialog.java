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

/**
 * Bottom dialog with one delete entry. Tapping it closes this dialog and opens a confirmation,
 * whose positive action calls DeleteCallback.onDeleteConfirmed.
 */
public final class DeleteDialog
  extends AlertDialog
{
  Context context;
  protected View.OnClickListener deleteClickListener = new DeleteClickListener2(this);
  DeleteCallback callback;
  private LinearLayout contentLayout;

  /**
   * Builds the confirmation from this dialog's context, so it has to run before release() clears
   * that context. The title and line views are hidden, so only the message text shows.
   */
  static void showDeleteConfirmDialog(DeleteDialog paramDeleteDialog)
  {
    View localView = LayoutInflater.from(paramDeleteDialog.context).inflate(R.layout.bookitem_delete_dialog, null);
    ((TextView)localView.findViewById(com.obletec.reader.R.id.TitleText)).setVisibility(View.GONE);
    ((TextView)localView.findViewById(com.obletec.web.R.id.line_layout)).setVisibility(View.GONE);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.DialogText);
    localTextView1.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.black));
    localTextView1.setText(paramDeleteDialog.context.getString(com.obletec.web.R.string.delete_current_downloading));
    ReaderDialogController localReaderDialogController = new ReaderDialogController(paramDeleteDialog.context, localView).setPositiveAction(new DeleteConfirmRunnable(paramDeleteDialog));
    localReaderDialogController.getDialog().setDialogCreatedListener(new DeleteDialogCreatedListener(paramDeleteDialog));
    localReaderDialogController.show();
  }

  static void trackEvent(DeleteDialog paramDeleteDialog, String paramString1, String paramString2)
  {
    CMTrack.getInstance();
    CMTrack.logEvent(paramDeleteDialog.context, paramString1, paramString2);
  }

  public DeleteDialog(Context paramContext, DeleteCallback paramDeleteCallback)
  {
    super(paramContext);
    this.context = paramContext;
    this.callback = paramDeleteCallback;
    getWindow().setBackgroundDrawableResource(17170445);
  }

  public DeleteDialog(Context paramContext, DeleteCallback paramDeleteCallback, byte paramByte)
  {
    super(paramContext);
    this.context = paramContext;
    this.callback = paramDeleteCallback;
    getWindow().setBackgroundDrawableResource(17170445);
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setCanceledOnTouchOutside(true);
    setOnKeyListener(new DeleteDialogKeyListener(this));
    DisplayMetrics localDisplayMetrics = this.context.getResources().getDisplayMetrics();
    int i = localDisplayMetrics.widthPixels;
    // The width is the full screen width in pixels. The same params object is resized below and
    // set on the image.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.contentLayout = ((LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.local_book_delete_dialog, null));
    setContentView(this.contentLayout, new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT));
    // The window spans the screen width and wraps its content height.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView localTextView = (TextView)this.contentLayout.findViewById(com.obletec.web.R.id.delete);
    localTextView.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.black));
    localTextView.setPadding(0, 0, 0, 0);
    ImageView localImageView = (ImageView)this.contentLayout.findViewById(com.obletec.meb.R.id.image);
    Drawable localDrawable = ResourceHelper.getDrawable(com.obletec.common.R.drawable.delete_image);
    // Scale the delete image to the screen width
    if (localDisplayMetrics.widthPixels <= 320)
    {
      // Up to 320 px wide halves the image, below 720 uses two thirds, 720 to 800 keeps the
      // intrinsic size, and above 800 uses one and a half. A 90 px image becomes 45, 60, 90 or
      // 135, with integer division rounding down.
      localLayoutParams.height = (localDrawable.getIntrinsicHeight() / 2);
      localLayoutParams.width = (localDrawable.getIntrinsicWidth() / 2);
      localImageView.setLayoutParams(localLayoutParams);
    }
    else if (localDisplayMetrics.widthPixels < 720)
    {
      localLayoutParams.height = (2 * localDrawable.getIntrinsicHeight() / 3);
      localLayoutParams.width = (2 * localDrawable.getIntrinsicWidth() / 3);
      localImageView.setLayoutParams(localLayoutParams);
    }
    else if (localDisplayMetrics.widthPixels > 800)
    {
      localLayoutParams.height = (3 * localDrawable.getIntrinsicHeight() / 2);
      localLayoutParams.width = (3 * localDrawable.getIntrinsicWidth() / 2);
      localImageView.setLayoutParams(localLayoutParams);
    }
    else
    {
      localLayoutParams.height = localDrawable.getIntrinsicHeight();
      localLayoutParams.width = localDrawable.getIntrinsicWidth();
      localImageView.setLayoutParams(localLayoutParams);
    }
    ((LinearLayout)this.contentLayout.findViewById(R.id.delete_linearlayout)).setOnClickListener(this.deleteClickListener);
  }

  /**
   * Call this only once both dialogs are finished with, because the confirmation and its positive
   * action read context and callback.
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
   * Called from the confirmation's positive action, not from the first tap on delete.
   */
  public static abstract interface DeleteCallback
  {
    public abstract void onDeleteConfirmed();
  }
}
