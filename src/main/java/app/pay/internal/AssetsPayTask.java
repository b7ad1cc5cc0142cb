/*
 * A pay-channel entry tied to an AssetsManageActivity; selecting it calls
 * AssetsManageActivity.unbindAsset on that activity with "AP" and 11.
 */
package app.pay.internal;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

public final class AssetsPayTask
  extends PayChannelItem
{
  /**
   * Activity passed to unbindAsset on selection.
   */
  private AssetsManageActivity activity;
  
  public AssetsPayTask(AssetsManageActivity activity, Context context, int firstValue, int secondValue, String text)
  {
    super(context, firstValue, secondValue, text);
    this.activity = activity;
  }
  
  @Override
  public final void select()
  {
    AssetsManageActivity.unbindAsset(this.activity, "AP", 11);
  }
}
