/*
 * Holds an SDK type code in a public static, non-final field.
 */
package com.zendarel.unionsdk.consts;

public class ShellType {
	public static String SDK_TYPE = "S102";
}
