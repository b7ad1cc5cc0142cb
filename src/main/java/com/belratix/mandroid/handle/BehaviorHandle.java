/*
 * Keeps started behavior events in a concurrent map keyed by each event's key. A matching end call
 * removes the event, stamps its end time and submits it to EventUploader. getInstance creates the
 * shared instance lazily.
 */
package com.belratix.mandroid.handle;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.event.BehaviorEvent;
import com.belratix.mandroid.task.EventUploader;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 处理行为事件，事件完成后提交EventUploader。
 *
 * @see BehaviorEvent
 */
public class BehaviorHandle extends TObject {

	protected static BehaviorHandle instance = null;

	/** 保存事件的键值对 */
	private Map behaviorRegMap = null;

	public BehaviorHandle() {
		behaviorRegMap = new ConcurrentHashMap();
	}

	public final void addBehavior(BehaviorEvent behavior) {
		// An event with an existing key replaces the earlier one, which is then never submitted.
		behaviorRegMap.put(behavior.getKey(), behavior);
	}

	private BehaviorEvent endBehavior(String key) {
		BehaviorEvent b = null;
		try {
			if (behaviorRegMap.containsKey(key)) {
				b = (BehaviorEvent) behaviorRegMap.remove(key);
				b.setEndTime(System.currentTimeMillis());
			} else {
				b = null;
			}
		} catch (Throwable t) {
			DebugLog.log("BehaviorHandle之endBehavior异常:" + t);
		}
		return b;
	}

	public final void endBehavior(String behaviorType, String name) {
		// An end call with no pending key gets null back and submits nothing.
		BehaviorEvent be = endBehavior(BehaviorEvent.buildKey(behaviorType,
				name));
		if (be != null)
			EventUploader.submit(be);
	}

	public static synchronized BehaviorHandle getInstance() {
		if (instance == null) {
			instance = new BehaviorHandle();
		}
		return instance;
	}

}
