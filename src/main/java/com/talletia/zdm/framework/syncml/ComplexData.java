/*
 * Item data that holds a text value, a TNDS MgmtTree, or both, each set on its own.
 */
package com.talletia.zdm.framework.syncml;

import com.talletia.zdm.framework.syncml.tnds.MgmtTree;

/**
 * Item data: either text or a TNDS management tree.
 */
public class ComplexData {
    /**
     * Null unless set; InteriorNode and LeafNode put node values here when they build Items.
     */
    private String data;
    private MgmtTree mgmtTree;

    public ComplexData() {
    }

    public ComplexData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MgmtTree getMgmtTree() {
        return mgmtTree;
    }

    public void setMgmtTree(MgmtTree mgmtTree) {
        this.mgmtTree = mgmtTree;
    }
}
