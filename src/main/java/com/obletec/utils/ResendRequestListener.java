package com.obletec.utils;

/** The resend listener (ResendListener) under the name some callers use. */
public interface ResendRequestListener extends ResendListener {
}
