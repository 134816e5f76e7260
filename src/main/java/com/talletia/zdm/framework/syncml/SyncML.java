package com.talletia.zdm.framework.syncml;

/**
 * One SyncML message: header and body; either may be missing in a parsed message.
 */
public class SyncML {
    private SyncHdr syncHdr;
    private SyncBody syncBody;

    public SyncML(SyncHdr syncHdr, SyncBody syncBody) throws RepresentationException {
        this.syncHdr = syncHdr;
        this.syncBody = syncBody;
    }

    public SyncHdr getSyncHdr() {
        return syncHdr;
    }

    public SyncBody getSyncBody() {
        return syncBody;
    }
}
