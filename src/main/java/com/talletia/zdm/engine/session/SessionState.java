package com.talletia.zdm.engine.session;

/**
 * Holds one session's connection flags. Every flag starts false because none is initialized.
 * Nothing here synchronizes access, so callers on different threads must coordinate themselves.
 */
public class SessionState {
	
	/**
	 * To indicate that the connection is to abort.
	 */
	private boolean abortConnection;

	/**
	 * To indicate that the session has large object to send.
	 */
	private boolean hasLargeObjectSending;

	/**
	 * To indicate that the session needs to resend the last command list.
	 * Mind that this flag is not to indicate that resending is under
	 * progressing.
	 */
	private boolean hasToResendLastCommands;

	/**
	 * To indicate that the session has next command list to send.
	 * Mind that this flag is not to indicate that chunk sending is under
	 * progressing.
	 */
	private boolean hasToSendNextChunk;

	/**
	 * To indicate that the session connection has finished.
	 */
	private boolean connectionFinished;

	/**
	 * To indicate that the session connection needs to reconnect instantly.
	 */
	private boolean reconnectInstantly;

	/**
	 * To indicate that the session connection needs to launch authentication
	 * directly.
	 */
	private boolean repeatAuthentication;

	/**
	 * To indicate that the session is in large object mode.
	 */
	private boolean isInLargeObjectMode;

	/**
	 * To indicate that the session is waiting for the previous authentication
	 * result from remote server.
	 */
	private boolean isWaitingAuthentication;

	/**
	 * To indicate that the session is waiting for the next chunk from remote
	 * server.
	 */
	private boolean isWaitingForNextChunk;

	/**
	 * To indicate that the session has used all the authentication schemes.
	 */
	private boolean usedAllAuthSchemes;

	/**
	 * All accessors read or write a single field with no side effects, so the order of calls
	 * across flags does not matter.
	 */
	public boolean isAbortConnection() {
		return abortConnection;
	}

	public void setAbortConnection(boolean abortConnection) {
		this.abortConnection = abortConnection;
	}

	public boolean isHasLargeObjectSending() {
		return hasLargeObjectSending;
	}

	public void setHasLargeObjectSending(boolean hasLargeObjectSending) {
		this.hasLargeObjectSending = hasLargeObjectSending;
	}

	public boolean isHasToResendLastCommands() {
		return hasToResendLastCommands;
	}

	public void setHasToResendLastCommands(boolean hasToResendLastCommands) {
		this.hasToResendLastCommands = hasToResendLastCommands;
	}

	public boolean isHasToSendNextChunk() {
		return hasToSendNextChunk;
	}

	public void setHasToSendNextChunk(boolean hasToSendNextChunk) {
		this.hasToSendNextChunk = hasToSendNextChunk;
	}

	public boolean isConnectionFinished() {
		return connectionFinished;
	}

	public void setConnectionFinished(boolean connectFinished) {
		this.connectionFinished = connectFinished;
	}

	public boolean isReconnectInstantly() {
		return reconnectInstantly;
	}

	public void setReconnectInstantly(boolean reconnectInstantly) {
		this.reconnectInstantly = reconnectInstantly;
	}

	public boolean isRepeatAuthentication() {
		return repeatAuthentication;
	}

	public void setRepeatAuthentication(boolean repeatAuthentication) {
		this.repeatAuthentication = repeatAuthentication;
	}

	public boolean isInLargeObjectMode() {
		return isInLargeObjectMode;
	}

	public void setInLargeObjectMode(boolean isInLargeObjectMode) {
		this.isInLargeObjectMode = isInLargeObjectMode;
	}

	public boolean isWaitingAuthentication() {
		return isWaitingAuthentication;
	}

	public void setWaitingAuthentication(boolean isWaitingAuthentication) {
		this.isWaitingAuthentication = isWaitingAuthentication;
	}

	public boolean isWaitingForNextChunk() {
		return isWaitingForNextChunk;
	}

	public void setWaitingForNextChunk(boolean isWaitingForNextChunk) {
		this.isWaitingForNextChunk = isWaitingForNextChunk;
	}

	public boolean isUsedAllAuthSchemes() {
		return usedAllAuthSchemes;
	}

	public void setUsedAllAuthSchemes(boolean usedAllAuthSchemes) {
		this.usedAllAuthSchemes = usedAllAuthSchemes;
	}
	
}
