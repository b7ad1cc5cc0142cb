/*
 * Runs the auto-hide on the main thread once ComicHideTimerTask posts it. It dismisses the
 * brightness dialog if that dialog is showing, then hides the tools bar.
 */
package com.obletec.bplusc.reader.comic;

// 以下类定为延时处理实现类
final class HideDialogRunnable implements Runnable {
	/**
	 * Timer对象
	 */
	final ComicHideTimerTask hideTask;

	/**
	 * 隐藏Dialog操作对象
	 */
	HideDialogRunnable(ComicHideTimerTask hideTask) {
		this.hideTask = hideTask;
	}

	@Override
	public final void run() {
		// 隐藏对话框
		if (hideTask.reader.brightnessDialog != null
				&& hideTask.reader.brightnessDialog.isShowing()) {
			hideTask.reader.brightnessDialog.dismiss();
		}
		// 隐藏快捷操作栏
		hideTask.reader.hideToolsBar();
	}
}
