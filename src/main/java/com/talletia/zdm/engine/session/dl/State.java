package com.talletia.zdm.engine.session.dl;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dl.meta.FileDownloader;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.storage.FileService;

/**
 * it is state interface
 */
public interface State
{
    /**
     * it is setup phase
     * 
     * @param transportAgent transportAgent
     * @return response
     */
    String performSetupPhase(TransportAgent transportAgent);
    
    /**
     * it is download ddInfo
     * 
     * @param ddInfo ddinfo
     * @param listener listener
     * @param fileService fileService
     * @return media
     */
    Media performDownloadDescriptionPhase(String ddInfo, SessionObserver listener, FileService fileService);
    
    /**
     * it is download meta phase
     * 
     * @param fileDownloader fileDownloader
     * @param listener listener
     * @param config config
     * @param totalSize totalSize
     * @param fileService fileSerivce
     */
    void performDownloadMetaPhase(FileDownloader fileDownloader, SessionObserver listener, Configuration config, long totalSize,
        FileService fileService);
    
    /**
     * it is destroy phase
     * 
     * @param fileDownloader fileDownloader
     * @param listener listener
     */
    void performDestroyPhase(FileDownloader fileDownloader, SessionObserver listener);
    
    /**
     * it is exception phase
     * 
     * @param exceptionCode exception code
     * @param listener listener
     */
    void handleException(int exceptionCode, SessionObserver listener);
}
