/*
 * Holds boxed Boolean constants equal to Boolean.TRUE and Boolean.FALSE.
 */
package com.obletec.network.download.config;

public final class DownloadFlags {

    public static final Boolean TRUE_VALUE = Boolean.TRUE;

    public static final Boolean FALSE_VALUE = Boolean.FALSE;

}
