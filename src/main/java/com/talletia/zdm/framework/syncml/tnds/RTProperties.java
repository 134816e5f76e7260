/*
 * Holds the run-time properties of a TNDS node as raw strings: name, ACL, size, title, timestamp,
 * version, format and type. Each one is set and read on its own and stays null until set. Nothing
 * here converts or validates the values.
 */
package com.talletia.zdm.framework.syncml.tnds;

/**
 * Run-time properties of a TNDS node.
 */
public class RTProperties {
    private String name;
    private String acl;
    private String size;
    private String title;
    private String tStamp;
    private String verNo;
    private String format;
    private String type;

    public RTProperties() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getSize() {
        return size;
    }

    /**
     * Size is stored as text, not as a number, so a caller must parse it and handle values that
     * are not numeric.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTStamp() {
        return tStamp;
    }

    public void setTStamp(String tStamp) {
        this.tStamp = tStamp;
    }

    public String getVerNo() {
        return verNo;
    }

    public void setVerNo(String verNo) {
        this.verNo = verNo;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
