package com.obletec.bplusc.presenter.nativerequest;

/**
 * Asks for a verify code image.
 */
public class getVerifyImage extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public getVerifyImage() {
		super("GetVerifyImageReq", "type", "accountName");
	}
}
