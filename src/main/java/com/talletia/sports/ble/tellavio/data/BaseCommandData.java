package com.talletia.sports.ble.tellavio.data;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommandData {

    /**
     * create need to ble data, return byte array command.
     *
     * @return byte array
     */
    public abstract byte[] createCommand();

    /**
     * The default is an empty list, not the bytes from createCommand().
     */
    public List<byte[]> getAllToBleCommand() {
        return new ArrayList<>();
    }
}
