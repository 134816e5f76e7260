/*
 * Runs a SyncML Add: each item first has its Meta settled against the command's Meta, then is
 * passed to TreePerformer.performAdd with this command as listener, so statuses and results
 * collect through the base class.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.syncml.Add;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Meta;

import java.util.List;

/**
 *  {@code AddCommand} represents as the entity class of zxmdmp  add command.
 */
public class AddCommand extends AbstractActionCommand{
        
    private Add add;
    
    public AddCommand(String msgId, String serverId, Add add){
        super(serverId, msgId, add);
        this.add = add;
    }
    
    public AddCommand(String msgId, String serverId, Add add, TreePerformer treePerformer){
        super(serverId, msgId, add, treePerformer);
        this.add = add;
    }
    
    public boolean execute() {
        return performActionOperation();
    }
    
    private boolean performActionOperation(){
        // Only a null Add gives false; per-item failures reach statusCode and the status list, not
        // this return value.
        if(add == null){
            return false;
        }
        List addItems = add.getItems();
        for(int i=0;i<addItems.size();i++){
            processItem((Item) addItems.get(i));
        }
        return true;
    }
    
    private void processItem(Item item){
        mergeItem(item);
        treePerformer.performAdd(serverId,item, this);
    }
    
    /**
     * Example: neither has Meta, so the item gets format chr and type text/plain; only the Add has
     * Meta, so the item takes the Add's Meta; both have Meta, so the Add's format and type
     * overwrite the item's; only the item has Meta, so it is left as is.
     */
    private void mergeItem(Item item){
        if(add.getMeta() == null && item.getMeta() == null){
            item.setMeta(completeItem());
        }else if(add.getMeta() != null && item.getMeta() == null){
            item.setMeta(add.getMeta());
        }else if(add.getMeta() != null && item.getMeta() != null){
            item.getMeta().setFormat(add.getMeta().getFormat());
            item.getMeta().setType(add.getMeta().getType());
        }
    }
    
    private Meta completeItem(){
        Meta meta = new Meta();
        meta.setFormat("chr");
        meta.setType("text/plain");
        return meta;
    }
}
