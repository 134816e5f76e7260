/*
 * Builds the first outgoing DM message of a management session as a SyncML object. prepareSyncML
 * assembles a header from the session context (session ID, message ID, server address, device ID,
 * credentials and size limits) and a body of alert and device-info commands. The constructor
 * resets the message ID generator and advances it once, so the header carries the first ID after a
 * reset. Command IDs come from the context's separate command ID generator, and next() is called
 * in array order. prepareCred also writes the auth type back into the context.
 */
package com.talletia.zdm.engine.protocol.dm;

import com.talletia.zdm.engine.protocol.Protocol;
import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.engine.security.SecurityTools;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.engine.util.CommandIdGenerator;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Authentication;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.RepresentationException;
import com.talletia.zdm.framework.syncml.SessionID;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.SyncBody;
import com.talletia.zdm.framework.syncml.SyncHdr;
import com.talletia.zdm.framework.syncml.SyncML;
import com.talletia.zdm.framework.syncml.Target;
import com.talletia.zdm.framework.syncml.VerDTD;
import com.talletia.zdm.framework.syncml.VerProto;
import com.talletia.zdm.util.logger.Log;

public class ManagementSetup implements Protocol
{
    SessionContext sessionContext;

    public ManagementSetup(SessionContext sessionContext)
    {
        this.sessionContext = sessionContext;
        // Reset followed by a single next() sets the value that prepareMsgID reads through
        // current(). prepareMsgID never advances the generator itself, so building the message
        // twice reuses the same ID.
        this.sessionContext.getMsgIdGenerator().reset();
        this.sessionContext.getMsgIdGenerator().next();
    }

    public SyncML prepareSyncML() throws RepresentationException
    {
        return new SyncML(
                prepareSyncHdr(),
                prepareSyncBody());
    }

    private SyncHdr prepareSyncHdr()
    {
        // Java evaluates these arguments left to right, and prepareSyncML builds the header before
        // the body. As a result, prepareCred has already stored the auth type in the context when
        // the body commands are created.
        return new SyncHdr(
                prepareVerDTD(),
                prepareVerProto(),
                prepareSessionID(),
                prepareMsgID(),
                prepareTarget(),
                prepareSource(),
                prepareRespURI(),
                prepareNoResp(),
                prepareCred(),
                prepareMeta());
    }

    private VerDTD prepareVerDTD()
    {
        return new VerDTD("1.2");
    }

    private VerProto prepareVerProto()
    {
        return new VerProto("DM/1.2");
    }

    private SessionID prepareSessionID()
    {
        String pSessionID = sessionContext.getSessionId();
        // If the context has no session ID, the header falls back to the fixed value "1000"
        // instead of failing.
        if (pSessionID == null) {
            Log.debug(this, "prepareSessionID sessionId is null");
            pSessionID = "1000";
        }
        return new SessionID(pSessionID);
    }

    private String prepareMsgID()
    {
        return sessionContext.getMsgIdGenerator().current();
    }

    private Target prepareTarget()
    {
        return new Target(sessionContext.getDmAcc().getAddress());
    }

    private Source prepareSource()
    {
        return new Source(sessionContext.getDevInfo().getDevId());
    }

    /**
     * No alternate response URI is sent, and NoResp is false, so the header does not suppress
     * replies.
     */
    private String prepareRespURI()
    {
        return null;
    }

    private boolean prepareNoResp()
    {
        return false;
    }

    private Cred prepareCred()
    {
        String authType = sessionContext.getDmAcc().getClientAuthType();
        // User name and client password are joined with a colon, so user "dev" and password "pw"
        // give "dev:pw". The auth-type checks are case-insensitive. Basic auth passes this string
        // with the flag true, while md5 hashes it together with the stored client nonce and sends
        // the type in a Meta whose next nonce is null.
        String stringCred = sessionContext.getDmAcc().getUserName() + ":" + sessionContext.getDmAcc().getClientPassword();
        Cred cred = null;
        if (authType.equalsIgnoreCase("syncml:auth-basic"))
        {
            cred = new Cred(new Authentication(authType, stringCred, true));
        } else if (authType.equalsIgnoreCase("syncml:auth-md5"))
        {
            String md5Value = SecurityTools.computeMd5Value(stringCred, sessionContext.getDmAcc().getClientNonce());
            Meta meta = new Meta();
            meta.setType(authType);
            meta.setNextNonce(null);
            cred = new Cred(new Authentication(meta, md5Value));
        }
        // The type is recorded even when it matched neither branch. In that case cred stays null
        // and the header carries no credentials.
        sessionContext.setAuthRequiredFromServer(authType);
        return cred;
    }

    private Meta prepareMeta()
    {
        Meta meta = new Meta();
        // The advertised limits are fixed: max message size 5000 and max object size 100000.
        meta.setMaxMsgSize(5000L);
        meta.setMaxObjSize(100000L);
        return meta;
    }

    private SyncBody prepareSyncBody()
    {
        return new SyncBody(preprareDevInfo(), true);
    }

    private AbstractCommand[] preprareDevInfo()
    {
        // The context's CI flag chooses between the three-command and the two-command body.
        if (sessionContext.getIsCISession())
        {
            return prepareCIDevInfo();
        } else
        {
            return prepareNIDevInfo();
        }
    }

    private AbstractCommand[] prepareCIDevInfo()
    {
        CommandIdGenerator idGenerator = sessionContext.getCmdIdGenerator();

        // CI sessions send three commands in this order: an Alert with code 1201, a generic alert
        // carrying the context's alert type, data, correlator and LocURI, and a device-info
        // Replace. Each command takes the next ID from the generator, so the three IDs are
        // consecutive.
        AbstractCommand[] arrayDevInfo = new AbstractCommand[3];
        arrayDevInfo[0] = ProtocolUtil.createAlertCommand(idGenerator.next(), false, null, 1201);
        arrayDevInfo[1] = ProtocolUtil
                .createGenericAlertCommand(idGenerator.next(),
                        sessionContext.getAlertType(),
                        sessionContext.getAlertData(),
                        sessionContext.getCorrelator(),
                        sessionContext.getAlertLocURI());
        // The extended device-info Replace is used only when the context asks for it. Otherwise
        // the standard Replace is sent.
        if (sessionContext.isNeedDeviceInfoEx())
        {
            arrayDevInfo[2] = ProtocolUtil.createDevInfoReplaceCommandEX(idGenerator.next(), sessionContext.getDevInfo());
        }
        else
        {
            arrayDevInfo[2] = ProtocolUtil.createDevInfoReplaceCommand(idGenerator.next(), sessionContext.getDevInfo());
        }
        return arrayDevInfo;
    }

    private AbstractCommand[] prepareNIDevInfo()
    {
        CommandIdGenerator idGen = sessionContext.getCmdIdGenerator();
        // NI sessions send only an Alert with code 1200 and the standard device-info Replace. This
        // path never uses the extended variant.
        AbstractCommand[] arrayDevInfo = new AbstractCommand[2];
        arrayDevInfo[0] = ProtocolUtil.createAlertCommand(idGen.next(), false, null, 1200);
        arrayDevInfo[1] = ProtocolUtil.createDevInfoReplaceCommand(idGen.next(), sessionContext.getDevInfo());
        return arrayDevInfo;
    }
}
