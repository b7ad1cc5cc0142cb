/*
 * Runnable that calls MiguAuthClient.sendCommand35 for the stored client each time it runs.
 */
package app.pay.internal;

final class TokenFetchRetryRunnable implements Runnable {
    private MiguAuthClient fetcher;

    TokenFetchRetryRunnable(MiguAuthClient fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        MiguAuthClient.sendCommand35(this.fetcher);
    }
}
