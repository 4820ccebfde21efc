/*
 * Builds thread pools with the core-thread timeout set in the same call, and supplies a factory
 * for numbered daemon threads.
 */
package com.beltador.gamelib.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {

    /**
     * The maximum size comes before the core size here, the reverse of the ThreadPoolExecutor
     * constructor it feeds. A core size above the maximum makes that constructor throw.
     */
    public static ThreadPoolExecutor newExecutor(int maximumPoolSize, int corePoolSize, long keepAliveTime, TimeUnit unit,
                                                 BlockingQueue<Runnable> queue, ThreadFactory factory, boolean allowCoreThreadTimeOut) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, factory);
        // With true, idle core threads also end after keepAliveTime, so an idle pool can drop to
        // no threads.
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        return executor;
    }

    /**
     * Daemon threads named after the pool and numbered, so they never keep the process alive.
     */
    public static class SimpleThreadFactory implements ThreadFactory {

        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        public SimpleThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // incrementAndGet numbers from 1 and stays unique across threads, so a factory named
            // "io" makes io-1, io-2 and so on.
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
