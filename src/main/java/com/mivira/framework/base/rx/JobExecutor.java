/*
 * A singleton Executor that hands every runnable to one ThreadPoolExecutor. The pool's daemon
 * threads are named job_executor_0, job_executor_1 and so on, numbered by a counter shared across
 * the factory.
 */
package com.mivira.framework.base.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool for background jobs.
 */
public class JobExecutor implements Executor {

    public static final JobExecutor INSTANCE = new JobExecutor();

    private final ThreadPoolExecutor threadPoolExecutor;

    private JobExecutor() {
        final AtomicInteger counter = new AtomicInteger();
        ThreadFactory threadFactory = runnable -> {
            Thread thread = new Thread(runnable, "job_executor_" + counter.getAndIncrement());
            // Daemon threads don't keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        };
        // The queue is unbounded, so jobs beyond the 3 running ones wait in it. ThreadPoolExecutor
        // only adds threads past the core size when the queue refuses a task.
        threadPoolExecutor = new ThreadPoolExecutor(3, 5, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactory);
    }

    @Override
    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
