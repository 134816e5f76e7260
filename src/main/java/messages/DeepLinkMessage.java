package messages;

/**
 * A deep link to open when its app comes to the front between startTime and endTime (ms);
 * skipType 1 skips it when the app's launcher activity is the one resumed.
 */
public class DeepLinkMessage {
    public long messageId;
    public String deepLink;
    public long startTime;
    public long endTime;
    public int skipType;

    @Override
    public String toString() {
        return "DeepLinkMessage(" + messageId + ", " + deepLink + ", " + startTime + "-" + endTime + ", skip " + skipType + ")";
    }
}
