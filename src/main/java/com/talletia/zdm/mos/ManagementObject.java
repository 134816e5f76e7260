/*
 * Plugin that writes itself to and reads itself from tree metadata.
 */
package com.talletia.zdm.mos;

import com.talletia.zdm.engine.tree.visit.TreePerformable;

public interface ManagementObject {

    public abstract void serialize(final TreePerformable metadata);

    public abstract void deserialize(final TreePerformable metadata);

}
