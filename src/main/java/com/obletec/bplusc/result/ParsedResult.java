package com.obletec.bplusc.result;

/**
 * A result of the sign-in SDK's pages: its code ("0000" for success) and its message.
 */
public final class ParsedResult {

    public String code = "";

    public String message = "";
}
