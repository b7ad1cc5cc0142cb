package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * A page view that follows the lifecycle of the fragment holding it.
 */
public interface LifecycleView {
    public void onPageResume();

    public void onPagePause();

    public void onPageDestroy();
}
