package com.obletec.bplusc.reader;

/**
 * The container of a reader's pages, as a reader that lays its pages out itself keeps it.
 */
public final class PageContainer {
}
