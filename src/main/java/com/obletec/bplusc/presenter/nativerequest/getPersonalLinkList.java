package com.obletec.bplusc.presenter.nativerequest;

/**
 * Asks for the links of the personal pages; the answer (Response.GetPersonalLinkListRsp.LinkList)
 * holds a Link (type, description, url) for each.
 */
public class getPersonalLinkList extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public getPersonalLinkList() {
		super("GetPersonalLinkListReq");
	}
}
