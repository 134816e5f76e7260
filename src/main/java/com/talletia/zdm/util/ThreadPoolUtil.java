/*
 * Shares one cached thread pool, created when the class loads, which starts threads on demand and
 * reuses idle ones.
 */
package com.talletia.zdm.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static ExecutorService execThread = Executors.newCachedThreadPool();
    private ThreadPoolUtil(){};

    public static ExecutorService getInstance() {
        return execThread;
    }

}
