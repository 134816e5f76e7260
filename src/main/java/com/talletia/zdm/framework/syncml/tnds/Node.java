/*
 * Describes one node of a TNDS tree: its name, an optional value, format, path, type, ACL, title,
 * version and timestamp, run-time properties, and child nodes. Every field is a plain value set
 * without checks, so any of them may be null. Children are appended with addNode and read back
 * through getSubNodes, which returns the live list.
 */
package com.talletia.zdm.framework.syncml.tnds;

import java.util.ArrayList;

/**
 * A TNDS node: name, optional value and properties, and its sub nodes.
 */
public class Node {
    private String name;
    private String format;
    private String value;
    private String path;
    private String type;
    private String acl;
    private String title;
    private String verNO;
    private String tStamp;
    private RTProperties rtProperties;
    /**
     * Starts empty, so a leaf has an empty list rather than null.
     */
    private ArrayList<Node> subNodes = new ArrayList<Node>();

    public Node() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVerNO() {
        return verNO;
    }

    public void setVerNO(String verNO) {
        this.verNO = verNO;
    }

    public String getTStamp() {
        return tStamp;
    }

    public void setTStamp(String tStamp) {
        this.tStamp = tStamp;
    }

    public RTProperties getRtProperties() {
        return rtProperties;
    }

    public void setRtProperties(RTProperties rtProperties) {
        this.rtProperties = rtProperties;
    }

    public ArrayList<Node> getSubNodes() {
        return subNodes;
    }

    /**
     * Appends without checking for nulls or duplicate names and keeps insertion order.
     */
    public void addNode(Node node) {
        subNodes.add(node);
    }
}
