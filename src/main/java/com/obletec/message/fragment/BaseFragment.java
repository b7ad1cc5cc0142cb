/*
 * Base for fragments that load lazily: setUserVisibleHint keeps visibleToUser current and calls
 * loadData whenever the fragment becomes visible, and subclasses check viewCreated and dataLoaded
 * themselves. onCreate, onStart and onPause report the concrete class name to tracing and
 * fragment-session statistics.
 */
package com.obletec.message.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public abstract class BaseFragment extends Fragment {
	protected boolean visibleToUser;
	protected boolean dataLoaded;
	protected boolean viewCreated = false;

	/**
	 * Records whether the fragment is visible and loads data once it is shown.
	 * 
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// loadData runs on every change to visible, not only the first. The hint can arrive before
		// onCreateView, so a subclass must check viewCreated before touching its views.
		if (isVisibleToUser) {
			visibleToUser = true;
			loadData();
		} else {
			visibleToUser = false;
		}
	}

	protected abstract void loadData();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	/**
	 * Over FragmentSession statistics
	 */
	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionStopped(
				getClass().getName(), isVisible());
		super.onPause();

	}

	/**
	 * When open FragmentSession Statistics
	 */
	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(
				getClass().getName());
		super.onStart();
	}
}
