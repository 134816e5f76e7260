/*
 * Handles the download-descriptor phase of a DlSession. It parses the descriptor text into a
 * Media, checks the required fields and free storage, then asks the observer whether to proceed
 * and moves the session to its meta or terminate state. On a failure it clears the download
 * storage and update file, records an error code and moves the session to the exception state. Its
 * other phase methods throw a RuntimeException, so the session must have left this state before it
 * calls them.
 */
package com.talletia.zdm.engine.session.dl;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.SessionType;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dl.meta.FileDownloader;
import com.talletia.zdm.framework.http.HttpConnectionAdapter;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

import java.io.File;

import org.xmlpull.v1.XmlPullParserException;

public class DDState implements State {

	private Media media;

	/**
	 * Cleanup goes through this object instead of calling DlSession directly, so setWrapper can
	 * substitute another implementation.
	 */
	private StaticMethodWrapper wrapper = new StaticMethodWrapper();

	/** Wraps the static cleanup call so it can be replaced. */
	public static class StaticMethodWrapper {
		public void deleteUpdatefileAndDatabase() {
			DlSession.deleteUpdatefileAndDatabase();
		}
	}

	public StaticMethodWrapper getWrapper() {
		return wrapper;
	}

	/*
	 * Please use this method as little as you can!
	 */
	public void setWrapper(StaticMethodWrapper wrapper) {
		this.wrapper = wrapper;
	}

	private DlSession dlssession;

	DDState(DlSession dlssession) {
		this.dlssession = dlssession;
	}

	public String performSetupPhase(TransportAgent transportAgent) {
		throw new RuntimeException("bad state! DDState should not call performSetupPhase ");
	}

	public Media performDownloadDescriptionPhase(String data, SessionObserver observer, FileService fileService) {

		Log.debug(this, "DDState performDownloadDescriptionPhase()");

		// Stays HTTP_OK unless the capacity check fails. Both catch blocks pass it to
		// setErrorCode, and DlSession later hands it to the exception state's handleException.
		int dlErrorCode = HttpConnectionAdapter.HTTP_OK;

		try {

			// Parsing can throw XmlPullParserException, which is handled by the first catch below.
			media = Media.createInstance(SessionType.DL_SESSION_TYPE, data);

			// Must come before the capacity check, which parses the size string with
			// Long.parseLong.
			assertMediaParams();

			// A failed check sets both codes to 901 (Insufficient_memory) before throwing.
			if (!performCapacityCheck(fileService, media.getDescription())) {
				dlErrorCode = DlSession.Insufficient_memory;
				dlssession.setReportCode(DlSession.Insufficient_memory);
				// Thrown only to reach the generic catch below. That catch cleans up and sets
				// error code 901, so the exception state later receives 901.
				throw new IllegalStateException("performCapacityCheck is false!");
			}

			// The observer's answer chooses the next state: false means terminate without
			// downloading, true means the meta download phase.
			if (!observer.notifyDownloadMetaAlertNeeded(media.getSize(), media.getDescription())) {
				
				Log.error(this, "moveTo DL_SESSION_STATE_TERM");
				this.dlssession.setState(this.dlssession.terminateState);
				
			} else {
				
				Log.error(this, "moveTo DL_SESSION_META");
				this.dlssession.setState(dlssession.metaState);
				
			}

		} catch (XmlPullParserException e) {
			Log.error(this, "ERROR strange? XmlPullParserException catched,but why?? Must Notice me");
			e.printStackTrace();
			dlssession.setReportCode(DlSession.Invalid_descriptor);
			wrapper.deleteUpdatefileAndDatabase();
			dlssession.setErrorCode(dlErrorCode);
			this.dlssession.setState(dlssession.exceptionState);
			
		} catch (Exception e) {
			Log.error(this, "ERROR strange? Exception catched,but why?? Must Notice me");
			Log.error(this, e.toString());
			e.printStackTrace();
			wrapper.deleteUpdatefileAndDatabase();
			dlssession.setErrorCode(dlErrorCode);
			this.dlssession.setState(dlssession.exceptionState);
			
		}

		// Null if parsing threw. Otherwise it is the parsed media, even on the failure paths after
		// parsing; DlSession stores it as its media.
		return media;
	}

	private void deleteUpdataPackage(String updatePackagePath) {
		File updatePackge = new File(updatePackagePath, "update.zip");
		if (updatePackge.exists()) {
			boolean result = updatePackge.delete();
			Log.debug(this, "delete" + updatePackge.getAbsolutePath() + " result is " + result);
		}
	}

	/**
	 * The null check on media runs first so the field checks never dereference a null media.
	 */
	private void assertMediaParams() {
		Assert.isNotNull(media, "parser Filed,media = null");

		Assert.isNotNull(media.getSize(), "parser Media Field Failed,size = null");
		Assert.isNotNull(media.getObjectURI(), "parser Media Field Failed,objURI = null");
	}

	/**
	 * 
	 * @param fileService
	 * @param description
	 * @return true if capacity is ok
	 */
	private boolean performCapacityCheck(FileService fileService, String description) {
		// A non-numeric size throws NumberFormatException, which the generic catch handles. The
		// size reaches the observer before storage is checked.
		long size = Long.parseLong(media.getSize());
		dlssession.setDownloadPkgSize(size);
		return fileService.isSufficientMemory(size, description);
	}

	public void performDownloadMetaPhase(FileDownloader fileDownloader, SessionObserver observer, Configuration config,
			long size, FileService fileService) {
		throw new RuntimeException("bad state! DDState should not call performDownloadMetaPhase ");

	}

	public void performDestroyPhase(FileDownloader fileDownloader, SessionObserver observer) {
		throw new RuntimeException("bad state! DDState should not call performDestroyPhase ");

	}

	public void handleException(int responseCode, SessionObserver observer) {
		throw new RuntimeException("bad state! DDState should not call handleException ");

	}

}
