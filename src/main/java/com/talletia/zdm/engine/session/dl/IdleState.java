package com.talletia.zdm.engine.session.dl;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dl.media.ResponserFactory;
import com.talletia.zdm.engine.session.dl.media.ResponserInterface;
import com.talletia.zdm.engine.session.dl.meta.FileDownloader;
import com.talletia.zdm.framework.http.CodedException;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

import java.io.File;

/**
 * it is idle state
 * it requests the download descriptor and then moves the session to the dd state
 */
public class IdleState implements State
{
    /**
     * Replaced on every setup call; the factory decides which responser answers, using the
     * session's configuration.
     */
    private ResponserFactory responserFactory;
    private ResponserInterface responser;
    private DlSession dlssession;
    
    /**
     * constructor
     * 
     * @param dlssession dlssession
     * @param responserFactory responserFactory
     */
    IdleState(DlSession dlssession, ResponserFactory responserFactory)
    {
        this.dlssession = dlssession;
        this.responserFactory = responserFactory;
    }
    
    /**
     * it is setup phase
     * 
     * @param transportAgent transportAgent
     * @return string
     */
    @Override
    public String performSetupPhase(TransportAgent transportAgent)
    {
        // Idle only runs the setup phase. Every other phase throws, so calling the phases in the
        // wrong order fails at once.
        Log.info(this, "IdleState performSetupPhase()");
        String response = null;
        
        try
        {
            responser = responserFactory.createResponser(transportAgent, dlssession.getConfig());
            response = responser.requireReponse();
            Assert.isNotNull(response, "performSetupPhase --> response=NULL");
            Log.debug(this, "recv response data:" + response + "\n");
            // The session moves to the dd state only after a response was received. On
            // CodedException it goes to exceptionState instead, and the method returns null.
            dlssession.setState(dlssession.ddState);
        }
        catch (CodedException e)
        {
            Log.error(this, "transportAgent connection or execute failed!", e);
            // The error path returns null. The caller must not treat the return value as a
            // descriptor without checking.
            handleException(transportAgent);
        }
        return response;
    }
    
    /**
     * Copies the transport's response code into the session before switching to exceptionState, so
     * the exception state sees the code of the failed request.
     */
    private void handleException(TransportAgent transportAgent)
    {
        dlssession.setErrorCode(transportAgent.getResponseCode());
        dlssession.setState(dlssession.exceptionState);
    }
    
    private void deleteUpdatePackage()
    {
        deleteUpdataPackage("sdcard");
        deleteUpdataPackage("/data/data/com.talletia.zdm/files");
    }
    
    private void deleteUpdataPackage(String filepath)
    {
        File file = new File(filepath, "update.zip");
        boolean deleteResult = file.delete();
        Log.debug(this, "delete" + file.getAbsolutePath() + " result is " + deleteResult);
    }
    
    /**
     * it is download DD phase
     * 
     * @param ddInfo ddInfo
     * @param listener listener
     * @param fileService fileservice
     * @return Media
     */
    @Override
    public Media performDownloadDescriptionPhase(String ddInfo, SessionObserver listener, FileService fileService)
    {
        // Only setup is valid while idle.
        throw new RuntimeException("bad state! IdleState should not call performDownloadDescriptionPhase ");
    }
    
    /**
     * it is dowwnload meta phase
     * 
     * @param fileDownloader fileDownloader
     * @param listener listener
     * @param config config
     * @param totalSize total size
     * @param fileSerivce fileSerivce
     */
    @Override
    public void performDownloadMetaPhase(FileDownloader fileDownloader, SessionObserver listener, Configuration config, long totalSize,
        FileService fileSerivce)
    {
        throw new RuntimeException("bad state! IdleState should not call performDownloadMetaPhase ");
    }
    
    /**
     * it is destroy phase
     * 
     * @param fileDownloader fileDownloader
     * @param listener listener
     */
    @Override
    public void performDestroyPhase(FileDownloader fileDownloader, SessionObserver listener)
    {
        throw new RuntimeException("bad state! IdleState should not call performDestroyPhase ");
    }
    
    /**
     * handleException
     * 
     * @param exceptionType exceptionType
     * @param listener listener
     */
    @Override
    public void handleException(int exceptionType, SessionObserver listener)
    {
        throw new RuntimeException("bad state! IdleState should not call handleException ");
    }
}
