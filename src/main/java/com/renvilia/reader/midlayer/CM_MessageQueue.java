/*
 * Keeps one process-wide priority queue of CM_Message objects: producers add with appendMessage
 * and a consumer takes the head with getMessage, which never waits. The constructor creates the
 * queue, so Instance() must run before any static method is used.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.ui.NLog;

import java.util.concurrent.PriorityBlockingQueue;

/**
 *    消息队列类。
 *    实现将消息追加到队列中；运行时从队列中获取消息的功能。
 */
public class CM_MessageQueue
{
	private static PriorityBlockingQueue<CM_Message> MsgQueue;
	
	/**
	 * 构造消息队列对象。
	 */
	public CM_MessageQueue() {

		MsgQueue = new PriorityBlockingQueue<CM_Message>();
	}

	private static CM_MessageQueue self_ = null;
	public static synchronized CM_MessageQueue Instance()
	{
		if(self_ == null)
		{
			self_ = new CM_MessageQueue();
		}
		return self_;
	}
	public static boolean isEmpty()
	{
		return MsgQueue.isEmpty();
	}
	/**
	 * 将消息追加到队列中
	 * @param msg 需要追加的消息。
	 */
	public static boolean appendMessage(CM_Message msg) {
		// The queue is unbounded, so put never blocks and the method always returns true; order
		// follows CM_Message's natural ordering.
		MsgQueue.put(msg);
		return true;
	}
	/**
	 * 从消息队列中取出优先级最高的一条消息，不阻塞。
	 * @return 如果队列中有消息，返回该消息；否则返回null。
	 */
	public static synchronized CM_Message getMessage()
	{
		CM_Message msg = null;
		
		msg = MsgQueue.poll();
		if (msg != null)
		{
			NLog.d("zhangning","CM_Message Priority: "+ msg.priority);
		}

		return msg;
	}
	/**
	 * 清空消息队列。
	 */
	public static void removeMessage()
	{
		MsgQueue.clear();
	}

}
