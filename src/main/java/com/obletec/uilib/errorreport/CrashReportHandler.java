/*
 * Handles an uncaught exception by printing its stack trace to standard error and opening
 * BugReportActivity from the current activity, with the trace in the fbreader.stacktrace extra. It
 * then finishes that activity and ends the process with exit status 10.
 */
package com.obletec.uilib.errorreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obletec.uilib.activity.ActivityStack;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
	 	CrashReportHandler.getStackTraceString(throwable);
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		System.err.println(writer);
		// The report screen is started before killProcess below, which ends this process.
		Context context = ActivityStack.getInstance().getCurrentActivity();
		Intent intent = new Intent(context, BugReportActivity.class);
		intent.putExtra("fbreader.stacktrace", writer.toString());
		context.startActivity(intent);
		if(context instanceof Activity) {
			((Activity) context).finish();
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	public static String getStackTraceString(Throwable throwable) {
     	StringBuffer buffer = new StringBuffer();
    	StringWriter stringWriter = new StringWriter();
    	PrintWriter printWriter = new PrintWriter(stringWriter);

    	throwable.printStackTrace(printWriter);
    	// After the full trace, the cause chain is walked and each cause is printed again on its
    	// own, so the text holds the outer trace followed by every cause's trace.
    	for(Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
	    	cause.printStackTrace(printWriter);
    	}

    	printWriter.close();
   		buffer.append(stringWriter.toString());
    	return buffer.toString();
	}
}
