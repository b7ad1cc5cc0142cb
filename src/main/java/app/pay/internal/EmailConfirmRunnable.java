/*
 * Delayed step of EmailConfirmClickListener that calls its callback's onConfirm once the dialog
 * has been dismissed.
 */
package app.pay.internal;

final class EmailConfirmRunnable
        implements Runnable {
    private EmailConfirmClickListener listener;

    EmailConfirmRunnable(EmailConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.callback.onConfirm();
    }
}
