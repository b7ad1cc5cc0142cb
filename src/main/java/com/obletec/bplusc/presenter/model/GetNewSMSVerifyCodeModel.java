/*
 * Maps a GetNewSMSVerifyCodeRsp XML element to a session id and a pass id, and defines value
 * equality over both.
 */
package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetNewSMSVerifyCodeRsp", strict = false)
public class GetNewSMSVerifyCodeModel extends AbsModel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 验证会话ID
	 */
	@Element(name = "sessionId", required = false)
	public String mSessionId;
	
	/**
	 * 认证流水号
	 */
	@Element(name = "passId", required = false)
	public String mPassId;

	/**
	 * Combines both ids with the 31 multiplier; with both null the result is 31 * (31 * 1 + 0) + 0
	 * = 961, and objects equal under equals always hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mSessionId == null) ? 0 : mSessionId.hashCode());
		result = prime * result + ((mPassId == null) ? 0 : mPassId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison keeps subclasses from being equal to this class.
		if (getClass() != obj.getClass())
			return false;
		GetNewSMSVerifyCodeModel other = (GetNewSMSVerifyCodeModel) obj;
		if (mSessionId == null)
		{
			if (other.mSessionId != null)
				return false;
		}
		else if (!mSessionId.equals(other.mSessionId))
			return false;
		// Both ids must match, with null equal only to null.
		if (mPassId == null)
		{
			if (other.mPassId != null)
				return false;
		}
		else if (!mPassId.equals(other.mPassId))
			return false;
		return true;
	}

}
