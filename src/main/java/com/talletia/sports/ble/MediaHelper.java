package com.talletia.sports.ble;

/** GTDeviceFunProxy under the name the media-session callback sends music info with. */
public class MediaHelper extends GTDeviceFunProxy {
}
