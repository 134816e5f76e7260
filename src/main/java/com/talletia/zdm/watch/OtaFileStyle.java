/*
 * Lists each file an OTA zip may carry, pairing its entry name inside the zip with the type code
 * that is passed to BluetoothCommand.start when that file is sent. Declaration order is the order
 * in which files chosen by resType are sent.
 */
package com.talletia.zdm.watch;

public enum OtaFileStyle {
    A("a.bin", 255),
    B("b.bin", 255),
    APOLLO_BOOT("apollo_boot.bin", 142),
    ST_BOOT("st_boot.bin", 143),
    PKG("pkg.ota", 255),
    RES01("res01.bin", 255),
    RES02("res02.bin", 255),
    RES03("res03.bin", 255),
    RES04("res04.bin", 255),
    FONTS("fonts.bin", 255),
    R_WATCH30("r_watch30.bin", 255),
    R_WATCH40("r_watch40.bin", 255),
    GPS1("GPSFW.ebin1", 36),
    GPS2("GPSFW.ebin2", 36),
    GPS3("GPSFW.ebin3", 36),
    GPS4("GPSFW.ebin4", 36),
    AGPS("agps", 20),
    TPFW("TPFW.bin", 255),
    UPDATE("update.bin", 255);

    private String fileName;
    private int fileType;

    OtaFileStyle(String fileName, int fileType) {
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }
}
