/*
 * Downloads one URL into a local file by splitting it into numbered blocks and fetching each block
 * with a DownloadCallable on a thread pool. Progress for each block is saved through FileService
 * under the URL, so a later run with the same block count resumes from the saved amounts. The
 * length comes from the constructor, or verifyUrlavailable replaces it. download loads or resets
 * the block map and sizes the file. It then submits one task per block plus a polling task that
 * reports progress every 900 ms, and blocks until the tasks end. The tasks share the block map,
 * the running downloadSize and the future list, and shutting the executor down ends the run.
 */
package com.talletia.zdm.engine.session.dl.meta;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.framework.http.ProxyConfig;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class FileDownloader
{

    /**
     * Block count used until download sets taskNumber; initData and the block sizing use whatever
     * taskNumber holds at the time.
     */
    static final int DEFAULT_THREAD_NUMBER = 5;
    private static final int PARTIAL_CONTENT = 206;
    /**
     * Marker for "no response". It is neither 200 nor 206, so verifyUrlavailable treats it as a
     * failed attempt, and waitTasksComplete resets to it when the tasks end.
     */
    private static final int NOT_CONNECTED = 110;
    /**
     * Connect timeout in milliseconds, also the default pause between retry attempts in
     * verifyUrlavailable.
     */
    private static final int CONN_TIMEOUT = 30000;
    private static final int OK = 200;
    private FileService fileService;
    private ExecutorService service;
    private File saveDir;
    private File saveFile;
    private String downloadUrl;
    URL url;
    private long connection_sleep_time = CONN_TIMEOUT;
    private int retryTimes;
    private int retryMs;

    /**
     * Bytes done across all blocks; volatile because the polling task writes it while other
     * threads read it.
     */
    private volatile long downloadSize = 0;
    private long fileSize = 0;
    /**
     * Maps block ID (1 to taskNumber) to the bytes done in that block; initData replaces it with
     * the FileService map.
     */
    private Map<Integer, Long> data = new ConcurrentHashMap<Integer, Long>();
    /**
     * Length of the last block, which absorbs the remainder of fileSize / taskNumber.
     */
    private long left;
    /**
     * Length of every block except the last.
     */
    private long block;
    /**
     * Cleared by a failing task or by timeOutCancelDownloadTasks, and read after waiting to choose
     * which exception to throw.
     */
    private boolean downloadSuccess;
    private boolean userCancel = false;
    private int responseCode = NOT_CONNECTED;
    private ProxyConfig proxyConfig;
    private int taskNumber = DEFAULT_THREAD_NUMBER;
    /**
     * One future per block, in the same order as downloadThreadList.
     */
    private volatile List<Future<Void>> futureList = new ArrayList<Future<Void>>();
    private List<DownloadCallable> downloadThreadList = new ArrayList<DownloadCallable>();



    /**
     * Only builds the File object and its directory; the file itself is sized later in
     * initDownloadInfo.
     */
    public FileDownloader(FileService fileService, String downloadUrl,
            int retryTimes, int retryMs, long fileSize)
    {
        this.fileService = fileService;
        this.downloadUrl = downloadUrl;
        this.retryTimes = retryTimes;
        this.retryMs = retryMs;
        saveDir = fileService.getSaveDir();
        createFile(fileService.getSaveFileName());
        this.fileSize = fileSize;

    }


    private void createFile(String fileName)
    {
        if (!saveDir.exists())
        {
            saveDir.mkdirs();
        }

        saveFile = new File(saveDir, fileName);
    }


    /**
     * Tries up to retryTimes connections and returns normally only when the server answers 200 or
     * 206 with a positive length, which becomes fileSize. Zero attempts, all attempts failing, or
     * a success with no usable length deletes the save file and throws IOException. An interrupt
     * during the pause deletes the file but returns without throwing.
     */
    public void verifyUrlavailable(HttpURLConnection conn, int taskNumber,
            ProxyConfig proxyConfig) throws IOException
    {
        setHttpProperties(proxyConfig, conn);
        for (int i = 0; i < retryTimes; i++)
        {
            // An HttpURLConnection cannot be connected twice, so each retry opens a fresh
            // connection to the same URL and reapplies the headers.
            if (i > 0)
            {
                conn.disconnect();
                conn = (HttpURLConnection) conn.getURL().openConnection();
                setHttpProperties(proxyConfig, conn);
            }
            int responseCode = connectImpl(conn);
            if ((responseCode == OK) || (responseCode == PARTIAL_CONTENT))
            {
                // getContentLengthLong returns -1 when the length is unknown, so that case falls
                // through to the failure path below.
                fileSize = conn.getContentLengthLong();
                if (fileSize > 0)
                {
                    return;
                }
                // A success without a usable length is not retried.
                break;
            }
            else
            {
                try
                {
                    // The pause also follows the last failed attempt, so with the default 30000 ms
                    // and 3 attempts the call waits about 90 s before throwing.
                    Thread.sleep(connection_sleep_time);
                }
                catch (InterruptedException e)
                {
                    handleConnectedFailed();
                    Log.debug(this, "verifyUrlavailable  InterruptedException");
                    return;
                }

            }
        }
        handleConnectedFailed();
        throw new IOException("connect to server failed!");
    }


    private void handleConnectedFailed()
    {
        if (saveFile.exists())
        {
            boolean ret = saveFile.delete();
            Log.debug(this, "delete ret is " + ret);
        }
    }


    /**
     * Any IOException during connect or while reading the status leaves NOT_CONNECTED, so callers
     * see a plain failed attempt; the code is also stored in the field.
     */
    private int connectImpl(HttpURLConnection conn)
    {
        Log.debug(this, "connectImpl do it!");
        int responseCode = NOT_CONNECTED;
        try
        {

            conn.connect();
            printResponseHeader(conn);
            responseCode = conn.getResponseCode();
            Log.debug(this, "responseCode = " + responseCode);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        setResponseCode(responseCode);
        return responseCode;
    }


    private void setHttpProperties(ProxyConfig proxyConfig,
            HttpURLConnection connection) throws ProtocolException
    {
        connection.setConnectTimeout(CONN_TIMEOUT);
        connection.setRequestMethod("GET");
        connection
                .setRequestProperty(
                        "Accept",
                        "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Referer", downloadUrl);
        connection.setRequestProperty("Charset", "UTF-8");
        // A "pn" config value replaces the built-in User-Agent.
        String pn = Engine.getInstance().getConfig().loadStringKey("pn", null);
        if (pn != null)
        {
            connection.setRequestProperty("User-Agent", pn);
        }
        else
        {
            connection
                    .setRequestProperty("User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        }
        connection.setRequestProperty("Connection", "Keep-Alive");
        // The proxy is set through JVM-wide system properties, so it affects every later HTTP
        // connection in the process. A null proxyConfig leaves earlier values in place.
        if (proxyConfig != null)
        {
            Properties systemProperties = System.getProperties();
            systemProperties.setProperty("http.proxyHost",
                    proxyConfig.getAddress());
            systemProperties.setProperty("http.proxyPort",
                    String.valueOf(proxyConfig.getPort()));
        }
    }


    /**
     * setLength extends or truncates the file to exactly fileSize and keeps existing bytes within
     * that length, so blocks written on a previous run stay in place.
     */
    private void createNullContentFile() throws FileNotFoundException,
            IOException
    {
        RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
        randOut.setLength(fileSize);
        randOut.close();
    }


    /**
     * Resumes only when the saved record has exactly one entry per block. For example, saved
     * {1:200, 2:150, 3:0, 4:200, 5:50} with taskNumber 5 gives downloadSize 600. With a different
     * count the record is discarded and every block restarts from 0.
     */
    synchronized void initData()
    {
        data = fileService.getData(downloadUrl);
        downloadSize = 0;
        print("initData downloadSize:" + downloadSize);
        if (this.data.size() == this.taskNumber)
        {
            for (int i = 0; i < this.taskNumber; i++)
            {
                downloadSize = downloadSize + this.data.get(i + 1);
            }
            print("already download length is" + downloadSize);
        }
        else
        {
            // This clears and refills the map object that FileService returned.
            this.data.clear();
            for (int i = 0; i < this.taskNumber; i++)
            {
                this.data.put(i + 1, (long) 0);
            }
        }
    }


    /**
     * Must run after taskNumber and fileSize are final. Example: fileSize 1003 and 5 tasks give
     * block 200 and left 1003 - 4 * 200 = 203.
     */
    private void initDownloadInfo() throws IOException
    {
        Log.debug(this, "saveFile path is " + saveFile.getAbsolutePath());
        initData();
        block = fileSize / this.taskNumber;

        // the last block takes the remainder
        left = fileSize - (this.taskNumber - 1) * block;
        createNullContentFile();
        // Deleting the old record before saving replaces it with the current map instead of
        // merging into it.
        deleteFileServiceData();
        this.fileService.save(this.downloadUrl, data);

    }


    /**
     * Blocks until all block tasks end and returns the total bytes done, which equals fileSize
     * only when isDownloadCompleted holds. Each call needs a fresh executor because
     * waitTasksComplete shuts the previous one down.
     */
    public long download(final DownloadProgressListener listener, int taskNumber,
            ProxyConfig proxyConfig) throws IOException
    {
        this.taskNumber = taskNumber;
        this.url = new URL(this.downloadUrl);
        this.proxyConfig = proxyConfig;
        // With a SynchronousQueue and no thread limit, each submitted task starts at once on an
        // idle or new thread, so block tasks and the polling task never wait in a queue.
        service = new CancellingExecutor(0, Integer.MAX_VALUE, 60L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        initDownloadInfo();
        this.downloadSize = performDownload(listener, taskNumber, proxyConfig);
        return this.downloadSize;

    }


    private synchronized void cleanFutureList()
    {
        if (!futureList.isEmpty())
            futureList.clear();
        downloadThreadList.clear();
    }


    /**
     * Creates one callable per map entry, each starting from the bytes its block already has, so
     * resumed blocks continue instead of restarting.
     */
    private synchronized void createAndRunDownloadTask() throws IOException
    {
        cleanFutureList();
        for (Map.Entry<Integer, Long> entry : data.entrySet())
        {
            DownloadCallable c = new DownloadCallable(this, entry.getKey()
                    .intValue(), entry.getValue().longValue());
            downloadThreadList.add(c);
            Future<Void> f1 = service.submit(c);
            futureList.add(f1);
        }
    }


    /**
     * Polls every 900 ms until interrupted or until the executor is shut down; shutdownNow in
     * waitTasksComplete does both, and that ends this loop.
     */
    private void callBackDownloadProgress(final DownloadProgressListener listener)
    {
        while (true)
        {
            try
            {
                Thread.sleep(900);
            }
            catch (InterruptedException e)
            {
                Log.error(this, "Listener interrupted exception");
                return;
            }
            if ((service != null) && (service.isShutdown()))
            {
                Log.error(this, "service shutdown");
                return;
            }
            if (listener != null)
            {
                updateDownloadSize();
                listener.onDownloadSize(this.downloadSize);
            }
        }
    }


    /**
     * Sums each callable's progress and saves each block's count. downloadSize only grows here, so
     * a smaller sum never lowers it. Any exception is printed and the previous total is kept.
     */
    private void updateDownloadSize()
    {
        try
        {
            long ds = 0;
            for (DownloadCallable c : downloadThreadList)
            {
                this.update(c.blockID, c.getDownloadSize());
                ds += c.getDownloadSize();
            }
            if (downloadSize < ds)
            {
                downloadSize = ds;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
       
    }


    private void startDownloadProgressListener(
            final DownloadProgressListener listener)
    {
        // The listener is called directly here, so it must not be null, although the polling loop
        // checks for null.
        listener.notifyUIShowProgressBar(fileSize);
        service.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callBackDownloadProgress(listener);
            }
        });
    }


    /**
     * Waits on the futures in order. The first task that throws cancels all the others and stops
     * the wait, while interrupted or cancelled waits are only logged. After shutting the executor
     * down and waiting up to 1 s, a failure becomes an IOException that wraps the cause. It
     * becomes a SocketTimeoutException instead when the cause was a socket timeout, or when
     * downloadSuccess was cleared without a task error.
     */
    private void waitTasksComplete() throws IOException
    {
        // Set before waiting, so only a failure during this wait can clear it.
        downloadSuccess = true;
        ExecutionException exec_exception = null;
        // After initData the map, and so futureList, holds exactly taskNumber entries.
        for (int i = 0; i < taskNumber; i++)
        {
            Future<Void> f = futureList.get(i);
            try
            {
                f.get();
            }
            catch (InterruptedException e)
            {
                Log.debug(this, "performDownload thread [" + i
                        + "] InterruptedException");
            }
            catch (ExecutionException e)
            {
                exec_exception = e;
                Log.debug(this, "performDownload thread [" + i
                        + "] ExecutionException");
                userCancelDownloadTasks();
                downloadSuccess = false;
                exec_exception.printStackTrace();
                break;
            }
            catch (CancellationException e)
            {
                Log.debug(this, "performDownload thread [" + i
                        + "] CancellationException");
            }
        }
        setResponseCode(NOT_CONNECTED);
        Log.debug(this, "performDownload over shutdown!  this.downloadSize="
                + downloadSize);
        // Interrupts the polling task and any block task still running.
        service.shutdownNow();
        try
        {
            Log.debug(this, "waitTasksComplete awaitTermination!===rom");
            service.awaitTermination(1000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        if (!downloadSuccess)
        {
            if ((exec_exception != null)
                    && (!(exec_exception.getCause() instanceof SocketTimeoutException)))
            {

                throw new IOException(exec_exception);
            }

            throw new SocketTimeoutException("download failed!!");
        }
    }


    /**
     * The final progress callback and the removal of the saved record happen only on completion. A
     * run that ends incomplete without an error, such as after cancellation, keeps the record for
     * resuming.
     */
    private long performDownload(final DownloadProgressListener listener,
            int taskNumber, ProxyConfig proxyConfig) throws IOException
    {
        createAndRunDownloadTask();
        startDownloadProgressListener(listener);
        waitTasksComplete();
        if (isDownloadCompleted())
        {
            Log.error(this, "downloadSize" + "[" + downloadSize + "] = "
                    + "fileSize[" + fileSize + "], download complete!");
            listener.onDownloadSize(this.downloadSize);
            deleteFileServiceData();
        }
        return downloadSize;
    }


    /**
     * Cancels every future of the current run, interrupting its thread, and always returns true.
     */
    public synchronized boolean userCancelDownloadTasks()
    {
        Log.debug("userCancelDownloadTasks");
        for (Future<Void> f : futureList)
        {
            Log.debug("future.cancel!");
            f.cancel(true);
        }
        return true;
    }


    /**
     * Marking failure first makes waitTasksComplete throw SocketTimeoutException, even though the
     * cancelled futures raise only CancellationException.
     */
    void timeOutCancelDownloadTasks()
    {
        Log.debug("timeOutCancelDownloadTasks");
        downloadSuccess = false;
        userCancelDownloadTasks();
    }


    private synchronized void deleteFileServiceData()
    {

        Log.debug(this, "deleteFileServiceData() " + downloadUrl);
        fileService.delete(downloadUrl);
    }

    /**
     * Resets the cancel flag, then deletes both the file and its saved progress record.
     */
    public void handleUserCancel()
    {
        Log.debug(this, "handle User Cancel!");
        userCancel = false;
        removeSaveFile();
    }


    /**
     * Index 0 is the status line, whose key is null, and the loop stops at the first null value. A
     * repeated header name keeps only its last value, in its first-seen position.
     */
    public static Map<String, String> getHttpResponseHeader(
            HttpURLConnection http)
    {
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0;; i++)
        {
            String headerValue = http.getHeaderField(i);
            if (headerValue == null)
            {
                break;
            }
            header.put(http.getHeaderFieldKey(i), headerValue);
        }
        return header;
    }


    public static void printResponseHeader(HttpURLConnection http)
    {
        Set<Map.Entry<String, String>> header = getHttpResponseHeader(http)
                .entrySet();
        for (Map.Entry<String, String> entry : header)
        {
            // The null-keyed status line is printed without a prefix.
            String key = entry.getKey() != null
                    ? entry.getKey() + ":"
                    : "";
            print(key + entry.getValue());
        }
    }


    private static void print(String msg)
    {
        Log.debug("dl.meta:print", msg);
    }


    public int getResponseCode()
    {
        return responseCode;
    }


    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }


    public boolean isUserCancel()
    {
        return userCancel;
    }


    public final void setUserCancel(boolean userCancel)
    {
        this.userCancel = userCancel;
    }


    public long getFileSize()
    {
        return fileSize;
    }


    /**
     * Deletes the saved record even when no file exists, and returns true even if the file delete
     * fails. A delete attempt is followed by a 1 s pause.
     */
    public boolean removeSaveFile()
    {
        Log.debug(this, "remove Save File");
        deleteFileServiceData();
        if (saveFile.exists())
        {
            Log.debug(this, "removeSaveFile() file:" + saveFile.getName());
            boolean resultDelete = saveFile.delete();
            printDeleteResult(resultDelete);
            sleep(1000);
        }
        return true;
    }


    /**
     * Any exception, including an interrupt, ends the pause early and is swallowed.
     */
    private void sleep(long sleep_ms)
    {
        try
        {
            Thread.sleep(sleep_ms);
        }
        catch (Exception e)
        {
        }
    }


    private void printDeleteResult(boolean resultDelete)
    {
        if (resultDelete)
        {
            Log.debug(this, this.saveFile.getAbsolutePath() + " delete() OK ");
        }
        else
        {
            Log.error(this, this.saveFile.getAbsolutePath()
                    + " delete() Failed ");
        }
    }


    /**
     * The size argument is ignored; progress is recomputed from all callables.
     */
    protected synchronized void append(long size)
    {
        updateDownloadSize();
    }


    /**
     * Saves pos as the progress of blockId under this URL.
     */
    protected synchronized void update(int blockId, long pos)
    {
        this.fileService.update(this.downloadUrl, blockId, pos);
    }


    URL getUrl()
    {
        return url;
    }


    ProxyConfig getProxyConfig()
    {
        return proxyConfig;
    }


    int getConnTimeout()
    {
        return CONN_TIMEOUT;
    }


    /**
     * Sets the pause between verifyUrlavailable retries; the default is CONN_TIMEOUT.
     */
    void setConnection_sleep_time(long connection_sleep_time)
    {
        this.connection_sleep_time = connection_sleep_time;
    }


    public synchronized long getDownloadSize()
    {
        return downloadSize;
    }


    /**
     * Returns a read-only view of the live map, so later changes show through.
     */
    Map<Integer, Long> getData()
    {
        return Collections.unmodifiableMap(data);
    }


    int getRetryTimes()
    {
        return retryTimes;
    }


    int getRetryMs()
    {
        return retryMs;
    }


    long getLeft()
    {
        return left;
    }


    long getBlock()
    {
        return block;
    }


    int getTaskNumber()
    {
        return taskNumber;
    }


    File getSaveFile()
    {
        return saveFile;
    }


    ExecutorService getService()
    {
        return service;
    }


    /**
     * Requires both sizes to be non-zero and equal, so a zero fileSize never counts as complete.
     * For example, fileSize 1003 with downloadSize 1003 is complete, but 1000 is not.
     */
    public boolean isDownloadCompleted()
    {
        if (fileSize != 0 && downloadSize != 0 && fileSize == downloadSize)
        {
            Log.debug(
                    this,
                    "return true: fileSize != 0 && downloadSize != 0 && fileSize == downloadSize");
            Log.debug(this, "fileSize = " + fileSize);
            Log.debug(this, "downloadSize = " + downloadSize);
            return true;
        }
        Log.debug(this, "return false: else");
        Log.debug(this, "fileSize = " + fileSize);
        Log.debug(this, "downloadSize = " + downloadSize);
        return false;
    }

}
