/*
 * Holds a TNDS management tree built through setters: manufacturer, model, DTD version and the
 * top-level nodes. addNode appends nodes in call order. Each node can hold further sub nodes, so
 * this list is the root of the node hierarchy.
 */
package com.talletia.zdm.framework.syncml.tnds;

import com.talletia.zdm.framework.syncml.VerDTD;

import java.util.ArrayList;

/**
 * TNDS management tree (syncml:dmddf1.2): manufacturer, model, DTD version and the top nodes.
 */
public class MgmtTree {
    private String man;
    private String mod;
    private VerDTD verDTD;
    /**
     * Starts empty and has no setter; getTreeNodes returns this list itself, so changing the
     * returned list changes the tree.
     */
    private ArrayList<Node> treeNodes = new ArrayList<Node>();

    public MgmtTree() {
    }

    public String getMan() {
        return man;
    }

    public void setMan(String man) {
        this.man = man;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public VerDTD getVerDTD() {
        return verDTD;
    }

    public void setVerDTD(VerDTD verDTD) {
        this.verDTD = verDTD;
    }

    public void addNode(Node node) {
        treeNodes.add(node);
    }

    public ArrayList<Node> getTreeNodes() {
        return treeNodes;
    }
}
