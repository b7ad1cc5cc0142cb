/*
 * Creates the pool threads, naming each with a fixed prefix and a counter that starts at 0 and
 * goes up by one per thread.
 */
package com.obletec.bi.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

//为线程池中的线程按序号命名
final class NamedThreadFactory implements ThreadFactory {  
    /**
     * Atomic, so concurrent newThread calls still get distinct numbers.
     */
    private final AtomicInteger counter = new AtomicInteger();  
     
    @Override
    public final Thread newThread(Runnable runnable) {  
        String threadName = "myThreadPool thread:" + counter.getAndIncrement();  
        return new Thread(runnable, threadName);  
    }  
}
