/*
 * Receives session engine callbacks as a SessionObserver and passes most of them on to a
 * FumoSessionAppListener, which leaves dialogs and progress to the app side. It reads the
 * FumoSession given to the constructor for the current operation and report code. It also updates
 * FumoSession's static session state: 30 once a download is confirmed, and 50 when a download
 * finishes for a download or download-and-update operation. setFumoSessionAppListener must be
 * called before any callback arrives, since every forwarding method uses the listener field
 * without a null check.
 */
package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.framework.http.ConnectionListener;
import com.talletia.zdm.util.logger.Log;

public class FumoObserver implements SessionObserver {

    /**
     * Set only through setFumoSessionAppListener and null until then, so a callback that arrives
     * earlier throws NullPointerException.
     */
    private FumoSessionAppListener fumoSessionAppListener;

    private FumoSession session;

    public FumoObserver(FumoSession session) {
        this.session = session;
    }

    @Override
    public void notifySessionCurrentReportingChanged(boolean reporting) {
        fumoSessionAppListener.onNotifySessionCurrentReportingChanged(reporting);
    }

    public void setFumoSessionAppListener(FumoSessionAppListener fumoSessionAppListener) {
        this.fumoSessionAppListener = fumoSessionAppListener;
    }

    @Override
    public ConnectionListener notifyCreateConnectionListener() {
        return null;
    }

    @Override
    public void notifyDmSessionStarted() {
        fumoSessionAppListener.onNotifyDmSessionStarted();
    }


    @Override
    public void notifyDmSessionCompleted() {
        Log.debug(this, "notify dmsession completed");
        fumoSessionAppListener.onNotifyDmSessionCompleted();
    }

    @Override
    public void notifyDmSessionAbort() {
        fumoSessionAppListener.onNotifyDmSessionCompleted();
    }

    @Override
    public void notifyDlSessionStarted() {
    }

    @Override
    public void notifyDlSessionCompleted() {
        //updateAndDownload download completed
        if (session.getFumoOperation().equals("" + FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE)) {
            FumoSession.setSessionState(50);
            // For download-and-update, the listener is asked to confirm the update and then
            // waitUserResponse is called; its boolean result is not used here.
            fumoSessionAppListener.onConfirmUpdate();
            session.waitUserResponse();

        } else if (session.getFumoOperation().equals("" + FumoOperation.FUMO_OPERATION_DOWNLOAD)) {  //download only
            FumoSession.setSessionState(50);
            // Download-only needs no further answer, so only the progress dialog is dismissed.
            fumoSessionAppListener.onDismissProgressBarDialog();
        } else {
            // Any other operation, such as update only or undefined, is only logged and the
            // session state stays unchanged.
            Log.info(this, "notifyDlSessionCompleted,FumoOperation:" + session.getFumoOperation());
        }
    }

    @Override
    public void notifyDlSessionAbort(int resultCode) {
        fumoSessionAppListener.notifyDlSessionAbort(resultCode);
    }

    @Override
    public boolean notifyDownloadMetaAlertNeeded(String pkgame, String pkgVersion) {
        Log.debug(this, "notifyDownloadMetaAlertNeeded");
        fumoSessionAppListener.onConfirmDownload(pkgame, pkgVersion);
        Log.debug(this, "after onConfirmDownload to waitUserResponse");
        // The result of waitUserResponse goes back to the engine; only true moves the static state
        // to 30, so a refusal leaves the state as it was.
        boolean flag = session.waitUserResponse();
        if (true == flag) {
            FumoSession.setSessionState(30);
        }
        return flag;
    }

    @Override
    public void notifyDelayUpdate() {
        Log.debug(this, "notifyDelayUpdate()");
        //asu notify to user
        fumoSessionAppListener.onNotifitydelayInstallMetaFile();
    }

    @Override
    public void notifyProgressBarNeeded(long maxbytes) {
        Log.debug(this, "notifyProgressBarNeeded");
        fumoSessionAppListener.onNotifyMetaSize(maxbytes);
    }

    @Override
    public void notifyProgressBarChanged(long dlLen, long totalLen) {
        fumoSessionAppListener.onNotifyProgress(dlLen, totalLen);
    }

    @Override
    public void notifyNoUpdatePackage() {
        Log.debug(this, "notifyNoUpdatePackage Enter");
        fumoSessionAppListener.onNotifyNoUpdatePackage();
    }

    @Override
    public void notifyIntallProcess() {
        fumoSessionAppListener.onNotifyInstall();
    }

    @Override
    public String getStatusCode() {
        // The status code comes straight from the listener's requireReportCode.
        return fumoSessionAppListener.requireReportCode();
    }

    @Override
    public void notifyMoBroken(int mobroken) {
        Log.debug(this, "notifyFumoBroken errorCode:" + mobroken);
        // Broken-object errors go to the session, not to the listener.
        session.processFumoBroken(mobroken);
    }

    @Override
    public void onNotifyMoAbort(int fumoSessionPhase, int errorCode) {
        Log.debug("fumoSessionPhase = " + fumoSessionPhase);
        // phase 1: dm session, 2: download session, 5: report session
        if (fumoSessionPhase == FumoSessionPhase.FUMO_DM_SESSION_START) {
            // Within the DM phase, a report session is routed to the report abort callback instead
            // of the DM abort callback.
            if (session.isReportSession()) {
                Log.debug(this, "onNotifyMoAbort(),enter fumo_session_report exception.");
                // Integer.parseInt throws NumberFormatException if the report code is null or not
                // a plain integer: 410 parses, but an empty string does not.
                fumoSessionAppListener.notifyReportSessionAbort(Integer.parseInt(session.getReportCode()));
            } else {
                Log.debug(this, "onNotifyMoAbort(),enter fumo_session dm exception.");
                fumoSessionAppListener.notifyDmSessionAbort();
            }
        } else if (fumoSessionPhase == FumoSessionPhase.FUMO_DL_SESSION_START) {
            // The download phase passes the engine's errorCode on, while the other phases ignore
            // it.
            fumoSessionAppListener.notifyDlSessionAbort(errorCode);
        } else if (fumoSessionPhase == FumoSessionPhase.FUMO_SESSION_REPORT) {
            Log.debug(this, "onNotifyMoAbort(),enter fumo_session_report exception.");
            Log.error(this,"FUMO_SESSION_REPORT : error code = " + session.getReportCode());
            fumoSessionAppListener.notifyReportSessionAbort(Integer.parseInt(session.getReportCode()));
        }
    }

    @Override
    public void notifyDlSessionPaused() {
        Log.debug(this, "fumo observer notifyDlSessionPaused()");
        fumoSessionAppListener.notifityDlSessionPaused();
    }

    @Override
    public void notifyDlSessionSendNotification() {
        Log.debug(this, "fumo observer notifyDlSessionSendNotification()");
        fumoSessionAppListener.notifyDlSessionSendNotification();
    }

    @Override
    public void notifyPreStart() {
        fumoSessionAppListener.onPreStartFumoDMSession();
    }

    @Override
    public void notifyChangeCompletedFlag() {
        fumoSessionAppListener.onChangeCompletedFlag();

    }

    @Override
    public void notifyFumoSessionCompleted() {
        fumoSessionAppListener.onNotifyFumoSessionCOmpleted();
    }

    @Override
    public void notifyDownloadPkgSize(long pkgSize) {
        fumoSessionAppListener.onNotifyDownloadPkgSize(pkgSize);
    }

}
