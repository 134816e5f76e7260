/*
 * Final state of a download session. The setup, descriptor, data and exception phases do nothing
 * here. Only the destroy phase acts: it reports the outcome and returns the session to its idle
 * state so a new run can begin.
 */
package com.talletia.zdm.engine.session.dl;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dl.meta.FileDownloader;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

/**
 * it is Term state
 */
public class TermState implements State
{
    private DlSession dlsession;
    
    /**
     * term state constructor
     * 
     * @param dlsession dl session
     */
    TermState(DlSession dlsession)
    {
        this.dlsession = dlsession;
    }
    
    @Override
    public String performSetupPhase(TransportAgent transportAgent)
    {
        return "";
    }
    
    @Override
    public Media performDownloadDescriptionPhase(String ddInfo, SessionObserver listener, FileService fileService)
    {
        return null;
    }
    
    @Override
    public void performDownloadMetaPhase(FileDownloader fileDownloader, SessionObserver listener, Configuration config,
        long totalSize, FileService fileSerivce)
    {}
    
    @Override
    public void performDestroyPhase(FileDownloader fileDownloader, SessionObserver listener)
    {
        // The install notification is sent before the downloader is checked. A user cancel is
        // tested first, so a cancelled download never reports completion. A null downloader only
        // skips these checks.
        Log.debug(this, "TermState performDestroyPhase()");
        dlsession.sendInstallNotification();
        
        if (fileDownloader != null)
        {
            if (fileDownloader.isUserCancel())
            {
                fileDownloader.handleUserCancel();
            }
            else if (fileDownloader.isDownloadCompleted())
            {
                Log.debug(this, "UT:sessionListener.notifyDlSessionCompleted() ");
                listener.notifyDlSessionCompleted();
            }
        }
        // Runs in every case, including a null downloader.
        dlsession.setState(dlsession.idleState);
    }
    
    @Override
    public void handleException(int exceptionType, SessionObserver listener)
    {}
}
