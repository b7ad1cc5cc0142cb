package com.neusoft.html.view.gestrue;

/**
 * Hears the picture viewer: when it is closed, and when the note under the picture is to be shown
 * or hidden.
 */
public interface GestrueViewObserver {

    void dismiss();

    void showImgNote();

    void disImgNote();
}
