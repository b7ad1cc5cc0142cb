package com.android.volley;

import java.util.Map;

/**
 * Holds one HTTP response: the status code, the raw body bytes, the body as text and the headers.
 * The setters store the references they are given as they are, with no checks, so any field stays
 * null until it is set.
 */
public class ResponseResult {
    private int rspStatusCode;
    private byte[] rspByteArray;
    private String rspStr;
    private Map<String, String> rspHeader;

    public int getRspStatusCode() {
        return rspStatusCode;
    }

    public void setRspStatusCode(int rspStatusCode) {
        this.rspStatusCode = rspStatusCode;
    }

    public byte[] getRspByteArray() {
        return rspByteArray;
    }

    public void setRspByteArray(byte[] rspByteArray) {
        this.rspByteArray = rspByteArray;
    }

    public String getRspStr() {
        return rspStr;
    }

    public void setRspStr(String rspStr) {
        this.rspStr = rspStr;
    }

    public Map<String, String> getRspHeader() {
        return rspHeader;
    }

    public void setRspHeader(Map<String, String> rspHeader) {
        this.rspHeader = rspHeader;
    }

}
