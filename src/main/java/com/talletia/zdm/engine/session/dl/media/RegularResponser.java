/*
 * Obtains the download descriptor by running a TransportAgent request. The agent is supplied
 * through the nested builder, whose build method passes the builder to the private constructor.
 */
package com.talletia.zdm.engine.session.dl.media;

import com.talletia.zdm.framework.http.CodedException;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.logger.Log;

/**
 * Responser
 */
public class RegularResponser implements ResponserInterface
{
    
    private final TransportAgent transportAgent;
    
    /**
     * takes the TransportAgent from the builder
     */
    private RegularResponser(RegularResponserBuilder builder)
    {
        transportAgent = builder.transportAgent;
    }
    
    @Override
    public String requireReponse() throws CodedException
    {
        // Executes the agent with an empty string and returns its response; a CodedException
        // propagates to the caller.
        Log.debug(this, "RegularResponser requireReponse");
        return transportAgent.execute("");
    }
    
    /**
     * RegularResponserBuilder
     */
    public static class RegularResponserBuilder
    {
        
        /**
         * Stays null until transportAgent is called. build does not check it, so an agent must be
         * set before requireReponse can run.
         */
        private TransportAgent transportAgent = null;
        
        public RegularResponserBuilder transportAgent(final TransportAgent transportAgent)
        {
            this.transportAgent = transportAgent;
            return this;
        }
        
        public RegularResponser build()
        {
            return new RegularResponser(this);
        }
    }
    
}
