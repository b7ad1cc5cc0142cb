/*
 * Empty interface that declares no methods, so implementing it adds nothing.
 */
package com.obletec.uilib.view.observescrollableview;

public interface ObservableScrollable {
}
