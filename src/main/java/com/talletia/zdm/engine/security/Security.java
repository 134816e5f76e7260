/*
 * Contract for checking a SyncML credential against a user name and password, and for reading and
 * setting the current and supported auth type strings.
 */
package com.talletia.zdm.engine.security;

import com.talletia.zdm.framework.syncml.Cred;

public interface Security {
	public boolean authenticate(Cred cred, String username, String password);

	public String getAuthType();

	public void setAuthType(String authType);

	public String getSupportedAuthType();

	public void setSupportedAuthType(String supportedAuthType);
}
