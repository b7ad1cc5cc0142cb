/*
 * Runnable run on the UI thread that asks the user to confirm a download of its URL. It first
 * looks up a resumed activity through reflection on the framework's ActivityThread. If an
 * "iflyad_diag_layout" layout resource exists, it shows an UpdateDialog built from named string
 * resources; otherwise it shows a plain AlertDialog with fixed text. Confirming runs a
 * StartDownloadCallback holding this task, so the download uses the activity and URL given at
 * construction, not the looked-up activity.
 */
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

final class DownloadDialogTask
  implements Runnable
{
  final Activity activity;
  final String url;

  DownloadDialogTask(Activity activity, String url)
  {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public final void run()
  {
    Activity target = this.activity;
    StartDownloadCallback downloadCallback = new StartDownloadCallback(this);
    // Look up the currently resumed activity; on failure the given activity is kept,
    // when no activity is resumed there is none to show the dialog on
    try
    {
      Class activityThreadClass = Class.forName("android.app.ActivityThread");
      // currentActivityThread is static, so it is invoked with a null receiver.
      Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
      Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
      activitiesField.setAccessible(true);
      Iterator records = ((HashMap)activitiesField.get(activityThread)).values().iterator();
      Activity resumedActivity = null;
      while (records.hasNext())
      {
        Object record = records.next();
        Class recordClass = record.getClass();
        Field pausedField = recordClass.getDeclaredField("paused");
        pausedField.setAccessible(true);
        // The first record that is not paused is used. HashMap iteration order is unspecified, so
        // when several records are resumed the one picked is arbitrary.
        if (pausedField.getBoolean(record))
          continue;
        Field activityField = recordClass.getDeclaredField("activity");
        activityField.setAccessible(true);
        resumedActivity = (Activity)activityField.get(record);
        break;
      }
      target = resumedActivity;
    }
    catch (Exception e)
    {
    }
    try
    {
      if (target == null)
        DebugLog.trace("Ad_Android_SDK", "context null");
      // A positive resource id means the layout exists, which selects the custom dialog.
      if (ResourceUtils.getResourceId(target.getApplicationContext(), "layout", "iflyad_diag_layout") > 0)
      {
        UpdateDialog.Builder builder = new UpdateDialog.Builder(target);
        builder.setMessage(target.getString(ResourceUtils.getResourceId(target.getApplicationContext(), "string", "iflyad_updateTitle"))).setNegativeButton(target.getString(ResourceUtils.getResourceId(target.getApplicationContext(), "string", "iflyad_updateCancelButton")), new DismissClickListener()).setPositiveButton(target.getString(ResourceUtils.getResourceId(target.getApplicationContext(), "string", "iflyad_updateConfirmButton")), new ConfirmClickListener(downloadCallback));
        Dialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
      }
      else
      {
        // In this fallback dialog the positive button starts the download and confirms the shared
        // callback, and the negative button cancels that callback.
        AlertDialog alertDialog = new AlertDialog.Builder(target).setMessage("确认下载？").setPositiveButton("下载", new PositiveClickListener(downloadCallback)).setNegativeButton("取消", new CancelClickListener()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
      }
    }
    catch (Exception e)
    {
    }
  }
}
