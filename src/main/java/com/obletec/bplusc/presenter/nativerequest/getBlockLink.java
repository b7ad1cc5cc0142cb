package com.obletec.bplusc.presenter.nativerequest;

/**
 * Asks for the page of a block of the book store (its type and object id); the answer
 * (Response.GetBlockLinkRsp) holds its url.
 */
public class getBlockLink extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public getBlockLink() {
		super("GetBlockLinkReq", "type", "objectId");
	}
}
