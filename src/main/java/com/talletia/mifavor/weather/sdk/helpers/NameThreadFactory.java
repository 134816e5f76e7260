/*
 * Names each new thread weather-thread-N, with N counting up from 1 per factory; the atomic
 * counter keeps names distinct under concurrent calls.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NameThreadFactory implements ThreadFactory {
  private final AtomicInteger mThreadNum = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "weather-thread-" + mThreadNum.getAndIncrement());
  }
}
