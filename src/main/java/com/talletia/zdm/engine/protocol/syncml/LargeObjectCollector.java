/*
 * Reassembles a large object that arrives split across several itemized commands. The first
 * command carrying a large-object item is kept, together with its target LocURI and declared size.
 * Each later chunk must have the same command name and URI, and its data is appended to a shared
 * buffer. A follow-up command with no large-object item is treated as the last chunk. The chunk
 * methods return 0, 213 or 500; once isCompleted is true, getCommandWithLargeObject writes the
 * whole buffer into the stored command. resetDataBuffer must be called before another object is
 * collected.
 */
package com.talletia.zdm.engine.protocol.syncml;

import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.ItemizedCommand;
import com.talletia.zdm.framework.syncml.Meta;

import java.util.List;

public final class LargeObjectCollector
{
    /**
     * A null value means no object is in progress. addChunk relies on it to choose between the
     * first-chunk and follow-up paths.
     */
    private ItemizedCommand commandForReceivedLargeObject;
    private StringBuffer receivedLargeObject;
    private String uriOfReceivedLargeObject;
    private Long sizeOfReceivedLargeObject = null;
    
    public LargeObjectCollector()
    {
        resetDataBuffer();
    }
    
    public int addChunk(ItemizedCommand cmd)
    {
        return commandForReceivedLargeObject == null ? addFirstChunk(cmd)
                : addNextChunk(cmd);
    }
    
    public boolean isCompleted()
    {
        // Compares the characters buffered so far with the size declared in the first chunk. For
        // example, with size 10, chunks "abcd" and "efghij" give length 10 and completion. Call
        // this only after a first chunk has stored a size.
        return receivedLargeObject.length() == sizeOfReceivedLargeObject.longValue();
    }
    
    public ItemizedCommand getCommandWithLargeObject()
    {
        return mergeDataForLargeObject();
    }
    
    public void resetDataBuffer()
    {
        commandForReceivedLargeObject = null;
        uriOfReceivedLargeObject = null;
        sizeOfReceivedLargeObject = null;
        receivedLargeObject = new StringBuffer();
    }
    
    private ItemizedCommand mergeDataForLargeObject()
    {
        // Assumes the last item of the stored first command is the large-object item. Its meta
        // size is set to the declared total and its data to the concatenated buffer. The same
        // command instance is mutated and returned.
        List items = commandForReceivedLargeObject.getItems();
        int size = items.size();
        Item itemLargeObject = (Item)items.get(size - 1);
        Meta metaItem = itemLargeObject.getMeta();
        metaItem.setSize(sizeOfReceivedLargeObject);
        itemLargeObject.setMeta(metaItem);
        ComplexData complexData = new ComplexData(receivedLargeObject
                .toString());
        itemLargeObject.setData(complexData);
        items.set(size - 1, itemLargeObject);
        commandForReceivedLargeObject.setItems((Item[])items.toArray(new Item[0]));
        return commandForReceivedLargeObject;
    }
    
    private int addFirstChunk(ItemizedCommand cmd)
    {
        if (!ProtocolUtil.hasLargeObject(cmd)) {
            // Returns 0 without touching state, so the next call is still handled as a first
            // chunk.
            return 0;
        }
        Item itemLargeObject = ProtocolUtil.getLargeObject(cmd);
        uriOfReceivedLargeObject = itemLargeObject.getTarget().getLocURI();
        if (uriOfReceivedLargeObject == null) {
            // Failing here, or on a missing size below, happens before cmd is stored. The
            // collector therefore stays in first-chunk mode.
            return 500;
        }
        sizeOfReceivedLargeObject = ProtocolUtil.getItemSize(itemLargeObject);
        if (sizeOfReceivedLargeObject == null) {
            return 500;
        }
        commandForReceivedLargeObject = cmd;
        receivedLargeObject.append(itemLargeObject.getData().getData());
        return 213;
    }
    
    private void notifyProgress(long increment) {}
    
    private int addNextChunk(ItemizedCommand cmd)
    {
        // A chunk from a differently named command (names compared case-insensitively) is rejected
        // with 500, and the buffer is left as it is.
        if (!commandForReceivedLargeObject.getName().equalsIgnoreCase(
                cmd.getName())) {
            return 500;
        }
        // Once a follow-up lacks a large-object item, it is taken as the final chunk.
        if (!ProtocolUtil.hasLargeObject(cmd)) {
            return addLastChunk(cmd);
        }
        Item itemLargeObject = ProtocolUtil.getLargeObject(cmd);
        String uri = itemLargeObject.getTarget().getLocURI();
        if ((uri == null) || (!uri.equals(uriOfReceivedLargeObject))) {
            return 500;
        }
        receivedLargeObject.append(itemLargeObject.getData().getData());
        notifyProgress(itemLargeObject.getData().getData().length());
        return 213;
    }
    
    private int addLastChunk(ItemizedCommand cmd)
    {
        // The final piece is located by the URI stored from the first chunk. It returns 213 like
        // middle chunks, so callers detect the end through isCompleted.
        Item itemForLargeObject = ProtocolUtil.getRealItem(cmd, uriOfReceivedLargeObject);
        if (itemForLargeObject == null) {
            return 500;
        }
        receivedLargeObject.append(itemForLargeObject.getData().getData());
        return 213;
    }
}
