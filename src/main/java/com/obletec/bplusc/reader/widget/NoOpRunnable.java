/*
 * A Runnable whose run does nothing; it only keeps a reference to a bar.
 */
package com.obletec.bplusc.reader.widget;

final class NoOpRunnable implements Runnable {
	final ScrollableIndicatorBar indicatorBar;
	NoOpRunnable(ScrollableIndicatorBar v) {
		this.indicatorBar = v;
	}
    
	@Override
	public final void run() {
	}
}
