/*
 * Delayed step of ConfirmClickListener: reads that listener's callback and calls onConfirm after
 * the dialog is already dismissed.
 */
package app.pay.internal;

final class ConfirmRunnable
        implements Runnable {
    private ConfirmClickListener listener;

    ConfirmRunnable(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.callback.onConfirm();
    }
}
