/*
 * Mutable holder for one string, read and written directly through its public field.
 */
package com.obletec.bplusc.websearch;

public final class SearchTextHolder {
    public String text;
}
