/*
 * Holds a message header: DTD and protocol versions, session and message IDs, target and source,
 * response URI, the no-response flag, credentials and meta data. The constructor sets every field
 * once. Only cred has a setter, so credentials are the one part that can be replaced after the
 * header is built.
 */
package com.talletia.zdm.framework.syncml;

public class SyncHdr {
    private VerDTD verDTD;
    private VerProto verProto;
    private SessionID sessionID;
    private String msgID;
    private Target target;
    private Source source;
    private String respURI;
    private boolean noResp;
    private Cred cred;
    private Meta meta;

    public SyncHdr(VerDTD verDTD, VerProto verProto, SessionID sessionID, String msgID, Target target,
            Source source, String respURI, boolean noResp, Cred cred, Meta meta) {
        this.verDTD = verDTD;
        this.verProto = verProto;
        this.sessionID = sessionID;
        this.msgID = msgID;
        this.target = target;
        this.source = source;
        this.respURI = respURI;
        this.noResp = noResp;
        this.cred = cred;
        this.meta = meta;
    }

    public VerDTD getVerDTD() {
        return verDTD;
    }

    public VerProto getVerProto() {
        return verProto;
    }

    public SessionID getSessionID() {
        return sessionID;
    }

    public String getMsgID() {
        return msgID;
    }

    public Target getTarget() {
        return target;
    }

    public Source getSource() {
        return source;
    }

    public String getRespURI() {
        return respURI;
    }

    /**
     * Boxes noResp for callers that want an object; it cannot return null, because the field is
     * primitive.
     */
    public Boolean getNoResp() {
        return noResp;
    }

    public boolean isNoResp() {
        return noResp;
    }

    public Cred getCred() {
        return cred;
    }

    public void setCred(Cred cred) {
        this.cred = cred;
    }

    public Meta getMeta() {
        return meta;
    }
}
