/*
 * A Callable that can be told to stop and can wrap itself as a RunnableFuture.
 */
package com.talletia.zdm.engine.session.dl.meta;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

/**
 * 可取消的Task定义类.
 */
interface CancellableTask<T> extends Callable<T> {
    void cancel();

    RunnableFuture<T> newTask();
}
