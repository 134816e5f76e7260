/*
 * Keeps the names of an interior node's children in the order added and exposes them, joined by
 * Node's DELIMITER, both as the node's value and as the data of the Item that toItem builds. Each
 * addNode call changes what later getValue and toItem calls return. getValueIfLeafNode gives null
 * and isLeaf gives false, which is how callers tell this node from a LeafNode.
 */
package com.talletia.zdm.engine.tree.node;

import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.Source;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A node with children and no value of its own; its value, as a Get returns it, is the list of
 * child names separated by '/'.
 */
public class InteriorNode extends Node {
    private final List<String> childNames = new ArrayList<String>();

    public InteriorNode(String uri, int scope, String type, Acl acl) throws NodeException {
        super(uri, FORMAT_INTERIOR_NODE, scope, type, acl);
    }

    public InteriorNode(String uri, String format, int scope, String type, Acl acl, String title,
            Date timestamp, int version) throws NodeException {
        super(uri, format, scope, type, acl, title, timestamp, version);
    }

    /**
     * Names are not checked for duplicates, so adding "a" twice lists it twice.
     */
    public void addNode(String childName) {
        childNames.add(childName);
    }

    private String childList() {
        StringBuilder sb = new StringBuilder();
        for (String name : childNames) {
            // The delimiter goes only between names, so children "a" and "b" give "a" + DELIMITER
            // + "b", and no children give an empty string.
            if (sb.length() > 0) {
                sb.append(DELIMITER);
            }
            sb.append(name);
        }
        return sb.toString();
    }

    @Override
    public byte[] getValue() {
        // The joined names are encoded with the platform default charset, so an empty node gives
        // an empty array.
        return childList().getBytes();
    }

    @Override
    public String getValueIfLeafNode() {
        return null;
    }

    @Override
    public Item toItem() {
        Meta meta = new Meta();
        meta.setFormat(getFormat());
        // Unlike LeafNode.toItem, the meta here carries only the format and never a type.
        return new Item(null, new Source(getURI()), meta, new ComplexData(childList()), false);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }
}
