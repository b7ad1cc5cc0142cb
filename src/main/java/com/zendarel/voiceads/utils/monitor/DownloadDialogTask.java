package com.zendarel.voiceads.utils.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.zendarel.voiceads.utils.DebugLog;
import com.zendarel.voiceads.utils.ResourceUtils;
import com.zendarel.voiceads.utils.UpdateDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Asks the user to confirm downloading url, on whichever activity is currently in front.
 */
final class DownloadDialogTask
  implements Runnable
{
  final Activity activity;
  final String url;

  DownloadDialogTask(Activity paramActivity, String paramString)
  {
    this.activity = paramActivity;
    this.url = paramString;
  }

  @Override
  public final void run()
  {
    Activity localActivity = this.activity;
    StartDownloadCallback localStartDownloadCallback = new StartDownloadCallback(this);
    // Look up the currently resumed activity; on failure the given activity is kept,
    // when no activity is resumed there is none to show the dialog on
    try
    {
      // Reads ActivityThread's private activity records by reflection and takes the first one
      // whose paused flag is false. HashMap order is undefined, so with several unpaused
      // activities the pick is arbitrary.
      Class localClass = Class.forName("android.app.ActivityThread");
      Object localObject1 = localClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
      Field localField1 = localClass.getDeclaredField("mActivities");
      localField1.setAccessible(true);
      Iterator localIterator = ((HashMap)localField1.get(localObject1)).values().iterator();
      Activity localResumedActivity = null;
      while (localIterator.hasNext())
      {
        Object localObject2 = localIterator.next();
        Class localClass2 = localObject2.getClass();
        Field localField2 = localClass2.getDeclaredField("paused");
        localField2.setAccessible(true);
        if (localField2.getBoolean(localObject2))
          continue;
        Field localField3 = localClass2.getDeclaredField("activity");
        localField3.setAccessible(true);
        localResumedActivity = (Activity)localField3.get(localObject2);
        break;
      }
      // Reached only when every reflective step succeeded; null here means every record was
      // paused.
      localActivity = localResumedActivity;
    }
    catch (Exception localException)
    {
    }
    try
    {
      if (localActivity == null)
        DebugLog.trace("Ad_Android_SDK", "context null");
      // The custom layout is used when the resource lookup returns a positive id; otherwise a
      // plain AlertDialog is built.
      if (ResourceUtils.getResourceId(localActivity.getApplicationContext(), "layout", "iflyad_diag_layout") > 0)
      {
        UpdateDialog.Builder localBuilder = new UpdateDialog.Builder(localActivity);
        localBuilder.setMessage(localActivity.getString(ResourceUtils.getResourceId(localActivity.getApplicationContext(), "string", "iflyad_updateTitle"))).setNegativeButton(localActivity.getString(ResourceUtils.getResourceId(localActivity.getApplicationContext(), "string", "iflyad_updateCancelButton")), new DismissClickListener()).setPositiveButton(localActivity.getString(ResourceUtils.getResourceId(localActivity.getApplicationContext(), "string", "iflyad_updateConfirmButton")), new ConfirmClickListener(localStartDownloadCallback));
        Dialog localDialog = localBuilder.create();
        // Outside taps don't dismiss, so the user has to choose with a button.
        localDialog.setCanceledOnTouchOutside(false);
        localDialog.show();
      }
      else
      {
        // Fallback dialog with built-in text, used when the host app has no custom layout.
        AlertDialog localAlertDialog = new AlertDialog.Builder(localActivity).setMessage("确认下载？").setPositiveButton("下载", new PositiveClickListener(localStartDownloadCallback)).setNegativeButton("取消", new CancelClickListener()).create();
        localAlertDialog.setCanceledOnTouchOutside(false);
        localAlertDialog.show();
      }
    }
    catch (Exception localException)
    {
    }
  }
}
