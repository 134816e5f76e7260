/*
 * Breaks the items of one Results command into a series of smaller Results commands that each fit
 * a given message size. A caller builds the splitter once, then calls splitChunk with a fresh
 * command ID for each outgoing message until hasAllChunksSplitted returns true. Between calls, the
 * fields keep the current item index and the character offset already sent from that item's data.
 * splitChunk works out the space left after the bare command, nextChunk fills that space with
 * whole items or one slice of an oversized item, and buildNextResultsCommand wraps them with the
 * original command's references. Every size is measured as WBXML or XML according to the flag.
 */
package com.talletia.zdm.engine.protocol.syncml;

import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.CmdID;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Results;
import com.talletia.zdm.framework.syncml.SizeCalculator;
import com.talletia.zdm.framework.syncml.SourceRef;
import com.talletia.zdm.framework.syncml.TargetRef;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;
import java.util.List;

public final class LargeObjectSplitter {

    /**
     * Chooses whether every size is measured with the WBXML or the XML calculator.
     */
    private boolean isWbXml;
    /**
     * The command whose items are being sent; its Item objects are reused, and their data is
     * overwritten with each slice cut from them.
     */
    private Results commandForSentLargeObject;
    private long maxObjSize;
    /**
     * Index of the next item to send; it advances when an item goes out whole or when its last
     * slice has been cut.
     */
    private int currentItemIndex;
    /**
     * Characters of the current item's data already sent; a nonzero value means an item is
     * part-way through being split.
     */
    private int sizeAlreadySentForData;
    /**
     * Full data of the item being split, kept because the item itself holds only the last slice
     * after each call.
     */
    private String dataOfItemBeingSent;

    /**
     * Only a Results command can be split. Any other command throws IllegalArgumentException. A
     * maxObjectSize of 0 turns off the per-object size check.
     */
    public LargeObjectSplitter(AbstractCommand command, long maxObjectSize, boolean isWbxml) {
    	
        Assert.isNotNull(command);
        if (!(command instanceof Results)) {
            throw new IllegalArgumentException(
                "Command isn't a Results Command then it isn't splittable");
        }

        this.commandForSentLargeObject = (Results) command;
        this.maxObjSize = maxObjectSize;
        this.currentItemIndex = 0;
        this.isWbXml = isWbxml;
    }

    /**
     * Also true when the command has no items, because an index of 0 is then already past the end.
     */
    public boolean hasAllChunksSplitted() {
        if (this.commandForSentLargeObject == null || this.currentItemIndex < 0
            || this.currentItemIndex >= this.commandForSentLargeObject.getItems().size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the command's fixed part alone uses up the message; otherwise the new
     * Results carries cmdID and the items that fit. Example: a maxMsgSize of 4000 with a bare
     * command of 150 leaves 3850 for items.
     */
    public Results splitChunk(String cmdID, long maxMsgSize) {
        int dataSizeAvailable = calculateDataSizeAvailable(maxMsgSize);
        Results results = null;
        if (dataSizeAvailable <= 0) {
            return null;
        }
        results = buildNextResultsCommand(cmdID, nextChunk(dataSizeAvailable));
        return results;
    }

    /**
     * Keeps adding items until the space reaches zero or below or no items remain, so one call can
     * emit several small items followed by the first slice of a large one.
     */
    private Item[] nextChunk(long dataSizeAvailable) {
        List list = new ArrayList();
        int sizeItem = 0;
        int sizeAvailable = (int) dataSizeAvailable;

        while (true) {            
            if (hasAllChunksSplitted()) {
            	 Log.error("splitChunk: all items ware sent....");
                break;
            }
            Item item = this.commandForSentLargeObject.getItems().get(this.currentItemIndex);
            // Puts the full data back, since the previous call left only its last slice in the
            // item.
            if (this.sizeAlreadySentForData > 0) {
                item.getData().setData(this.dataOfItemBeingSent);
            }
            // Throws IllegalArgumentException here if the item is larger than maxObjSize.
            sizeItem = checkObjectSize(item);
           
            // An item still being split, or one larger than the space left, goes out as a slice; a
            // smaller one goes out whole and the index moves on.
            if (this.sizeAlreadySentForData > 0 || sizeItem > sizeAvailable) {            	
                sizeAvailable = nextData(item, sizeItem, sizeAvailable);
                
            } else {
                sizeAvailable = nextItem(item, sizeAvailable);
                this.currentItemIndex++;
                
            }
            list.add(item);
            if (sizeAvailable <= 0) {
                break;
            }
        }
        return (Item[]) list.toArray(new Item[0]);
    }

    /**
     * Cuts the next slice of at most sizeAvailable characters, starting at the offset already
     * sent. The first slice records the item's full size in Meta and later slices clear it, and
     * MoreData stays true until the slice that reaches the end. Example: with 10000 characters and
     * 3000 available, the first slice is characters 0 to 2999, the offset becomes 3000 and
     * MoreData is true. The final slice resets the offset to 0 and advances the index.
     */
    private int nextData(Item item, int sizeItem, int sizeAvailable) {
        String chunk = null;
        
        String data = item.getData().getData(); 
        int dataLength = data.length();
        
        if (this.sizeAlreadySentForData == 0) {
            this.dataOfItemBeingSent = data;
            item.getMeta().setSize((long) sizeItem);
        } else {
            item.getMeta().setSize(null);
        }
        int size = sizeAvailable;
        if (dataLength - this.sizeAlreadySentForData <= sizeAvailable) {
            size = dataLength - this.sizeAlreadySentForData;
        }
        chunk = data.substring(this.sizeAlreadySentForData, this.sizeAlreadySentForData + size);
        item.getData().setData(chunk);
        this.sizeAlreadySentForData += size;
        if (dataLength == this.sizeAlreadySentForData) {
            this.currentItemIndex++;
            this.sizeAlreadySentForData = 0;
            item.setMoreData(false);
        } else {
            item.setMoreData(true);
        }
        return nextItem(item, sizeAvailable);
    }

    /**
     * Returns the space left after subtracting the item's encoded size, cast to int.
     */
    private int nextItem(Item item, int sizeAvailable) {
        if (this.isWbXml) {
            sizeAvailable = (int) (sizeAvailable - SizeCalculator.getWBXMLSize(item));
        } else {
            sizeAvailable = (int) (sizeAvailable - SizeCalculator.getXMLSize(item));
        }
        return sizeAvailable;
    }

    /**
     * Measures the command with its items detached, then puts them back as an array, so the result
     * is the room left for items alone.
     */
    private int calculateDataSizeAvailable(long maxMsgSize) {
        long sizeMsg = 0;
        long sizeAvaliable = 0;
        List items = this.commandForSentLargeObject.getItems();
        this.commandForSentLargeObject.setItems(null);
        if (this.isWbXml) {
            sizeMsg = SizeCalculator.getWBXMLSize(this.commandForSentLargeObject);
        } else {
            sizeMsg = SizeCalculator.getXMLSize(this.commandForSentLargeObject);
        }
        this.commandForSentLargeObject.setItems((Item[]) items.toArray(new Item[0]));
        sizeAvaliable = maxMsgSize - sizeMsg;
        return (int) sizeAvaliable;
    }

    /**
     * For the b64 format, the size is the decoded byte count; for any other format it is the
     * character count. The limit check uses that figure.
     */
    private int checkObjectSize(Item item) {
        int size = 0;
        String data = item.getData().getData();
        String format = item.getMeta().getFormat();
        if (format != null && format.equalsIgnoreCase("b64")) {
            byte[] byteArray = Base64.decode(data.getBytes());
            size = byteArray.length;
        } else {
            size = data.length();
        }

        if (this.maxObjSize != 0 && size > this.maxObjSize) {
            throw new IllegalArgumentException(
                "The dimension of the data is greater of the maxObjSize");
        }

        return size;
    }

    /**
     * Builds a new Results with the given ID, copying MsgRef, CmdRef, Meta and the first target
     * and source references from the original command.
     */
    private Results buildNextResultsCommand(String cmdID, Item[] items) {
        Results r = new Results(new CmdID(cmdID), this.commandForSentLargeObject.getMsgRef(),
            this.commandForSentLargeObject.getCmdRef(), this.commandForSentLargeObject.getMeta(),
            (this.commandForSentLargeObject.getTargetRef() == null)
            ? null
            : this.commandForSentLargeObject.getTargetRef().get(0),
            (this.commandForSentLargeObject.getTargetRef() == null)
            ? null
            : this.commandForSentLargeObject.getSourceRef().get(0), items);
        return r;
    }
}
