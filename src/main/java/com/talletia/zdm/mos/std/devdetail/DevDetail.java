/*
 * Holds the ./DevDetail management object as strings: URI limits, device type, OEM, firmware,
 * software and hardware versions, and large-object support. Values come either from the full
 * constructor or from deserialize, which reads each one from the tree using the path constants
 * below. serialize writes nothing and the class has no setters, so no value is ever written back
 * to the tree. Being Serializable lets an instance be stored or passed as a whole.
 */
package com.talletia.zdm.mos.std.devdetail;

import com.talletia.zdm.engine.tree.visit.TreePerformable;
import com.talletia.zdm.mos.ManagementObject;

import java.io.Serializable;

/**
 * Device details (./DevDetail): tree limits, device type, OEM, firmware, software and hardware
 * versions, large object support.
 */
public class DevDetail implements Serializable, ManagementObject {
    private static final long serialVersionUID = 1L;

    /**
     * Full tree paths, one per field. The three URI limits sit under the URI interior node.
     * Changing a path here changes which node deserialize reads.
     */
    public static final String DEVDETAIL_MAX_DEPTH = "./DevDetail/URI/MaxDepth";
    public static final String DEVDETAIL_MAX_TOT_LEN = "./DevDetail/URI/MaxTotLen";
    public static final String DEVDETAIL_MAX_SEG_LEN = "./DevDetail/URI/MaxSegLen";
    public static final String DEVDETAIL_DEV_TYP = "./DevDetail/DevTyp";
    public static final String DEVDETAIL_OEM = "./DevDetail/OEM";
    public static final String DEVDETAIL_FW_V = "./DevDetail/FwV";
    public static final String DEVDETAIL_SW_V = "./DevDetail/SwV";
    public static final String DEVDETAIL_HW_V = "./DevDetail/HwV";
    public static final String DEVDETAIL_LRG_OBJ = "./DevDetail/LrgObj";

    private String maxDepth;
    private String maxTotLen;
    private String maxSegLen;
    private String devTyp;
    private String oem;
    private String fwV;
    private String swV;
    private String hwV;
    private String lrgObj;

    public DevDetail() {
    }

    public DevDetail(String maxDepth, String maxTotLen, String maxSegLen, String devTyp, String oem,
            String fwV, String swV, String hwV, String lrgObj) {
        this.maxDepth = maxDepth;
        this.maxTotLen = maxTotLen;
        this.maxSegLen = maxSegLen;
        this.devTyp = devTyp;
        this.oem = oem;
        this.fwV = fwV;
        this.swV = swV;
        this.hwV = hwV;
        this.lrgObj = lrgObj;
    }

    public String getMaxDepth() {
        return maxDepth;
    }

    public String getMaxTotLen() {
        return maxTotLen;
    }

    public String getMaxSegLen() {
        return maxSegLen;
    }

    public String getDevTyp() {
        return devTyp;
    }

    public String getOem() {
        return oem;
    }

    public String getFwV() {
        return fwV;
    }

    public String getSwV() {
        return swV;
    }

    public String getHwV() {
        return hwV;
    }

    public String getLrgObj() {
        return lrgObj;
    }

    /**
     * Overwrites all nine fields in one pass, so a node missing from the tree replaces an earlier
     * value with whatever getValuefromTree returns for that path.
     */
    @Override
    public void deserialize(TreePerformable tree) {
        maxDepth = tree.getValuefromTree(DEVDETAIL_MAX_DEPTH);
        maxTotLen = tree.getValuefromTree(DEVDETAIL_MAX_TOT_LEN);
        maxSegLen = tree.getValuefromTree(DEVDETAIL_MAX_SEG_LEN);
        devTyp = tree.getValuefromTree(DEVDETAIL_DEV_TYP);
        oem = tree.getValuefromTree(DEVDETAIL_OEM);
        fwV = tree.getValuefromTree(DEVDETAIL_FW_V);
        swV = tree.getValuefromTree(DEVDETAIL_SW_V);
        hwV = tree.getValuefromTree(DEVDETAIL_HW_V);
        lrgObj = tree.getValuefromTree(DEVDETAIL_LRG_OBJ);
    }

    /**
     * Nothing to write back: the details only come from the device.
     */
    @Override
    public void serialize(TreePerformable tree) {
    }
}
