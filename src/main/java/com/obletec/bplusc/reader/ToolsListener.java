package com.obletec.bplusc.reader;

/**
 * The reader behind a tools bar, set through the bar's setToolsListener: the bar's buttons are
 * reported as for a BottomBarListener.
 */
public interface ToolsListener extends BottomBarListener {
}
