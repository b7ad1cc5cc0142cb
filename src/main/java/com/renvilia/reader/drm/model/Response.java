/*
 * Holds a network reply: status, body bytes, result code, request sign and returned headers.
 */
package com.renvilia.reader.drm.model;

public class Response {
    public int status;
    public byte[] data;
    public Request request;
    public String resultcode;
    public int sign;//表明回应的是哪个请求
    public String[] backHeads;//需要的Header
    public int httpResponseCode=0;
}
