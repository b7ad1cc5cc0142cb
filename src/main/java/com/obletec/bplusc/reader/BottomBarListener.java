package com.obletec.bplusc.reader;

/**
 * The reader behind a tools bar: its bottom bar and title bar report their buttons here, keyed
 * by ReaderAction.
 */
public interface BottomBarListener extends ButtonActionListener {
}
