/*
 * Holds a leaf node's value as bytes and sends reads and writes through the NodeHandlerUtil
 * singleton when it marks this node readable or writeable. getValue refreshes the cached value
 * from the read handler before returning it, while getValueWithoutIO and toItem use the cached
 * bytes with no handler call. setValue calls the write handler first, so if that call throws a
 * NodeIoException the cached value stays unchanged.
 */
package com.talletia.zdm.engine.tree.node;

import com.talletia.zdm.engine.tree.handler.NodeHandlerUtil;
import com.talletia.zdm.engine.tree.handler.NodeIoException;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.Source;

import java.util.Date;

/**
 * A node holding a value. With action "read" the value is fetched from the node's registered read
 * handler on each getValue; with "write" every setValue is also handed to its write handler.
 */
public class LeafNode extends Node {
    private byte[] value;

    /**
     * The size follows the value: getSize() is always the current value's length.
     */
    public LeafNode(String uri, String format, int scope, String type, Acl acl, int size, byte[] value)
            throws NodeException {
        super(uri, format, scope, type, acl);
        this.value = value;
    }

    public LeafNode(String uri, String format, int scope, String type, Acl acl, int size, String title,
            Date timestamp, int version, byte[] value) throws NodeException {
        super(uri, format, scope, type, acl, title, timestamp, version);
        this.value = value;
    }

    public int getSize() {
        // A null value counts as size 0.
        return value == null ? 0 : value.length;
    }

    /**
     * For a readable node these bytes may be older than the handler's value until getValue runs.
     */
    public byte[] getValueWithoutIO() {
        return value;
    }

    @Override
    public byte[] getValue() throws NodeIoException {
        if (NodeHandlerUtil.getInstance().isReadable(this)) {
            // The handler's result replaces the cache, so later getValueWithoutIO and toItem calls
            // see it.
            value = NodeHandlerUtil.getInstance().onReadAction(getURI());
        }
        return value;
    }

    public void setValue(byte[] value) throws NodeException, NodeIoException {
        if (NodeHandlerUtil.getInstance().isWriteable(this)) {
            NodeHandlerUtil.getInstance().onWriteAction(getURI(), value);
        }
        this.value = value;
    }

    @Override
    public String getValueIfLeafNode() throws NodeIoException {
        byte[] v = getValue();
        // Decoded with the platform default charset; a null value stays null rather than becoming
        // an empty string.
        return v == null ? null : new String(v);
    }

    @Override
    public Item toItem() {
        Meta meta = new Meta();
        meta.setFormat(getFormat());
        // A null or empty type leaves the meta type unset.
        if (getType() != null && getType().length() > 0) {
            meta.setType(getType());
        }
        // A null value becomes empty text, and the cached value is used without calling the read
        // handler.
        return new Item(null, new Source(getURI()), meta,
                new ComplexData(value == null ? "" : new String(value)), false);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
