/*
 * Each method tests one header field. It returns normally if the field is valid, or throws a
 * ProtocolException whose message names the field, so a caller can run them one after another and
 * the first failure stops the run. The methods are static and keep no state.
 */
package com.talletia.zdm.engine.protocol.syncml;

import com.talletia.zdm.engine.protocol.ProtocolException;
import com.talletia.zdm.framework.syncml.SessionID;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.Target;
import com.talletia.zdm.framework.syncml.VerDTD;
import com.talletia.zdm.framework.syncml.VerProto;

/**
 * Header checks every server message must pass: SyncML DTD 1.2, protocol DM/1.2, and a session
 * ID, message ID, target and source.
 */
public class BasicRequirements {

    public static void checkDTDVersion(VerDTD verDTD) throws ProtocolException {
        // Exact string match: "1.2" passes, while "1.1" or " 1.2" fails. A missing element fails
        // too, and calling equals on the literal keeps a null value from throwing.
        if (verDTD == null || !"1.2".equals(verDTD.getValue())) {
            // The message shows "null" when the element itself is absent.
            throw new ProtocolException("unsupported VerDTD " + (verDTD == null ? null : verDTD.getValue()));
        }
    }

    public static void checkProtocolVersion(VerProto verProto) throws ProtocolException {
        // Case-sensitive, so "dm/1.2" is rejected as well as other versions.
        if (verProto == null || !"DM/1.2".equals(verProto.getVersion())) {
            throw new ProtocolException("unsupported VerProto " + (verProto == null ? null : verProto.getVersion()));
        }
    }

    public static void checkSessionId(SessionID sessionID) throws ProtocolException {
        // An empty ID fails the same way a null one does.
        if (sessionID == null || isEmpty(sessionID.getSessionID())) {
            throw new ProtocolException("SessionID missing");
        }
    }

    public static void checkMessageId(String msgID) throws ProtocolException {
        if (isEmpty(msgID)) {
            throw new ProtocolException("MsgID missing");
        }
    }

    public static void checkTarget(Target target) throws ProtocolException {
        if (target == null || isEmpty(target.getLocURI())) {
            throw new ProtocolException("Target LocURI missing");
        }
    }

    public static void checkSource(Source source) throws ProtocolException {
        if (source == null || isEmpty(source.getLocURI())) {
            throw new ProtocolException("Source LocURI missing");
        }
    }

    /**
     * No trimming: a value of " " counts as present and passes every check that uses this.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
