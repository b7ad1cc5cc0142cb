package com.neusoft.html.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 所支持的功能注册表
 */
public final class InteractionRegistry {

	/** 已注册的功能列表 */
	public static final List registered = new ArrayList();
	
	/**
	 * 查询是否已注册该功能
	 * @param type 功能类型
	 * @return true/false
	 */
	public static boolean contains(InteractionType type) {
		return registered.contains(type);
	}
	
	/**
	 * 注册功能
	 * @param type 功能类型
	 */
	public static void register(InteractionType type) {
		// Registering a type twice has no effect; each type is listed at most once.
		if (!registered.contains(type)) {
			registered.add(type);
		}
	}
}
