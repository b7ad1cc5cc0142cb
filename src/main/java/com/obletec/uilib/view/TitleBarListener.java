package com.obletec.uilib.view;

/** TitleBarCallback, the clicks of CMTitleBar, under the name that the activities implement. */
public interface TitleBarListener extends TitleBarCallback {
}
