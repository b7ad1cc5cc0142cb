package com.obletec.bplusc.reader;

/**
 * Touch handling that a reader may attach to its pages; a reader without one (the field left
 * null) handles its touches itself.
 */
public final class PageTouchHelper {
}
