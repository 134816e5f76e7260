/*
 * Encodes one text field as a zero byte, a 4-byte length and the UTF-8 content.
 */
package com.talletia.sports.ble.tellavio.longConmand;

import com.talletia.sports.ble.tellavio.data.ByteData;

import java.util.ArrayList;

import kotlin.text.Charsets;

public class MessageDataItem {
    private ByteData dummy;
    private ByteData contentLength;
    private ByteData content;

    public MessageDataItem(String content) {
        dummy = new ByteData(1).setData(0x00);
        contentLength = new ByteData(4);
        byte[] bytes = content.getBytes(Charsets.UTF_8);
        // The length counts UTF-8 bytes, not characters. "Hi" gives 2 and a 7-byte item, while "é"
        // alone gives 2.
        contentLength.setData(bytes.length);
        this.content = new ByteData(bytes.length);
        this.content.setData(bytes);
    }

    public ArrayList<ByteData> getByteDataList() {
        ArrayList<ByteData> resultList = new ArrayList<>();
        resultList.add(dummy);
        resultList.add(contentLength);
        resultList.add(content);
        return resultList;
    }
}
