/*
 * Type of the scroll web view's page-turn listener; declares no methods.
 */
package com.obletec.bplusc.reader.paper;

public interface PageTurnListener {
}
