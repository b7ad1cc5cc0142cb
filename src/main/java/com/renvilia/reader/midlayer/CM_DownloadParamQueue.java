/*
 * FIFO of download requests, plus a parallel URL list so contain can tell whether a URL is queued;
 * append, get and clear update both together under the object lock.
 */
package com.renvilia.reader.midlayer;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class CM_DownloadParamQueue {
	private Queue<CM_DownloadParam> ParamQueue;
	private Vector<String> tasks;
	
	public CM_DownloadParamQueue()
	{
		ParamQueue = new LinkedList<CM_DownloadParam>();
		tasks = new Vector<String>();
	}
	
	public boolean isEmpty()
	{
		return ParamQueue.isEmpty();
	}
	
	public synchronized boolean appendParam(CM_DownloadParam msg)
	{
		boolean ret = ParamQueue.add(msg);
		tasks.add(msg.url);
		return ret;
	}
	
	public synchronized CM_DownloadParam getParam()
	{
		// Call only when not empty, since the polled element's url is read; Vector.remove drops
		// one matching URL, so a URL queued twice still counts until both copies are taken.
		CM_DownloadParam msg = ParamQueue.poll();
		tasks.remove(msg.url);
		return msg;
	}
	
	public synchronized void clear()
	{
		ParamQueue.clear();
		tasks.clear();
	}
	
	public int size()
	{
		return ParamQueue.size();
	}
	
	public boolean contain(String url)
	{
		return tasks.contains(url);
	}
}
