package com.talletia.zdm.protocol.dm.util.treeMerger;

/**
 * Contract for tree merge strategies. TreeMergerFactory picks one and callers run mergeTree.
 */
public interface TreeMerger {

    public abstract void mergeTree();

}
