/*
 * Runs the data download for a session whose descriptor is already known. The setup and descriptor
 * phases only log and return empty results. performDownloadMetaPhase gives the FileDownloader a
 * progress callback, a thread count and an optional proxy taken from the Configuration, then picks
 * the next session state from the byte count that comes back. A failure becomes a response code on
 * the downloader, which is copied to the session as its error code before the session enters its
 * exception state.
 */
package com.talletia.zdm.engine.session.dl;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dl.meta.DownloadProgressListener;
import com.talletia.zdm.engine.session.dl.meta.FileDownloader;
import com.talletia.zdm.framework.http.ProxyConfig;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * it is meta state only dl data
 */
public class MetaState implements State
{
    /**
     * Passed as the fallback thread count when dl_thread_num is read.
     */
    private static final int defalutNums = 5;
    /**
     * Stored on the downloader after every return from download, and on failures whose message
     * matches no known text.
     */
    private static final int Not_Connected = 110;
    private static final int HTTP_NOT_SUPPORT_206 = 120;
    private DlSession dlssession;
    
    MetaState(DlSession dlssession)
    {
        this.dlssession = dlssession;
    }
    
    @Override
    public String performSetupPhase(TransportAgent transportAgent)
    {
        Log.debug(this, "it is resume phase,so MetaState ignore performSetupPhase!");
        return "";
    }
    
    @Override
    public Media performDownloadDescriptionPhase(String ddInfo, SessionObserver listener, FileService fileService)
    {
        Log.debug(this, "it is resume phase,so MetaState ignore performDownloadDescriptionPhase!");
        return null;
    }
    
    @Override
    public void performDownloadMetaPhase(FileDownloader fileDownloader, final SessionObserver listener, Configuration config,
        final long totalSize, FileService fileSerivce)
    {
        Log.debug(this, "MetaState performDownloadMetaPhase()");
        try
        {
            // Blocks until the downloader returns; each reported size is forwarded to the observer
            // against the fixed totalSize.
            long downloadSize = fileDownloader.download(new DownloadProgressListener()
            {
                @Override
                public void onDownloadSize(long size)
                {
                    listener.notifyProgressBarChanged(size, totalSize);
                }
                
                @Override
                public void notifyUIShowProgressBar(long size)
                {
                    // Only totalSize is reported here; the size argument is not used.
                    listener.notifyProgressBarNeeded(totalSize);
                }
            }, loadDownloadThreadNumbers(config), loadProxy(config));
            
            Log.info(this, "download exit ,maybe finished,paused,user cancelled");
            // This is set before the size check, so the downloader carries this code whether the
            // download finished or stopped early.
            fileDownloader.setResponseCode(Not_Connected);
            Log.debug(this, "downloadSize =" + downloadSize + "  totalSize =" + totalSize);
            // Equal sizes, such as 5000 of 5000, move the session to the terminate state. A
            // smaller count, such as 3000 of 5000, leaves it in this state. A larger count throws,
            // and IllegalStateException is not an IOException, so the catches below do not handle
            // it.
            if (downloadSize == totalSize)
            {
                Log.info(this, "finished");
                dlssession.setState(dlssession.terminateState);
            }
            else if (downloadSize > totalSize)
            {
                throw new IllegalStateException("download size should not more than total size!!!");
            }
            else
            {
                Log.debug(this, "DlSession paused do nothing! ");
            }
        }
        catch (SocketTimeoutException e)
        {
            // SocketTimeoutException is an IOException, so it must be caught before the general
            // handler. A timeout pauses the session and reports abort code 504 instead of moving
            // to the exception state.
            Log.error(this, "error! SocketTimeoutException catched, so pause dl session");
            dlssession.notifyPauseSession(false);
            dlssession.getObserver().notifyDlSessionAbort(504);
        }
        catch (IOException e)
        {
            Log.error(this, "error! msg=" + e.toString());
            handleMetaException(fileDownloader, e);
        }
    }
    
    private void handleMetaException(FileDownloader fileDownloader)
    {
        fileDownloader.setResponseCode(Not_Connected);
        fileDownloader.removeSaveFile();
        dlssession.setErrorCode(fileDownloader.getResponseCode());
        dlssession.setState(dlssession.exceptionState);
    }
    
    /**
     * The code is chosen from the message. "No space" or "disk I/O error" gives 901 and deletes
     * the saved file. "ResponseCode error" gives 120 and keeps the file. Anything else, including
     * a null message, gives 110 and deletes the file.
     */
    private void handleMetaException(FileDownloader fileDownloader, Exception e)
    {
        if (e.getMessage() != null && (e.getMessage().contains("No space") || e.getMessage().contains("disk I/O error")))
        {
            fileDownloader.setResponseCode(901);
            fileDownloader.removeSaveFile();
        }
        else if (e.getMessage() != null && e.getMessage().contains("ResponseCode error"))
        {
            Log.debug("responseCode error");
            fileDownloader.setResponseCode(HTTP_NOT_SUPPORT_206);
        }
        else
        {
            Log.debug("responseCode error0130");
            fileDownloader.setResponseCode(Not_Connected);
            fileDownloader.removeSaveFile();
        }
        dlssession.setErrorCode(fileDownloader.getResponseCode());
        dlssession.setState(dlssession.exceptionState);
    }
    
    private int loadDownloadThreadNumbers(Configuration config)
    {
        // Passes 5 as the fallback value for dl_thread_num.
        return config.loadIntKey("dl_thread_num", defalutNums);
    }
    
    /**
     * Returns null, meaning no proxy, unless config is non-null and dl_proxy is true. The address
     * falls back to null and the port to 80.
     */
    private ProxyConfig loadProxy(Configuration config)
    {
        ProxyConfig proxyConfig = null;
        if (config != null && config.loadBooleanKey("dl_proxy", false))
        {
            String address = config.loadStringKey("dl_proxy_addr", null);
            int port = config.loadIntKey("dl_proxy_port", 80);
            
            proxyConfig = new ProxyConfig(2);
            proxyConfig.setAddress(address);
            proxyConfig.setPort(port);
        }
        return proxyConfig;
    }
    
    /**
     * Destroy and exception handling are not valid in this state and throw at once.
     */
    @Override
    public void performDestroyPhase(FileDownloader fileDownloader, SessionObserver listener)
    {
        throw new RuntimeException("bad state! MetaState should not call performDestroyPhase ");
    }
    
    @Override
    public void handleException(int exceptionType, SessionObserver listener)
    {
        throw new RuntimeException("bad state! MetaState should not call handleException ");
    }
}
