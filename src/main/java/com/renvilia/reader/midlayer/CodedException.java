package com.renvilia.reader.midlayer;

/** An exception that carries a numeric code along with its message. */
public class CodedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public CodedException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
