/*
 * Holds a fixed SDK type code that other code can read.
 */
package com.zendarel.unionsdk.consts;

public class AmberType {
	public static final String SDK_TYPE = "A100";
}
