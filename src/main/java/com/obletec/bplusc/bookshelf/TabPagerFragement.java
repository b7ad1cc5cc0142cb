/*
 * Base fragment whose view comes from the subclass's createContentView(); resume, pause and
 * destroy are passed on to that view when it implements LifecycleView. The view is built again on
 * each onCreateView and kept in contentView. onDestroy notifies the view, drops the reference and
 * calls System.gc() before the superclass runs.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.reader.ui.mainscreen.LifecycleView;

public abstract class TabPagerFragement extends Fragment {
	View  contentView  ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contentView = createContentView() ;
		
		return contentView;

	}

	public abstract View createContentView() ;
	
	@Override
	public void onDestroy() {
		
		if (null != contentView) {
			if (contentView instanceof LifecycleView) {
				((LifecycleView) contentView).onPageDestroy() ;
			}
			contentView = null ;
			System.gc() ;
		}
		
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (contentView instanceof LifecycleView) {
			((LifecycleView) contentView).onPageResume() ;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if (contentView instanceof LifecycleView) {
			((LifecycleView) contentView).onPagePause() ;
		}
	}
}
