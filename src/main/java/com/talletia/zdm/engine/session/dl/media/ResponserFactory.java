/*
 * createResponser reads a retry count, a total time budget and an optional HTTP proxy from the
 * configuration, then calls runCheckDDTimeoutTask. That method runs two tasks on its own thread
 * pool. The connect task keeps trying and sleeps total/count ms after each failure. The watchdog
 * cancels it if no success token reaches a one-slot queue within the total time. The caller blocks
 * on the connect task's Future: on success the responser field is already built, while a
 * cancellation, interruption or execution failure becomes CodedException 209 with
 * HTTP_NOT_CONNECTED set on the TransportAgent.
 */
package com.talletia.zdm.engine.session.dl.media;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.framework.http.CodedException;
import com.talletia.zdm.framework.http.HttpConnectionAdapter;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.logger.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * Probes the request URL on a worker thread, retrying until it connects or the configured total
 * time runs out, then picks a responser by the Content-Type it saw. The URL, headers and result
 * are held in instance fields, so each instance keeps its own.
 */
public class ResponserFactory {
    /**
     * Written by the connect task on the worker thread; createResponser returns it only after
     * Future.get succeeded, and that only happens after this assignment.
     */
    private ResponserInterface responser;
    private String requestURL;
    private String contentType;
    private String contentLength;
    private Proxy proxy;
    /**
     * Reassigned by the connect task on each attempt and disconnected there in its finally; the
     * caller's finally disconnects whatever was opened last.
     */
    HttpURLConnection conn;
    public static int DEFAULT_RETRY_TIMES = 10;
    /**
     * Default total budget in milliseconds: 300 * 10000 = 3,000,000 ms, which is spread over the
     * retry count.
     */
    public static int DEFAULT_RETRY_MILLIONSECS = 300 * 10000;
    private int retryPeriod = 1;
    private int retrytimes = 1;
    private int retryLong = 1;

    public ResponserInterface createResponser(TransportAgent transportAgent, Configuration config)
        throws CodedException {
        requestURL = transportAgent.getRequestURL();
        retrytimes = loadDownloadThreadRetryTimes(config);
        retryLong = loadDownloadThreadRetryMillionsecs(config);
        // Spreads the budget evenly; with the defaults this is 3,000,000 / 10 = 300,000 ms.
        // retry_times must not be 0, or this integer division throws ArithmeticException.
        retryPeriod = retryLong / retrytimes;
        proxy = loadProxy(config);
        Log.debug(this, "retrytimes = " + retrytimes + "; retryLong = " + retryLong
            + "; retryPeriod = " + retryPeriod+",proxy:"+proxy);
        // Either throws CodedException or returns after the connect task has built the responser,
        // so the next line never returns a value left over from before this call.
        runCheckDDTimeoutTask(retryLong, transportAgent);
        return responser;
    }

    /**
     * Only a Content-Type containing application/octet-stream yields a FakeResponser, built from
     * the URL and Content-Length; every other case, null included, builds the same
     * RegularResponser from the TransportAgent.
     */
    private ResponserInterface buildResponser(TransportAgent transportAgent) {
        ResponserInterface responserTemp;
        Log.debug("ResponserInterface buildResponser" + contentType);
        // Matching is by substring, so a type with parameters still matches; a missing header is
        // null and falls through to the last branch.
        if ((contentType != null && -1 != contentType.indexOf("application/vnd.oma.dd+xml"))) {
            Log.debug("ResponserInterface buildResponser" + contentType);
            RegularResponser.RegularResponserBuilder regualResponserBuilder =
                new RegularResponser.RegularResponserBuilder();
            regualResponserBuilder.transportAgent(transportAgent);
            responserTemp = regualResponserBuilder.build();
        } else if ((contentType != null && -1 != contentType
            .indexOf("application/vnd.wap.wmlc"))) {
            RegularResponser.RegularResponserBuilder regualResponserBuilder =
                new RegularResponser.RegularResponserBuilder();
            Log.debug("ResponserInterface buildResponser application/vnd.wap.wmlc");
            regualResponserBuilder.transportAgent(transportAgent);
            responserTemp = regualResponserBuilder.build();
        } else if ((contentType != null && -1 != contentType
            .indexOf("application/octet-stream"))) {
            responserTemp = new FakeResponser(requestURL, contentLength);
        } else {
            RegularResponser.RegularResponserBuilder regualResponserBuilder =
                new RegularResponser.RegularResponserBuilder();
            Log.debug("ResponserInterface buildResponser unknown contentType retry get dd");
            regualResponserBuilder.transportAgent(transportAgent);
            responserTemp = regualResponserBuilder.build();
        }
        return responserTemp;
    }

    /**
     * run timeout task
     * @param time
     * @throws CodedException
     */
    public void runCheckDDTimeoutTask(final int time, final TransportAgent transportAgent)
        throws CodedException {

        ExecutorService service = Executors.newCachedThreadPool();
        // One-slot queue through which the connect task tells the watchdog it succeeded; a single
        // success needs only one slot.
        final BlockingQueue<Integer> blockingQueue = new ArrayBlockingQueue<Integer>(1);
        final List<Future<Void>> futureList = new ArrayList<Future<Void>>();

        Callable<Void> connectRunnable = new Callable<Void>() {
            public Void call() throws Exception {

                // Failures only sleep and retry; the loop ends on success or when the watchdog's
                // cancel(true) interrupts Thread.sleep.
                while (true) {
                    try {
                        URL url = new URL(requestURL);
                        if (url.getProtocol().toLowerCase().equals("https")) {
							if (proxy != null) {
								Log.debug(this, "proxy is not null, proxy is "+proxy.toString());
								conn = (HttpsURLConnection) url.openConnection(proxy);
							} else {
								conn = (HttpsURLConnection) url.openConnection();
							}
                            Log.error(this, "yk runCheckDDTimeoutTask SSL DO_NOT_VERIFY");
                        } else {
                            if (proxy != null) {
                                Log.debug(this, "proxy is not null, proxy is "+proxy.toString());
                                conn = (HttpURLConnection) url.openConnection(proxy);
                            } else {
                                conn = (HttpURLConnection) url.openConnection();
                            }
                            Log.error(this, "old runCheckDDTimeoutTask");
                        }
                        Log.debug(this, "connecting................ DD file");
                        conn.connect();
                        contentType = conn.getHeaderField("Content-Type");
                        contentLength = conn.getHeaderField("Content-Length");
                        final String contentTypeTemp = contentType;
                        final String contentLengthTemp = contentLength;

                        Log.debug(ResponserFactory.class, "createResponser ContetntType:" +
                            "[" + contentTypeTemp + "]" + ", contentLength:" +
                            "[" + contentLengthTemp + "]");

                        // buildResponser reads the contentType and contentLength fields set just
                        // above, so this call must come after them.
                        responser = buildResponser(transportAgent);
                        // Lets the watchdog's poll return early, so it cancels nothing.
                        blockingQueue.offer(new Integer(0));
                        transportAgent.setResponseCode(HttpConnectionAdapter.HTTP_OK);
                        Log.debug(this, "dd connect is ok , so exit while");
                        return null;
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                        transportAgent.setResponseCode(HttpConnectionAdapter.HTTP_NOT_MALFORMEDURL);
                        Log.error(this, "MalformedURLException found but not" +
                            " timeout so continue connect");
                        Thread.sleep(retryPeriod);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        Log.error(this, "IOException found but not timeout so continue connect");
                        transportAgent.setResponseCode(HttpConnectionAdapter.HTTP_NOT_CONNECTED);
                        Thread.sleep(retryPeriod);
                    } finally {
                        // Runs on success too; the header values it needs were already copied into
                        // fields.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        };

        // Watchdog that waits up to the total budget for the success token; if none arrives it
        // cancels with interruption, and the caller's Future.get then throws
        // CancellationException.
        Runnable timeoutcheckRunnable = new Runnable() {
            public void run() {
                try {
                    Integer obj = blockingQueue.poll(time, TimeUnit.MILLISECONDS);
                    if (obj == null) {
                        for (Future<Void> future : futureList) {
                            Log.debug("future.cancel!");
                            future.cancel(true);
                        }
                    }
                } catch (InterruptedException e1) {
                    // Reached when the caller's shutdownNow interrupts this thread, for example
                    // after the connect task has ended with an exception.
                    Log.error(this, "timeoutcheckRunnable interruptedException happen" +
                        " maybe caused by connection succeed");
                    e1.printStackTrace();
                }
            }
        };

        // Submitting first puts the Future in futureList before the watchdog can read the list,
        // and execute makes that add visible to the watchdog's thread.
        futureList.add(service.submit(connectRunnable));
        service.execute(timeoutcheckRunnable);

        for (Future<Void> future : futureList) {
            try {
                // The list holds only the connect task, so this loop runs once and its finally
                // tears down the pool.
                future.get();
                Log.debug(this, "connect dd success!!!");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.error(this, "connect dd FAIL!!!! InterruptedException happen so exit");
                transportAgent.setResponseCode(HttpConnectionAdapter.HTTP_NOT_CONNECTED);
                throw new CodedException(209,
                    "InterruptedException occurs while opening the connection");
            } catch (ExecutionException e) {
                e.printStackTrace();
                Log.error(this, "connect dd FAIL!!!! ExecutionException happen so exit");
                transportAgent.setResponseCode(HttpConnectionAdapter.HTTP_NOT_CONNECTED);
                throw new CodedException(209, "ExecutionException occurs while opening the connection");
            } catch (CancellationException e) {
                e.printStackTrace();
                Log.error(this, "connect dd FAIL!!!! CancellationException happen so exit");
                transportAgent.setResponseCode(HttpConnectionAdapter.HTTP_NOT_CONNECTED);
                throw new CodedException(209, "CancellationException occurs while opening the" +
                    " connection");
            } finally {

                Log.debug(this, "no matter dd connection success or not, service.shutdown()");
                if (conn != null) {
                    conn.disconnect();
                }
                // Interrupts any thread still running, including a watchdog still waiting on the
                // queue.
                service.shutdownNow();
            }
        }
    }

    private int loadDownloadThreadRetryTimes(Configuration config) {
        int times;
        times = config.loadIntKey("retry_times", DEFAULT_RETRY_TIMES);
        return times;
    }

    private int loadDownloadThreadRetryMillionsecs(Configuration config) {
        int allMilSecs;
        allMilSecs = config.loadIntKey("retry_millionseconds", DEFAULT_RETRY_MILLIONSECS);
        return allMilSecs;
    }

    /**
     * Returns null, meaning a direct connection, unless config is non-null and dl_proxy is true.
     */
    private Proxy loadProxy(Configuration config) {
        Proxy proxy = null;
        if (config != null && config.loadBooleanKey("dl_proxy",
            false)) {
            String proxyURL = config.loadStringKey("dl_proxy_addr", null);
            int port = config.loadIntKey("dl_proxy_port", 80);
            // createUnresolved leaves the host lookup to connection time; a missing dl_proxy_addr
            // passes null, which makes it throw IllegalArgumentException.
            proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyURL, port));
        }
        return proxy;
    }
}
