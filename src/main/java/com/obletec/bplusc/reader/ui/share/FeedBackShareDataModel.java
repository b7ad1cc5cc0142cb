package com.obletec.bplusc.reader.ui.share;

/**
 * The feedback share a web page has open; the page only keeps and drops it.
 */
public final class FeedBackShareDataModel {
}
