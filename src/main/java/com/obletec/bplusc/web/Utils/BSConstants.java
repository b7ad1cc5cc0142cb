/*
 * Integer result codes shared by callers; codes 1 to 4 run in order, while the one-time payment
 * code stands apart at 100.
 */
package com.obletec.bplusc.web.Utils;

public class BSConstants {
	
	/** 表示取消 */
    public static final int RESULT_CANCEL = 1;
    /** 表示继续 */
    public static final int RESULT_OK = 2;
    /** 表示出错 */
    public static final int RESULT_ERROR = 3;
    /** 表示继续 */
    public static final int RESULT_CONTINUEAFTERCHARGE = 4;
    /** 使用一次支付 */
    public static final int RESULT_CATALOGPAY = 100;
}
