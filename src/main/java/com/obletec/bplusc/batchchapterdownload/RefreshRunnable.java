package com.obletec.bplusc.batchchapterdownload;

final class RefreshRunnable implements Runnable {

	final XExpandableListView owner;

	RefreshRunnable(XExpandableListView owner) {

		this.owner = owner;
	}

	public final void run() {
		// The posted hint and the loading state are cleared, and the footer is hidden last.
		owner.mFooterPosted = false;
		owner.mIsLoading = false;
		owner.smoothHideFooter();
	}
}
