/*
 * Shares one static executor for background work: one core thread, extra threads up to five only
 * once the 1000-slot queue is full, and idle extra threads kept for 1000 seconds.
 */
package com.obletec.bi.pool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {
	
	public static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(1000);
	
	private static ThreadFactory threadFactory = new NamedThreadFactory();

	
	public static ThreadPoolExecutor executor =  new ThreadPoolExecutor(1, 5, 
				 1000L, TimeUnit.SECONDS, 
				 workQueue, 
				 threadFactory);
	
	/**
	 * If the queue is full and five threads are busy, the executor's default policy throws
	 * RejectedExecutionException to the caller.
	 */
	public static void execute(Runnable runnable){
		executor.execute(runnable);
	}
	
	
}
