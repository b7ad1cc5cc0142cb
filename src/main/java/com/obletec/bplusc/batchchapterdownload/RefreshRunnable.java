package com.obletec.bplusc.batchchapterdownload;

final class RefreshRunnable implements Runnable {

	final XExpandableListView owner;

	RefreshRunnable(XExpandableListView owner) {

		this.owner = owner;
	}

	public final void run() {
		// The two owner routines run in this order, and the footer is hidden last.
		XExpandableListView.access$5500(owner);
		XExpandableListView.access$5600(owner);
		owner.smoothHideFooter();
	}
}
