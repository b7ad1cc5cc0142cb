/*
 * Response holder whose code and message both default to empty strings.
 */
package com.obletec.bplusc.presenter.model;

public class SubscribeContentRsp {
    public String responseCode = "";
    public  String responseMessage = "";
}
