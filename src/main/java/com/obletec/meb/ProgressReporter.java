package com.obletec.meb;

/**
 * <p>
 * Callback receiving a String or an Object together with a message.
 * </p>
 */
public interface ProgressReporter {
    void notifyString(final String title, final String msg);

    void notifyObject(final Object title, final String msg);
}
