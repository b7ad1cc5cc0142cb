/*
 * Empty interface implemented by GexinManager; it declares no methods.
 */
package com.obletec.bplusc.gexin;

public interface GexinMarker {
	// 标记接口
}
