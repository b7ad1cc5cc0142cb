/*
 * Unchecked exception that carries an optional string error code alongside the usual message and
 * cause.
 */
package com.cmcc.migusso.sdk.auth;

/**
 * 异常类
 */

public class AuthnException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the exception is built with the message-and-cause or cause-only constructor,
     * until setErrorCode assigns a value.
     */
    private String errorCode;
    

    public AuthnException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public AuthnException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
    
    public AuthnException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
    
    public AuthnException(Throwable cause) {
        super(cause);
    } 
    
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    public String getErrorCode() {
        return errorCode;
    }
    
}
