/*
 * Base for devices identified by their address. Two devices are equal when they are the same
 * object or share mAddress, and hashCode uses the address so hashed collections agree with equals.
 */
package com.talletia.sports.home.settings.user.source.data;

public abstract class BaseDevice {
    public String mAddress = "";

    public abstract void receiveReplyData(String replyString);

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BaseDevice)) {
            return false;
        }
        BaseDevice other = (BaseDevice) obj;

        return super.equals(other) || mAddress.equals(other.mAddress);
    }

    @Override
    public int hashCode() {
        return mAddress.hashCode();
    }
}
