/*
 * Mutable package record that the controller fills from events and persists.
 */
package com.talletia.zdm.protocol;

public class UpdatePackageInfo{
    public long currentSize;
    public long totalSize;
    public String newVersion;
    public String description;
    
}
