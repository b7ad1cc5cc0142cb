/*
 * Starts a RecBookTask through the instrumented AsyncTask execute helper and returns code 0; the
 * parameter map is not read.
 */
package com.obletec.action;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bookshelf.task.RecBookTask;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
public final class RecBookAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
        return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		RecBookTask task = new RecBookTask();
		// The task gets an empty String array as its arguments, and the result below is built
		// right after it starts, so code 0 does not mean the task has finished.
		NBSAsyncTaskInstrumentation.execute((AsyncTask) task, new String[0]);
		return new ActionResultBuilder().setCode(0).setMessage("rec book task complete").setData(null).setExtra("").build();
	}
}
