/*
 * Holds one received SyncML package together with the session's authentication state, and leaves
 * request processing and response building to subclasses. The constructor takes the header and
 * body from the message and the auth types from the session's DM account. checkServerAuthenticate
 * checks the credential in the received header against the account's server name and password.
 * checkClientAuthenticate reads the header Status to learn whether this client was accepted, and
 * prepareCred supplies the credential for the next reply. Nonces pass between a package's Chal or
 * Cred and the account's client and server nonces, and a flag array and a message size check are
 * also provided.
 */
package com.talletia.zdm.engine.protocol.syncml;

import com.talletia.zdm.engine.protocol.ProtocolException;
import com.talletia.zdm.engine.protocol.ProtocolFlags;
import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.engine.security.Security;
import com.talletia.zdm.engine.security.SecurityTools;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.engine.util.CommandIdGenerator;
import com.talletia.zdm.framework.syncml.Authentication;
import com.talletia.zdm.framework.syncml.Chal;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.NextNonce;
import com.talletia.zdm.framework.syncml.RepresentationException;
import com.talletia.zdm.framework.syncml.SizeCalculator;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.SyncBody;
import com.talletia.zdm.framework.syncml.SyncHdr;
import com.talletia.zdm.framework.syncml.SyncML;
import com.talletia.zdm.framework.syncml.VerDTD;
import com.talletia.zdm.framework.syncml.VerProto;
import com.talletia.zdm.util.logger.Log;

public abstract class SyncMLPackage implements ProtocolFlags {
    protected SyncHdr syncHeader = null;
    protected SyncBody syncBody = null;
    protected SessionContext sessionContext = null;
    protected String serverAuthType = null;
    protected String clientAuthType = null;
    /**
     * Filled with a newly generated nonce by storeNextNoncefromClient, or set directly through
     * setNextNonce.
     */
    protected NextNonce nextNonce = null;
    /**
     * Result code of the server credential check; it stays -1 until a check sets 407, 401, 200 or
     * 212.
     */
    protected int authorizedStatusCode = -1;
    /**
     * Credentials rebuilt from a server challenge; prepareCred prefers them to newly built ones.
     */
    protected Cred clientCredentials = null;
    protected CommandIdGenerator idGenerator = null;
    private Security security = null;
    /**
     * Thirteen flags, addressed by index through setFlagValue and isFlag.
     */
    private boolean[] flags = new boolean[13];
    /**
     * Message size limit taken from the session, reduced by the header size when a message is too
     * large.
     */
    private long maxSizeAvailable = 0;
    /**
     * Both states start at 1, and the checks below move them to other codes; only 4, 5 or the
     * session's accept flags count as authenticated.
     */
    private int serverAuthenticationState;
    private int clientAuthenticationState;

    /**
     * The message may be null, which leaves header and body null, so getters that read them then
     * fail. A null session throws NullPointerException even after the header and body were taken.
     */
    public SyncMLPackage(SessionContext sessionContext, SyncML syncMl) {
        if (syncMl != null) {
            this.syncHeader = syncMl.getSyncHdr();
            this.syncBody = syncMl.getSyncBody();
        }
        if (sessionContext == null) {
            throw new NullPointerException("sessionContext cannot be null");
        }
        this.sessionContext = sessionContext;
        this.security = sessionContext.getSecurity();
        this.serverAuthType = sessionContext.getDmAcc().getServerAuthType();
        this.clientAuthType = sessionContext.getDmAcc().getClientAuthType();
        this.serverAuthenticationState = 1;
        this.clientAuthenticationState = 1;
        // The security object is set to the server's auth type, which authenticate also compares
        // against the credential type.
        this.security.setAuthType(this.serverAuthType);
    }

    public NextNonce getNextNonce() {
        return this.nextNonce;
    }

    /**
     * -1 sets all thirteen flags and -2 sets the first three. Any other value is used directly as
     * the array index, so a value outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public void setFlagValue(int flag, boolean value) {
        int i = 0;
        switch (flag) {
        case -1:
            for (; i < 13; i++) {
                this.flags[i] = value;
            }
            break;
        case -2:
            this.flags[0] =
                this.flags[1] = this.flags[2] = value;
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        default:
            this.flags[flag] = value;
        }
    }

    public void setFlag(int flag) {
        setFlagValue(flag, true);
    }

    public void unsetFlag(int flag) {
        setFlagValue(flag, false);
    }

    public boolean isFlag(int flag) {
        return this.flags[flag];
    }

    public CommandIdGenerator getIdGenerator() {
        return this.idGenerator;
    }

    /**
     * A null generator throws NullPointerException; until this is called, getIdGenerator returns
     * null.
     */
    public void setIdGenerator(CommandIdGenerator idGenerator) {
        if (idGenerator == null) {
            throw new NullPointerException("idGenerator cannot be null");
        }
        this.idGenerator = idGenerator;
    }

    public String getSessionId() {
        return this.syncHeader.getSessionID().getSessionID();
    }

    public VerDTD getDTDVersion() {
        return this.syncHeader.getVerDTD();
    }

    public VerProto getProtocolVersion() {
        return this.syncHeader.getVerProto();
    }

    public abstract void checkHeaderRequirements() throws ProtocolException;
    public abstract void checkBodyRequirements() throws ProtocolException;
    
    /**
     * Checks the header before the body, so a header error is thrown before the body is looked at.
     */
    public void checkRequirements() throws ProtocolException {
        checkHeaderRequirements();
        checkBodyRequirements();
    }
    
    public abstract SyncML prepareResponse(String sessionId) throws ProtocolException,
        RepresentationException;
    public abstract void processRequest() throws ProtocolException;

    public SyncHdr getSyncHeader(){
        return this.syncHeader;
    }
    
    public SyncBody getSyncBody(){
        return this.syncBody;
    }
    
    public void setClientCredentials(Cred cred){
        this.clientCredentials = cred;
    }
    
    public void setNextNonce(NextNonce nonce){
        this.nextNonce = nonce;
    }
    
    public Cred getClientCredentials(){
        return this.clientCredentials;
    }
    
    /**
     * Reads the body, so it needs a package built from a message.
     */
    public boolean isFinal()
    {
        return this.syncBody.isFinalMsg();
    }
    
    /**
     * Both sides must pass, and each passes with state 4, state 5 or the matching accept flag in
     * the session.
     */
    public boolean isAuthenticated()
    {
        return isServerAuthenticated() && isClientAuthenticated();
    }    

    /**
     * Stores the nonce from the header Status's Chal as the client nonce; a missing Status or
     * status code ends with a ProtocolException.
     */
    protected void saveNextNoceofLastPkgfromServer() throws ProtocolException {
        Status status = ProtocolUtil.getHeaderStatus(this.syncBody);
        if (status == null) {
            Log.error(this, "the header status is missing");
            throw new ProtocolException("Unable to authenticate to the server");
        }

        if (status.getStatusCode() == -1) {
            Log.error(this, "the header status code is missing");
            throw new ProtocolException("Unable to authenticate to the server");
        }

        storeNextNoncefromServer(status.getChal());
    }
    
    /**
     * With no credential in the header, the state becomes 2 with code 407. An unsupported type is
     * only logged and leaves the state and code as they were. For md5 and HMAC, the account's
     * server nonce is set on the credential before authenticate checks it.
     */
    protected void checkServerAuthenticate() throws ProtocolException {
        Cred cred = this.syncHeader.getCred();
        if (cred == null) {
            Log.error(this, "INVALID CREDENTIALS - Invalid credential error");
            this.serverAuthenticationState = 2;
            this.authorizedStatusCode = 407;
        } else {
            if (!checkSupportAuthType(cred)) {
                Log.error(this,
                    "the server uses an unsupported authentication typek " + cred.getType());
                return;
            }

            if ((cred.getType().equalsIgnoreCase("syncml:auth-md5"))
                || (cred.getType().equalsIgnoreCase("syncml:auth-MAC"))) {
                Log.info(this, "AUTH_TYPE_MD5 || AUTH_TYPE_HMAC" + "," + "so get Nonce from server");
                NextNonce nextNonce = new NextNonce(this.sessionContext.getDmAcc()
                    .getServerNonce());
                cred.getAuthentication().setNextNonce(nextNonce);
            }
            authenticate(cred);
            Log.debug("serverAuthenticationState = " + serverAuthenticationState);
        }
    }
    
    /**
     * Reads the header Status sent in answer to this client's credential and sets
     * clientAuthenticationState from its code. A missing Status or code, or any code other than
     * 401, 407, 212 or 200, throws ProtocolException.
     */
    protected void checkClientAuthenticate() throws ProtocolException {
        Status status = ProtocolUtil.getHeaderStatus(this.syncBody);
        if (status == null) {
            Log.error(this, "the header status is missing");
            throw new ProtocolException("Unable to authenticate to the server");
        }

        int code = status.getStatusCode();

        if (code == -1) {
            Log.error(this, "the header status code is missing");
            throw new ProtocolException("Unable to authenticate to the server");
        }

        Chal chal = status.getChal();
        // The Chal's nonce is stored before the code is checked, so it is kept even when the
        // client was accepted.
        storeNextNoncefromServer(chal);
       
        if ((code == 401) || (code == 407)) {
         
            // A challenge without Chal names no type to answer, so the state becomes 32 and no new
            // credentials are built.
            if (chal == null) {
                Log.error("the server required credential is null");
                this.clientAuthenticationState = 32;
                return;
            } else {
                String authTypefromServer = chal.getType();
                Log.debug(this, "Authenticate from server is " + authTypefromServer);
                this.sessionContext.setAuthRequiredFromServer(authTypefromServer);
                // Basic credentials challenged with basic again have nothing else to offer, so the
                // session fails.
                if ((this.clientAuthType.equalsIgnoreCase("syncml:auth-basic"))
                    && (authTypefromServer.equalsIgnoreCase("syncml:auth-basic"))) {
                    throw new ProtocolException("Unable to authenticate to the server");

                } else if (!authTypefromServer.equalsIgnoreCase(this.clientAuthType)) {
                    // The server asks for a type other than the configured one, so credentials are
                    // rebuilt from the Chal, the user name and the client password for the next
                    // message.
                    setClientCredentials(ProtocolUtil.getClientCredentials(chal, this.sessionContext
                        .getDmAcc().getUserName(), this.sessionContext.getDmAcc()
                        .getClientPassword()));

                    this.clientAuthenticationState = 32;
                } else if ((authTypefromServer.equalsIgnoreCase(this.clientAuthType))
                    && (this.clientAuthenticationState == 1)) {
                    // The same type is asked again while the state is still 1, so one retry with
                    // rebuilt credentials is allowed; state 32 sends a further same-type challenge
                    // to the throw below.
                    setClientCredentials(ProtocolUtil.getClientCredentials(chal, this.sessionContext
                        .getDmAcc().getUserName(), this.sessionContext.getDmAcc()
                        .getClientPassword()));

                    this.clientAuthenticationState = 32;
                } else {
                    throw new ProtocolException("Unable to authenticate to the server");
                }
            }
        } else if (code == 212) {
            Log.debug("Server logged the client(code 212)");
            this.clientAuthenticationState = 5;
            this.sessionContext.setClientAuthenticateAccept(true);
        } else if (code == 200) {
            Log.debug("Server auhenticated the client (code 200)");
            this.clientAuthenticationState = 4;
        } else {
            throw new ProtocolException("Unable to authenticate to the server");
        }
        Log.debug("clientAuthenticationState = " + clientAuthenticationState);
    }

    /**
     * When the session's required type is HMAC, no credential is returned. Otherwise credentials
     * rebuilt from a challenge take precedence, and without them new ones are made from the
     * account.
     */
    protected Cred prepareCred() {
        Cred cred = null;

        if (this.sessionContext.getAuthRequiredFromServer().equalsIgnoreCase("syncml:auth-MAC")) {
            Log.error(this, "Cred is null");
            return null;
           
        } else if (this.clientCredentials == null) {
            cred = createNewCredValue();
        } else {
            cred = this.clientCredentials;
        }
        return cred;
    }

    /**
     * Returns the message unchanged when it fits or the limit is 0. Example: with a limit of 2000,
     * a header of 300 and a body of 1900 total 2200, so createNextMsg sets maxSizeAvailable to
     * 1700 and null is returned.
     */
    protected SyncML calculateMessageSize(SyncML msg) {
        SyncHdr hdr = msg.getSyncHdr();
        SyncBody body = msg.getSyncBody();
        long maxMsgSize = this.sessionContext.getMaxMsgSize();
        long headerSize = 0L;
        long bodySize = 0L;

        if (this.sessionContext.isWbxml()) {
            headerSize = SizeCalculator.getWBXMLSize(hdr);
            bodySize = SizeCalculator.getWBXMLSize(body);
        } else {
            headerSize = SizeCalculator.getXMLSize(hdr);
            bodySize = SizeCalculator.getXMLSize(body);
        }
        Log.debug("maxMsgSize: " + maxMsgSize);
        Log.debug("sizeSyncHdr: " + headerSize);
        Log.debug("sizeSyncBody: " + bodySize);
        this.maxSizeAvailable = maxMsgSize;
        if ((this.maxSizeAvailable < headerSize + bodySize) && (this.maxSizeAvailable != 0L))
        {
            return createNextMsg(msg);
        }
        return msg;
    }

    private SyncML createNextMsg(SyncML msg) {
        SyncHdr hdr = msg.getSyncHdr();
        long headerSize = 0L;

        if (this.sessionContext.isWbxml())
            headerSize = SizeCalculator.getWBXMLSize(hdr);
        else {
            headerSize = SizeCalculator.getXMLSize(hdr);
        }
        this.maxSizeAvailable = (this.sessionContext.getMaxMsgSize() - headerSize);
        return null;
    }
    
    /**
     * Joins the user name and client password with a colon. Basic sends that value; md5 sends its
     * MD5 value computed with the client nonce, together with a Meta naming the type. Any other
     * type yields null.
     */
    private Cred createNewCredValue() {
        Cred cred = null;
        String authType = this.sessionContext.getDmAcc().getClientAuthType();

        String value = this.sessionContext.getDmAcc().getUserName() + ":"
            + this.sessionContext.getDmAcc().getClientPassword();
        if (authType.equalsIgnoreCase("syncml:auth-basic")) {
            cred = new Cred(new Authentication(authType, value, true));
        } else if (authType.equalsIgnoreCase("syncml:auth-md5")) {
            String encryptText = SecurityTools.computeMd5Value(value, this.sessionContext.getDmAcc()
                .getClientNonce());

            Meta meta = new Meta();
            meta.setType(authType);
            meta.setNextNonce(null);

            cred = new Cred(new Authentication(meta, encryptText));
        }
        return cred;
    }
    
    protected boolean isServerAuthenticateAccept() {
        return sessionContext.isServerAuthenticateAccept();
    }

    /**
     * The session's accept flag also counts, so a server accepted earlier in the session stays
     * authenticated in later packages.
     */
    private boolean isServerAuthenticated() {
        return (this.serverAuthenticationState == 4)
            || (this.serverAuthenticationState == 5) || isServerAuthenticateAccept();
    }
    
    protected boolean isClientAuthenticateAccept() {
        return sessionContext.isClientAuthenticateAccept();
    }
    
    public boolean isClientAuthenticated() {
        return (this.clientAuthenticationState == 4)
        || (this.clientAuthenticationState == 5) || isClientAuthenticateAccept();
    }
    
    /**
     * Passes when the credential type appears anywhere inside the supported-types string, since
     * the match is a substring search; a null credential fails.
     */
    private boolean checkSupportAuthType(Cred cred) {        
        String supportedAuthType = this.security.getSupportedAuthType();

        if (cred == null) {
            return false;
        }

        return supportedAuthType.indexOf(cred.getType()) != -1;
    }
    
    /**
     * Reports every outcome through serverAuthenticationState and authorizedStatusCode. A null
     * credential gives 2 and 407, and a type other than serverAuthType or a failed check gives 3
     * and 401. An HMAC success gives 4 and 200, and any other success gives 5 and 212 and sets the
     * session accept flag.
     */
    private boolean authenticate(Cred cred) {
        String userName = sessionContext.getDmAcc().getServerName();
        String password = sessionContext.getDmAcc().getServerPassword();

        // response nonce when anthentification for md5 or hmac
        storeNextNoncefromClient(cred);

        if (cred == null) {
            this.serverAuthenticationState = 2;
            this.authorizedStatusCode = 407;
            return false;
        }

        if (!cred.getType().equalsIgnoreCase(this.serverAuthType)) {
            this.serverAuthenticationState = 3;
            this.authorizedStatusCode = 401;
            return false;
        }

        if (this.security.authenticate(cred, userName, password)) {
            Log.debug(this, "security.authenticate success");
            if (cred.getType().equalsIgnoreCase("syncml:auth-MAC")) {
                Log.debug(this, "authenticate hmac");
                this.serverAuthenticationState = 4;
                this.authorizedStatusCode = 200;
            } else {
                Log.debug(this, "authenticate not hmac");
                this.serverAuthenticationState = 5;
                this.authorizedStatusCode = 212;
                this.sessionContext.setServerAuthenticateAccept(true);
            }
            Log.debug(this, "authorizedStatusCode = " + authorizedStatusCode);
            return true;
        } else {
            Log.debug(this, "security.authenticate fail");
            this.serverAuthenticationState = 3;
            this.authorizedStatusCode = 401;
        }
        return false;
    }
    
    /**
     * Only the exact md5 or HMAC type strings are handled. The nonce value is Base64-decoded
     * before it replaces the account's client nonce, which createNewCredValue later uses for the
     * md5 value.
     */
    private void storeNextNoncefromServer(Chal chal) {
        if (chal == null) {
            return;
        }

        if (("syncml:auth-md5".equals(chal.getType()))
            || ("syncml:auth-MAC".equals(chal.getType()))) {
            NextNonce nextNonce = chal.getNextNonce();
            if (nextNonce != null) {
                this.sessionContext.getDmAcc().setClientNonce(Base64.decode(nextNonce.getValue()));
            }
        }
    }
    
    /**
     * For md5 or HMAC credentials, a new nonce is generated and exposed through getNextNonce.
     */
    private void storeNextNoncefromClient(Cred cred) {
        if (cred == null) {
            return;
        }
        String authtype = cred.getType();
        if ((authtype.equalsIgnoreCase("syncml:auth-md5"))
            || (authtype.equalsIgnoreCase("syncml:auth-MAC"))) {
            NextNonce nextNonce = ProtocolUtil.generateNextNonce();
            setNextNonce(nextNonce);
            // keep the generated nonce as the account's server nonce
            this.sessionContext.getDmAcc().setServerNonce(nextNonce.getValue());
        }
    }
}
