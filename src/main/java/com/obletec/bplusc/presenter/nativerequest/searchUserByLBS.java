package com.obletec.bplusc.presenter.nativerequest;

/**
 * Finds the users near a place: latitude, longitude, the time of the search, and the page (start, count).
 */
public class searchUserByLBS extends ParamsRequest {
	private static final long serialVersionUID = 1L;

	public searchUserByLBS() {
		super("SearchUserByLBSReq", "latitude", "longitude", "uploadTime", "start", "count");
	}
}
