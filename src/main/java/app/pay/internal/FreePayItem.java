package app.pay.internal;

import java.io.Serializable;

/**
 * One amount of the password-free payment that the server offers ("miguFreePayJson"): its value,
 * and isDefault 1 for the one in force. The Migu money page gets them as "freePayList".
 */
public final class FreePayItem implements Serializable {
    public String value;
    public int isDefault;
}
