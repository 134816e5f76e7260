/*
 * Error state of a DlSession; only handleException does any work. It reports the error code to the
 * observer, moves the session to terminate and sets the report code to Loss_of_Service (903). Its
 * other phase methods return null or do nothing, so phases invoked while in this state have no
 * effect.
 */
package com.talletia.zdm.engine.session.dl;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dl.meta.FileDownloader;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

public class ExceptionState implements State {

	private DlSession dlssession;

	ExceptionState(DlSession dlssession) {
		this.dlssession = dlssession;
	}

	/**
	 * Called from runExceptionPhase with the errorCode stored by the failing state, for example
	 * 901 after a failed capacity check. The report code becomes 903 either way, replacing any
	 * earlier code such as 906.
	 */
	public void handleException(int errorCode, SessionObserver observer) {

		Log.error(this, "ExceptionState handleException() responseCode=" + errorCode);

		observer.notifyMoBroken(errorCode);

		this.dlssession.setState(this.dlssession.terminateState);
		dlssession.setReportCode(DlSession.Loss_of_Service);//NETWORK_UNVIABLE   analog Loss_of_Service
	}

	public String performSetupPhase(TransportAgent transportAgent) {
		return null;
	}

	public Media performDownloadDescriptionPhase(String data, SessionObserver observer, FileService fileService) {
		return null;
	}

	public void performDownloadMetaPhase(FileDownloader fileDownloader, SessionObserver observer, Configuration config,
			long totalSize, FileService fileService) {
	}

	public void performDestroyPhase(FileDownloader fileDownloader, SessionObserver observer) {
	}

}
