/*
 * Eager singleton that maps the NORMAL and TNDS codes to a new merger instance on each call.
 */
package com.talletia.zdm.protocol.dm.util.treeMerger;

import android.content.Context;

public final class TreeMergerFactory {
    public static final int NORMAL = 0;
    public static final int TNDS = 1;

    private static final TreeMergerFactory factory = new TreeMergerFactory();

    private TreeMergerFactory() {

    }

    public static TreeMergerFactory getInstance() {
        return factory;
    }

    /**
     * For example, type 1 returns a new AndroidTndsTreeMerger. Any code other than 0 or 1 throws
     * IllegalArgumentException.
     */
    public TreeMerger getTreeMerger(Context context, int type) {
        TreeMerger treeMerger = null;
        switch (type) {
        case NORMAL:
            treeMerger = new AndroidNormalTreeMerger(context);
            break;
        case TNDS:
            treeMerger = new AndroidTndsTreeMerger(context);
            break;
        default:
            throw new IllegalArgumentException("Unknown mergeType");
        }
        return treeMerger;
    }
}
