/*
 * Abstract source of tab data: an item count, an emptiness check and access to one item.
 */
package com.obletec.bplusc.controls;

public abstract class TabDataSource {

	public abstract int getCount();

	public abstract boolean isEmpty();

	public abstract Object getItem();

}
