/*
 * Contract for checking a SyncML credential against a user name and password, and for tracking the
 * current and accepted authentication types.
 */
package com.talletia.zdm.auth;

import com.talletia.zdm.syncml.model.Credential;

public interface Authenticator {

    String getAuthType();

    void setAuthType(String type);

    boolean authenticate(Credential credentials, String userId, String password);

    String getAuthTypes();

    void addAuthType(String authType);
}
