/*
 * Builds the hand-selection command from three one-byte fields set with hex strings: setHand
 * stores LEFT or RIGHT into the last field, and createCommand joins it after the fixed command and
 * key bytes.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import androidx.annotation.StringDef;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * [@Description:]  设置左右手
 */
public class LeftOrRightHand extends BaseCommandData {
    public static final String LEFT = "00";
    public static final String RIGHT = "01";

    private ByteData mCmd = new ByteData(1).setData("03");
    private ByteData mKey = new ByteData(1).setData("22");
    private ByteData mLeftRight = new ByteData(1);

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(mCmd)
                .add(mKey)
                .add(mLeftRight)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Arrays.asList(createCommand());
    }

    /**
     * The WitchHand annotation is source-retained and checked only by lint, so any string still
     * reaches setData at run time; call this before createCommand, since the hand field is
     * otherwise left as constructed.
     */
    public void setHand(@LeftOrRightHand.WitchHand String hand) {
        mLeftRight.setData(hand);
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LEFT, RIGHT})
    public @interface WitchHand {}
}
