/*
 * Wraps a SwimmingContentDb in a base database record and forwards parsing and the date, posture,
 * trip, arm-pull and stroke getters to it.
 */
package com.talletia.sports.watch.source.db.entity.sports;

import com.talletia.sports.watch.source.device.data.SwimReplyData;

public class SwimmingDbData extends BaseDbData {

    /**
     * Created up front so the getters work before parse. setSwimmingContent replaces it, and if
     * null is passed, every later parse or getter call throws NullPointerException.
     */
    public SwimmingContentDb mSwimmingContent = new SwimmingContentDb();

    public SwimmingDbData(String type, String userId) {
        super(type, userId);
    }

    public void parse(SwimReplyData replyData) {
        mSwimmingContent.parse(replyData);
    }

    public long getDateSecond() {
        return mSwimmingContent.mDateSecond;
    }

    public int getMainPosture() {
        return mSwimmingContent.getMainPosture();
    }

    public int getTrips() {
        return mSwimmingContent.mTrips;
    }

    public int getAvgArmPull() {
        return mSwimmingContent.mAvgArmPull;
    }

    public int getTotalStrokes() {
        return mSwimmingContent.mTotalStrokes;
    }

    public void setSwimmingContent(SwimmingContentDb swimmingContent) {
        mSwimmingContent = swimmingContent;
    }
}
