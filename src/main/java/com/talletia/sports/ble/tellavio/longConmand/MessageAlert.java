/*
 * Builds the value bytes of a message-notification long command: seven one-byte fields, then
 * optional contact, phone-number and message items. A constructor flag and a non-null string
 * together decide whether each item is built. The event type starts at 1 and setType replaces it.
 * getByteDataList returns the fields and items in send order.
 */
package com.talletia.sports.ble.tellavio.longConmand;

import androidx.annotation.Nullable;

import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.utils.Logs;

import java.util.ArrayList;

public class MessageAlert {
    public static final String FUNCTION_ID_HEX_STR = "0B"; // long cmd function ID
    public static final int TYPE_MMS = 0x01;      // MMS
    public static final int TYPE_EMAIL = 0x02;    // Email
    public static final int TYPE_WECHAT = 0x03;   // wechat
    public static final int TYPE_QQ = 0x04;       // qq
    public static final int TYPE_WEIBO = 0x05;    // weibo
    public static final int TYPE_CALENDAR = 0x0C; // calendar
    public static final int TYPE_ALARM = 0x0E;    // alarm

    private ByteData version;
    private ByteData supportFeature;
    private ByteData haveContact;
    private ByteData havePhoneNum;
    private ByteData haveMessage;
    private ByteData evtType;
    private ByteData dummy;
    @Nullable
    private MessageDataItem contact;
    @Nullable
    private MessageDataItem phoneNum;
    @Nullable
    private MessageDataItem message;

    private static final String TAG = "MessageAlert";

    /**
     * @param isHaveContact 是否有联系人
     * @param contact       联系人
     */
    public MessageAlert(boolean isHaveContact, boolean isHavePhoneNum, boolean isHaveMessage, @Nullable String contact, @Nullable String phoneNum, @Nullable String message) {
        version = new ByteData(1).setData(0x00);
        supportFeature = new ByteData(1).setData(0x00);
        this.haveContact = new ByteData(1).setData(isHaveContact ? 1 : 0);
        this.havePhoneNum = new ByteData(1).setData(isHavePhoneNum ? 1 : 0);
        this.haveMessage = new ByteData(1).setData(isHaveMessage ? 1 : 0);
        // Defaults to 1, the same value as TYPE_MMS, until setType is called.
        evtType = new ByteData(1).setData(1);
        dummy = new ByteData(1).setData(0x00);
        // A true flag with a null string only logs: the flag byte still says 1, but no item is
        // appended. A string passed with a false flag is ignored.
        if (isHaveContact) {
            if (contact == null) {
                Logs.e(TAG, "hasContact is true but contact is null");
            } else {
                this.contact = new MessageDataItem(contact);
            }
        }
        if (isHavePhoneNum) {
            if (phoneNum == null) {
                Logs.e(TAG, "hasPhoneNum is true but phoneNum is null");
            } else {
                this.phoneNum = new MessageDataItem(phoneNum);
            }
        }
        if (isHaveMessage) {
            if (message == null) {
                Logs.e(TAG, "hasMessage is true but message is null");
            } else {
                this.message = new MessageDataItem(message);
            }
        }
    }

    /**
     * Seven fixed bytes, then each present item as 1 + 4 + content bytes. For example, only a
     * contact "Ann" gives 7 + 8 = 15 bytes.
     */
    public ArrayList<ByteData> getByteDataList() {
        ArrayList<ByteData> resultList = new ArrayList<>();
        resultList.add(version);
        resultList.add(supportFeature);
        resultList.add(haveContact);
        resultList.add(havePhoneNum);
        resultList.add(haveMessage);
        resultList.add(evtType);
        resultList.add(dummy);
        if (contact != null) resultList.addAll(contact.getByteDataList());
        if (phoneNum != null) resultList.addAll(phoneNum.getByteDataList());
        if (message != null) resultList.addAll(message.getByteDataList());
        Logs.d(TAG, "resultList size = " + resultList.size());
        return resultList;
    }

    public void setType(int evtType) {
        this.evtType.setData(evtType);
    }
}
