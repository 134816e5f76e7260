/*
 * Downloads one byte range of the FileDownloader's file. The range for block N (1-based) runs from
 * block*(N-1) to block*N-1, or to the end of the file for the last block, and skips the bytes
 * downLength says are done. call retries doDownload, which sends a ranged GET and accepts only the
 * exact type application/octet-stream with status 206. It then streams the body into the save file
 * at the block's offset and advances downLength. Data received during a failed attempt resets the
 * retry count, and cancelling through cancel or through newTask's FutureTask sets a volatile flag
 * that the copy loop checks after every read.
 */
package com.talletia.zdm.engine.session.dl.meta;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.framework.http.ProxyConfig;
import com.talletia.zdm.framework.http.ProxyFactory;
import com.talletia.zdm.util.logger.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载线程任务，负责数据传输动作的分离.
 */
public class DownloadCallable<V> implements CancellableTask<V> {
	  private long startPos;
	  private long endPos;
	  private String contentType = "";
	  private boolean isLastTask;
	  private int retry_wait_time = 30;
	  private FileDownloader downloader;
	  private static String ContentType_Stream = "application/octet-stream";
	  volatile boolean cancelled;
	  private HttpURLConnection http;
	  private static int time = 0;
	  int blockID;
	  private URL downUrl;
	  /**
	   * Bytes of this block already written; volatile, so a thread calling getDownloadSize sees
	   * the latest value.
	   */
	  private volatile long downLength;
	  private int retryTimes;
	  private ProxyConfig proxyConfig;
	  /**
	   * Set once any data is written during an attempt, telling call to restart its retry count.
	   */
	  private boolean resetRetryTimes;
	  private static final int Http_Failed_Code = 307;
	  BlockingQueue<Integer> blockingQueue = new ArrayBlockingQueue<Integer>(1);
	  Integer trigger = new Integer(0);
	  //for sync
	  private long readBytesDelta = 0;
	  private long lastSyncTime = 0;
	  private long MIN_SYNC_SIZE = 1024 * 1024;
	  private long MIN_SYNC_TIME = 1000;
	  DownloadCallable(FileDownloader downloader, int blockID, long downLength) {
	    this.downloader = downloader;
	    this.blockID = blockID;
	    this.downLength = downLength;
	    this.downUrl = downloader.getUrl();
	    this.proxyConfig = downloader.getProxyConfig();
	    this.retryTimes = downloader.getRetryTimes();
	    // Even share of the retry budget, e.g. 3000 ms over 10 tries waits 300 ms; retryTimes of 0
	    // throws ArithmeticException here.
	    this.retry_wait_time = downloader.getRetryMs() / retryTimes;
	    Log.debug(this, "retry_wait_time =" + retry_wait_time);
	    Log.debug(this, "retryTimes =" + retryTimes);
	    calcStartPosAndEndPos();
	  }
	  
	  final void calcStartPosAndEndPos() {
	    isLastTask = this.downloader.getTaskNumber() == blockID;
	    // Example: with block 1000, blockID 2 and downLength 300, startPos is 1300 and endPos is
	    // 1999, so only the missing 700 bytes are requested.
	    startPos = this.downloader.getBlock() * (blockID - 1) + downLength;
	    Log.debug(this, "tNumber =" + this.downloader.getTaskNumber());
	    Log.debug(this, "blockID =" + blockID);
	    // The last block absorbs the remainder: with fileSize 2500 and three blocks of 1000, block
	    // 3 gets 2000-2499.
	    endPos = (isLastTask ? this.downloader.getFileSize() : this.downloader.getBlock() * blockID) - 1;
	    Log.debug(this, "startPos =" + startPos);
	    Log.debug(this, "endPos =" + endPos);
	  }
	  
	  /**
	   * 下载失败时最多重试retryTimes次，收到过数据则重新计数.
	   * 
	   * @throws Exception Exception.
	   */
	  public V call() throws Exception {
	    // A block that is already complete returns without downloading or calling append.
	    if (!checkIfNeededDownload()) {
	      return null;
	    }
	    boolean doInTimes = false;
	    for (int i = 0; i < retryTimes; i++) {
	      resetRetryTimes = false;
	      if (doDownload()) {
	        doInTimes = true;
	        break;
	      } 
	      Log.debug(this, "is to resetRetryTimes = " + resetRetryTimes);
	      // Setting i to 0 before the loop's i++ allows retryTimes - 1 more attempts, counted from
	      // the last attempt that got data.
	      if (resetRetryTimes) {
	        resetRetryTimes = false;
	        i = 0;
	      }
	      // The next attempt resumes past the bytes downLength already covers.
	      startPos = this.downloader.getBlock() * (blockID - 1) + downLength; //重新计算开始下载位置

	      Log.debug(this, "Thread " + blockID + " 's DownloadTask will start in ["
	          + retry_wait_time + "] milllSeconds");
	      Log.debug(this, "retryTimes i = " + i);
	      TimeUnit.MILLISECONDS.sleep(retry_wait_time);
	      http.disconnect();
	    }
	    http.disconnect();
	    // 下载失败
	    if (!doInTimes) {
	      throw new SocketTimeoutException("Thread " + blockID + " download failed!");
	    }

	    // Passes this block's total of downloaded bytes to the downloader.
	    downloader.append(downLength);
	    return null;
	  }

	  boolean checkIfNeededDownload() {
	    boolean v = false;
	    if (isLastTask) {
	      // The last block's size is fileSize minus the earlier blocks, e.g. 2500 - 2 * 1000 =
	      // 500.
	      return (downLength < this.downloader.getFileSize()
	          - (this.downloader.getTaskNumber() - 1) * this.downloader.getBlock() ? true : v);
	    }
	      return (downLength < this.downloader.getBlock() ? true : v);
	  }

	  private boolean doDownload() throws IOException {
	    int code;
	    // A cancelled task returns true without connecting, and call treats that as success.
	    if (!cancelled) {
	      try {
	        Log.debug("doDownload begain!");
	        Proxy proxy = ProxyFactory.createProxyInstance(proxyConfig);
	        if (proxy != null) {
	          Log.error(this, "doDownload, Proxy is not null "+proxy.toString());
	        } else {
	          Log.error(this, "doDownload, Proxy is null");
	        }
	        if (downUrl.getProtocol().toLowerCase().equals("https")) {
	          http = (proxy != null? (HttpsURLConnection)downUrl.openConnection(proxy) :(HttpsURLConnection)downUrl.openConnection());
	          Log.error(this, "yk doDownload SSL DO_NOT_VERIFY");
	        } else {
	          if (proxy != null) {
	            http = (HttpURLConnection) downUrl.openConnection(proxy);
	          } else {
	            http = (HttpURLConnection) downUrl.openConnection();
	          }
	          Log.error(this, "old doDownload");
	        }
	        this.setHttpProperties();
	        http.connect();
	        collectHttpHeader();
	        Log.debug(this, "content type is: " + contentType);
	        // 文件内容不是二进制流则本次下载失败
	        if (!ContentType_Stream.equals(contentType)) {
	          Log.error(this, "contentType : (" + contentType + ") is not correct ");
	          return false;
	        }
	        code = http.getResponseCode();

	        // Cancelled after connecting: reported as success so call stops retrying, and no data
	        // is written.
	        if (cancelled) {
	          Log.debug("cancelled");
	          return true;
	        }
	        downloader.setResponseCode(code);
	        Log.debug(this, "Thread " + blockID + " getResponseCode() code = " + code);
	        // Codes above 307 fail the attempt so it is retried. Codes up to 307 other than 206
	        // throw, the catch rethrows that, and call ends instead of retrying.
	        if (code > Http_Failed_Code) {
	          return false;
	        }
	        if (code != HttpURLConnection.HTTP_PARTIAL) {
	          throw new IOException("ResponseCode error");
	        }
	        Log.debug(this, "Thread " + blockID + " start download from position " + startPos + " to " + endPos );//打印下载位置
	        writeToFileMapping(startPos, endPos);
	      } catch (IOException e) {
	        Log.error(this, "Thread " + blockID + " doDownload failed catch IOException!" + e);
	        Log.error(this, "Thread " + blockID + " doDownload failed catch IOException!" + e.getMessage());
	        http.disconnect();
	        // Out-of-space and response-code errors propagate out of call; any other IOException,
	        // timeouts included, becomes a retryable false.
	        if (e.getMessage() != null) {
	        	if (e.getMessage().contains("No space") ||e.getMessage().contains("ResponseCode error")) {
			          throw new IOException(e);
				} 
	        }
	        return false;
	      }
	    }
	    return true;
	  }

    private void collectHttpHeader() {
    	if (null == http.getHeaderFields()) {
    		Log.error(this, "http.getHeaderFields()==null, then return");
    		return;
    	}
        int i = 0;
        int fieldNum = http.getHeaderFields().size();
        String fieldName;
        String fieldValue;
        StringBuffer sb = new StringBuffer();
        // The index runs through fieldNum inclusive; a null key, as index 0 commonly is for the
        // status line, adds only a newline.
        for (i = 0; i <= fieldNum; i++) {
          fieldName = http.getHeaderFieldKey(i);
          if (fieldName == null || fieldName.equals("")) {
            sb.append("\n");
          } else {
            fieldValue = http.getHeaderField(fieldName);
            if (fieldName.equalsIgnoreCase("Content-Type")) {
              contentType = fieldValue.trim();
            }
            sb.append(fieldName).append(": ");
            sb.append(fieldValue).append("\n");
          }
        }
        Log.debug(this, "Header is: \n" + sb.toString());
    }

    private void setHttpProperties() throws ProtocolException {
        http.setConnectTimeout(downloader.getConnTimeout());
        http.setReadTimeout(downloader.getConnTimeout());
        http.setRequestMethod("GET");
        http.setRequestProperty("Accept",
            "image/gif, image/jpeg, image/pjpeg, image/pjpeg, " +
            "application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, " +
            "application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, " +
            "application/vnd.ms-powerpoint, application/msword, */*");
        http.setRequestProperty("Accept-Language", "zh-CN");
        http.setRequestProperty("Referer", downUrl.toString());
        http.setRequestProperty("Charset", "UTF-8");
        // Inclusive range, e.g. bytes=1300-1999 asks for 700 bytes.
        http.setRequestProperty("Range", "bytes="
            + startPos + "-" + endPos
            );
        //UA值为可配置项
        String ua = Engine.getInstance().getConfig().loadStringKey("pn", null);
        if (ua != null) {
          http.setRequestProperty("User-Agent", ua);
        } else {
          http.setRequestProperty(
              "User-Agent",
              "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR" +
              " 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152;" +
              " .NET CLR 3.5.30729)");
        }
        http.setRequestProperty("Connection", "Keep-Alive");
      }

	  /**
	   * 下载数据放入文件.
	   * 
	   * @param startPos
	   *            startPos
	   * @param endPos
	   *            endPos
	   * @throws IOException
	   *             IOException
	   */
	  private void writeToFileMapping(long startPos, long endPos) throws IOException {
	    InputStream inStream = http.getInputStream();
	    byte[] buffer = new byte[1024 * 64];
	    int offset = 0;
	    RandomAccessFile threadFile = new RandomAccessFile(downloader.getSaveFile(), "rw");
	    // Same offset as startPos, so the data lands where the Range response begins.
	    threadFile.seek((blockID - 1) * downloader.getBlock() + downLength);
	    try {
	      readBytesDelta = 0;
	      // The flag is checked after each read, so a chunk read after cancellation is not
	      // written.
	      while ((offset = inStream.read(buffer, 0, buffer.length)) != -1 && !cancelled) {
	        threadFile.write(buffer, 0, offset);
	        resetRetryTimes = true;
	        readBytesDelta += offset;
	        
	        //sync to disk every 1M written or every 1s
	        if (readBytesDelta > MIN_SYNC_SIZE 
	        		|| (Math.abs(System.currentTimeMillis() - lastSyncTime) > MIN_SYNC_TIME)) {
		        threadFile.getFD().sync();
		        // downLength advances only here and in finally, so it counts bytes already written
		        // to the file.
		        downLength += readBytesDelta;
		        readBytesDelta = 0;
		        lastSyncTime = System.currentTimeMillis();
	      	}	        
	      }
	    } finally {
	    	// Counts the bytes written since the last sync, so after a failure or cancel the next
	    	// Range starts right after them.
	    	downLength += readBytesDelta;
	        readBytesDelta = 0;
	        close(threadFile);
	        close(inStream);
	    }
	  }

	  private void verifyWithBlockQueue(final int time) {
	    try {
	      timeOutPollFromBlockingQueue(time);
	    } catch (InterruptedException e) {
	      Log.debug(this, "Thread " + blockID + " Interrupted Exception");
	    }
	  }

	  private void timeOutPollFromBlockingQueue(int time) throws InterruptedException {
	    while (true) {
	      // Each element taken restarts the wait; only a full time-ms gap with nothing offered
	      // calls timeOutCancelDownloadTasks and ends the loop.
	      if (blockingQueue.poll(time, TimeUnit.MILLISECONDS) == null) {
	        Log.error(this, "Thread " + blockID + " timeout! so kill fileDownloader");
	        downloader.timeOutCancelDownloadTasks();
	        break;
	      }
	    }
	  }

	  private void runCheckTimeoutTask() {
	    downloader.getService().execute(new Runnable() {
	      public void run() {
	        int blocking = downloader.getRetryMs();
	        verifyWithBlockQueue(blocking);
	      }
	    });
	  }

	  /**
	   * 取消任务.
	   */
	  public void cancel() {
	    cancelled = true;
	   }
	  
	  public RunnableFuture<V> newTask() {
	    // Sets this task's flag first, so the copy loop stops once its current read returns, then
	    // performs the normal FutureTask cancel.
	    return new FutureTask<V>(this) {
	      public boolean cancel(boolean mayInterruptIfRunning) {
	        try {
	          DownloadCallable.this.cancel();
	        } catch (Throwable ignore) { // NOPMD
	          return super.cancel(mayInterruptIfRunning);
	        }
	        return super.cancel(mayInterruptIfRunning);
	      }
	    };
	  }

	  /**
	   * Close errors are printed and swallowed, so the second close in writeToFileMapping still
	   * runs.
	   */
	  private void close(Closeable c) {
	    try {
	      c.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }

	  long getStartPos() {
	    return this.startPos;
	  }

	  long getEndPos() {
	    return this.endPos;
	  }
	  
	  long getDownloadSize() {
	    return this.downLength;
	  }

}
