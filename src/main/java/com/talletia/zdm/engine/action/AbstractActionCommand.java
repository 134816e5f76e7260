/*
 * Base for commands run against the management tree: a subclass's execute hands each item to the
 * TreePerformer with the command itself as ActionListener. Each callback to actionPerformed
 * records a status for the URI and wraps any output items in a Results command. results() then
 * puts the collected status commands ahead of those Results and clears the collector, so execute
 * should come before results. The tree performer is the Engine singleton's unless a constructor
 * supplies one.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.tree.listener.ActionListener;
import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.CmdID;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Results;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code ActionCommand} represents as the root class for all the action command.
 */
public abstract class AbstractActionCommand 
    implements ActionCommand, ActionListener
{
    protected TreePerformer treePerformer;
    
    private AbstractCommand cmd;
    protected String serverId ;
    
    private String msgId;
    
    /**
     * List returned by results(); it is never cleared, so later calls return earlier entries too.
     */
    private List<AbstractCommand> response;
    
    private StatusCollector statusCollector;
    
    /**
     * Last errorCode given to actionPerformed; 0 until the first callback.
     */
    protected int statusCode;
    
    {
        // Runs before either constructor body, so Engine.getInstance() is called even when a
        // TreePerformer is passed, and the zxmdmp server ID is always replaced by the constructor
        // argument.
        treePerformer =  Engine.getInstance().getTreePerformer();
        serverId = "zxmdmp";
        statusCode = 0;
    }
    
    protected AbstractActionCommand(String serverID,
                                    String msgId,
                                    AbstractCommand cmd){
        this.serverId = serverID;
        this.msgId = msgId;
        this.cmd = cmd;
        response = new ArrayList<>();
        statusCollector = new StatusCollector();
    }
    
    protected AbstractActionCommand(String serverID,
                                    String msgId,
                                    AbstractCommand cmd,
                                    TreePerformer treePerformer){
        this.serverId = serverID;
        this.msgId = msgId;
        this.cmd = cmd;
        response = new ArrayList<>();
        statusCollector = new StatusCollector();
        this.treePerformer = treePerformer;
    }
    
    /**
     * Invoked by {@code TreePerformer}, associated with a particular operation callback.
     */
    public int actionPerformed(String uri, int errorCode, List<Item> outData) {
        statusCode = errorCode;
        invokeStatus(uri, errorCode);
        invokeResults(outData);
        return statusCode;
    }
    
    protected void invokeStatus(String uri, int errorCode){
        statusCollector.add(uri, errorCode);
    }
    
    private void invokeResults(List<Item> outData){
        if(outData == null){
            Log.debug("invokeResults:items is null");
            return;
        }
        // An empty list adds nothing; otherwise each callback adds one Results with CmdID 1,
        // pointing at the source command's ID.
        if(outData.size() > 0){
            addResult(new Results(new CmdID("1"),
                    msgId,
                    cmd.getCmdID().getCmdID(),
                    null,null,null,outData.toArray(new Item[]{})));
        }
    }
    
    /**
     * All the statusCommand  will coming up with results. 
     * @return {@code List} results
     */
    public List<AbstractCommand> results(){
        // Statuses go first, before the Results added by callbacks; clearing the collector stops a
        // second call from adding them again, though the list still holds them.
        response.addAll(0, statusCollector.result(msgId, cmd));
        statusCollector.clear();
        return response;
    }
    
    private void addResult(AbstractCommand command){
        response.add(command);
    }
    
    /**
     * Execute the {@code ActionCommand} and return the execute result.
     * @return false when failure occurred during command execute project.
     */
    public abstract boolean execute();
}
