package com.obletec.bplusc.presenter;

/**
 * A request a screen holds while it runs, and releases when it closes so that no answer reaches
 * the screen afterwards.
 */
public interface Presenter {

    void release();
}
