package com.talletia.zdm.engine.action;

import com.talletia.zdm.framework.syncml.AbstractCommand;

import java.util.List;

/**
 * Call execute first; results then returns the replies gathered while it ran.
 */
public interface ActionCommand {
    
    /**
     * Command execute method.
     * @return true if normal executed, otherwise return false. 
     */
    public boolean execute();
    
    /**
     *  Returns the response commands.
     * @return {@code List}
     */
    public List<AbstractCommand> results();
}
