/*
 * Welcome page callbacks: confirming shows the activity's main content, and skipping hands off to
 * the activity's own skip handling.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 欢迎页跳过监听
 * 
 */
final class WelcomePageListener implements WelcomePageFragment.Listener {
	
	final LocalMainActivity activity;
	
	WelcomePageListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}
	
	@Override
	public void onConfirm() {
		activity.showMainContent();
	}

	@Override
	public void onSkip() {
		activity.skipWelcomePage();
	}
}
