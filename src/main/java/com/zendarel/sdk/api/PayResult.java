/*
 * Result codes and status strings for payment callbacks; MiguSdk reports failures with code 2
 * (FAILED) and ERROR_VALIDATION.
 */
package com.zendarel.sdk.api;

public class PayResult {
    public static final int FAILED = 2;
    public static final int CANCELLED = 3;
    public static final int NONE = 0;
    public static final int SUCCESS = 1;

    public static class StatusCode {
        /**
         * Every code starting with ERROR_NETWORK_PREFIX also starts with this shorter prefix, so a
         * classifier needs to test the longer prefix first.
         */
        public static final String ERROR_CLIENT_PREFIX = "CT";
        public static final String ERROR_NETWORK_PREFIX = "CTN";
        public static final String SUCCESS_COMMON = "0";
        public static final String SUCCESS_SELF = "A00001";
        public static final String ERROR_VALIDATION = "CT0002";
        public static final String ERROR_NETWORK = "CT0003";
        public static final String ERROR_INTERNAL_SERVER = "CT0005";
        public static final String SEND_MSG_FAIL = "CT0008";
        public static final String ERROR_CHARGE_TYPE = "CT0010";
        public static final String CANCEL_PAY = "CT0004";
        public static final String CANNOT_GETLOCALTEL = "CT0007";
    }
}
