package com.pelrolor.govpn.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small pool for background tasks such as the server pings.
 */
public class ThreadPoolManager {
    public static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private ThreadPoolManager() {
    }

    public void addTask(String tag, Runnable task) {
        LogUtils.p("ThreadPoolManager", "addTask " + tag);
        executor.execute(task);
    }
}
