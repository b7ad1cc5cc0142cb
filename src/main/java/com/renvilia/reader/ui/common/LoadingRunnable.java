package com.renvilia.reader.ui.common;

/**
 * Posted by LoadingHintView.startAnimation: starts the spinning circle of its centre view once the
 * view is laid out.
 */
final class LoadingRunnable implements Runnable {
    private final LoadingHintView view;

    LoadingRunnable(LoadingHintView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.centerView != null) {
            view.centerView.startLoading();
        }
    }
}
