/*
 * Holds the FUMO management object's node values in memory and moves them to and from a management
 * tree through a TreePerformable. Every node address is rootUri followed by one of the path
 * constants, so setRootUri must be called before serialize or deserialize. deserialize reads all
 * six nodes into the fields through their setters, while serialize writes only the state node
 * back. Both methods cast the performable to TreePerformer so they can open and close the tree.
 */
package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.engine.tree.visit.TreePerformable;
import com.talletia.zdm.mos.ManagementObject;
import com.talletia.zdm.util.logger.Log;

import java.io.Serializable;

public class Fumo implements Serializable, ManagementObject {
    private static final long serialVersionUID = 1L;
    // node name
    public static final String FUMO_STATE = "/State";
    public static final String FUMO_D_U_PKGURL = "/DownloadAndUpdate/PkgURL";
    public static final String FUMO_U_DATA = "/Update/PkgData";
    public static final String FUMO_D_PKGURL = "/Download/PkgURL";
    public static final String FUMO_PKGVERSION = "/PkgVersion";
    public static final String FUMO_PKGNAME = "/PkgName";

    // node value
    private String state;
    private String duPkgurl;
    private String uData;
    private String dPkgurl;
    private String pkgVersion;
    private String pkgName;
    /**
     * Stays null until setRootUri is called; Java string concatenation would then put the text
     * null at the start of every address.
     */
    private String rootUri = null;

    private String getAbsoluteUri(String path) {
        // Joins the two with no separator added, so the root must not end in a slash: root ./A and
        // /State give ./A/State.
        return rootUri + path;
    }

    public void setRootUri(String rootUri) {
        this.rootUri = rootUri;
    }

    public String getRootUri() {
        return rootUri;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * @return the duPkgurl
     */
    public String getDuPkgurl() {
        return duPkgurl;
    }

    /**
     * @param duPkgurl the duPkgurl to set
     */
    public void setDuPkgurl(String duPkgurl) {
        this.duPkgurl = duPkgurl;
    }

    /**
     * @return the uData
     */
    public String getuData() {
        return uData;
    }

    /**
     * @param uData the uData to set
     */
    public void setuData(String uData) {
        this.uData = uData;
    }

    /**
     * @return the dPkgurl
     */
    public String getdPkgurl() {
        return dPkgurl;
    }

    /**
     * @param dPkgurl the dPkgurl to set
     */
    public void setdPkgurl(String dPkgurl) {
        this.dPkgurl = dPkgurl;
    }

    /**
     * @return the pkgVersion
     */
    public String getPkgVersion() {
        return pkgVersion;
    }

    /**
     * @param pkgVersion the pkgVersion to set
     */
    public void setPkgVersion(String pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    /**
     * @return the pkgName
     */
    public String getPkgName() {
        return pkgName;
    }

    /**
     * @param pkgName the pkgName to set
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public void serialize(TreePerformable performable) {
        Log.debug(this, "Fumomomo serialize");
        // Throws ClassCastException if the performable is not a TreePerformer.
        TreePerformer perf = (TreePerformer) performable;
        // Opens the tree only when it is closed, so a tree that is already open is reused; both
        // branches log, and only the open state differs.
        if (!perf.isOpen()) {
            Log.error(this,"serialize isOpen == false");
            perf.open();
        } else {
            Log.error(this,"serialize isOpen == true");
        }

        // Only the state node is written; the other five fields are not stored back by this
        // method.
        performable.replaceValuetoTree(getAbsoluteUri(FUMO_STATE), getState());
        // Closes the tree in both cases, including when it was already open on entry.
        perf.close();
    }

    @Override
    public void deserialize(TreePerformable performable) {
        Log.debug(this, "Fumomomo deserialize");
        TreePerformer perf = (TreePerformer) performable;
        // Opens without checking, unlike serialize, which checks isOpen first.
        perf.open();
        setState(performable.getValuefromTree(getAbsoluteUri(FUMO_STATE)));
        // Each node is read from rootUri plus its path constant and stored through the matching
        // setter.
        String downloadAndupdatePkgurl = performable.getValuefromTree(getAbsoluteUri(FUMO_D_U_PKGURL));
        Log.info(this, "downloadAndupdatePkgurl from Tree : " + downloadAndupdatePkgurl);
        setDuPkgurl(downloadAndupdatePkgurl);
        setuData(performable.getValuefromTree(getAbsoluteUri(FUMO_U_DATA)));
        setdPkgurl(performable.getValuefromTree(getAbsoluteUri(FUMO_D_PKGURL)));
        setPkgVersion(performable.getValuefromTree(getAbsoluteUri(FUMO_PKGVERSION)));
        setPkgName(performable.getValuefromTree(getAbsoluteUri(FUMO_PKGNAME)));
    }
}
