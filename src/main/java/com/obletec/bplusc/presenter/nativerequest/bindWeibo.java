package com.obletec.bplusc.presenter.nativerequest;

/**
 * Asks for the page that binds a Weibo account of the given type; the answer
 * (Response.BindWeiboRsp) holds its url.
 */
public class bindWeibo extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public bindWeibo() {
		super("BindWeiboReq", "type");
	}
}
