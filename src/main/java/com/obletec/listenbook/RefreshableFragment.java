/*
 * Base fragment that reports its lifecycle to the NBS tracing library under the concrete
 * subclass's class name, so each subclass is tracked separately.
 */
package com.obletec.listenbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public abstract class RefreshableFragment extends Fragment  {
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        NBSTraceEngine.startTracing(this.getClass().getName());
	    }

	    @Override
	    public void onPause() {
	        // The session stop is recorded before the superclass pause and passes whether the
	        // fragment was visible at that moment.
	        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), isVisible());
	        super.onPause();
	    }

	    @Override
	    public void onStart() {
	        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
	        super.onStart();
	    }
}
