/*
 * Holds process-wide state in one eagerly created instance; initialized starts false and is set by
 * InitCallback.
 */
package app.pay.internal;

public final class SdkState {
    private static SdkState instance = new SdkState();
    public boolean initialized;

    private SdkState() {}

    public static SdkState getInstance() {
        return instance;
    }
}
