/*
 * Lazily created singleton that flattens a user-info response's name/value parameter list into a
 * Hashtable and reads two entries out of it. parseUserInfo rebuilds the public map on each call,
 * then refreshes visitCount and the new-message flag from it; setHasNewMsg lets callers overwrite
 * the flag directly.
 */
package com.obletec.bplusc.login;

import com.obletec.mypage.net.model.GetUserInfoRsp;
import com.obletec.mypage.net.model.Parameter;

import java.util.Hashtable;
import java.util.List;

public final class UserInfoParser {
	private static UserInfoParser instance = null;

	private UserInfoParser() {

	}

	public static UserInfoParser getInstance() {
		if (instance == null) {
			instance = new UserInfoParser();
		}
		return instance;
	}

	public Hashtable<String, String> userInfoMap = null;

	public int visitCount;

	/**
	 * 是否有新消息的标志0/1
	 */
	private String hasNewMsg = "0";

	public final Hashtable<String, String> parseUserInfo(GetUserInfoRsp response) {
		try {
			// A new map replaces the previous one on each call, so a null response yields an empty
			// map rather than stale entries.
			userInfoMap = new Hashtable<String, String>();
			if (response != null) {
				if (response.getUserInfo() != null && response.getUserInfo().getParameterList() != null) {
					List<Parameter> list = response.getUserInfo().getParameterList();
					if (list != null) {
						for (int idx = 0; idx < list.size(); idx++) {
							Parameter param = list.get(idx);
							if (param != null) {
								String name = param.getName();
								String value = param.getValue();
								// Hashtable rejects null keys and values, so pairs with either
								// part missing are skipped; a repeated name keeps the last value.
								if (name != null && value != null) {
									userInfoMap.put(name, value);
								}
							}
						}
					}
				}
			}

			// 保存回访客户的数量
			if (userInfoMap != null) {
				String visitCountStr = userInfoMap.get("visitCount");
				if (visitCountStr != null) {
					try {
						// A non-numeric value such as "abc" is caught and printed, and a missing
						// key skips parsing; either way visitCount keeps its previous value.
						visitCount = Integer.parseInt(visitCountStr);
					} catch (Exception ne) {
						ne.printStackTrace();
					}
				}
			}
			new StringBuilder("[UserInfoParser] parseVisitCount() visitCount = ").append(visitCount);

			// 保存是否有新消息的标识
			if (userInfoMap != null) {
				// The flag is overwritten even when the key is absent, and becomes null rather
				// than "0" in that case.
				hasNewMsg = userInfoMap.get("hasNewMsg");
			}
			new StringBuilder("[UserInfoParser] parseHasNewMsg() hasNewMsg = ").append(hasNewMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfoMap;
	}

	public final void setHasNewMsg(String hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}
}
