/*
 * Abstract work unit: subclasses implement execute, while onCancel and onError default to no-ops.
 */
package com.obletec.reader.callback;

public abstract class ReaderTask {
    public abstract void execute();
    public void onCancel() {}
    public void onError(String errorMessage) {}
}
