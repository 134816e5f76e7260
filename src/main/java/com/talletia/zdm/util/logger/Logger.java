/*
 * Output sink that Log initializes, forwards level changes to, and sends each passing message to.
 */
package com.talletia.zdm.util.logger;

public interface Logger {
    
    void setLogLevel(int aLevel);

    
    void logMsg(int aLevel, String msg);
    
    void initLogger();
    
    void termLogger(); 
}
