package com.renvilia.reader.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.ui.NLog;

/**
 * Home screen widget provider of the reader.
 */
public class ReaderWidgetProvider extends AppWidgetProvider {
	private static String logTag = "ReaderWidgetProvider";

	/**
	 * The service updates the widget through this component. Both strings must match the declared
	 * receiver.
	 */
	public static final ComponentName widgetComponent = new ComponentName("com.renvilia.reader.ui",
			"com.renvilia.reader.widget.ReaderWidgetProvider");

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		NLog.debug(logTag, "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		NLog.debug(logTag, "onDisabled");
		// Runs when the last widget instance is removed. Sync, service and cache are torn down; the
		// process, which the app's open screens share, is left running.
		AccountSync.stop(context);
		context.stopService(new Intent(context, ReaderWidgetService.class));
		ReaderWidgetService.clearCache();
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		NLog.debug(logTag, "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		NLog.debug(logTag, "onUpdate");
		// Starting without an action extra makes the service redraw the whole widget.
		context.startService(new Intent(context, ReaderWidgetService.class));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
