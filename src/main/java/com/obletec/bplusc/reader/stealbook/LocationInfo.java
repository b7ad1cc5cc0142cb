/*
 * Serializable holder for one text value, with no other state or behavior.
 */
package com.obletec.bplusc.reader.stealbook;

import java.io.Serializable;

public final class LocationInfo implements Serializable {
	public String text;
}
