/*
 * TreeMerger for the TNDS type. It keeps a Context, and its mergeTree returns without acting.
 */
package com.talletia.zdm.protocol.dm.util.treeMerger;

import android.content.Context;

public class AndroidTndsTreeMerger implements TreeMerger {

    private Context context;

    public AndroidTndsTreeMerger(Context context) {
        this.context = context;
    }
    
    public void mergeTree() {

    }

}
