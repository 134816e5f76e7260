/*
 * Single-method contract that yields a response string or throws CodedException.
 */
package com.talletia.zdm.engine.session.dl.media;

import com.talletia.zdm.framework.http.CodedException;

public interface ResponserInterface {

    public String requireReponse() throws CodedException;
}
