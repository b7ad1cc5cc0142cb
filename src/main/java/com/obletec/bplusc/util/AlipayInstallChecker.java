package com.obletec.bplusc.util;

/**
 * The installed-app check (com.obletec.bplusc.common.AlipayInstallChecker) under the name these
 * callers use.
 */
public class AlipayInstallChecker extends com.obletec.bplusc.common.AlipayInstallChecker {
}
