package com.meldadex.code.retrofitok.net;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread on a small shared pool.
 */
public class BackgroundExecutor implements Executor {

    /**
     * Each instance owns its own three-thread pool; tasks beyond three wait in an unbounded queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
