/*
 * Builds the value bytes of a music-state long command: status, current and total seconds (2 bytes
 * each), a 2-byte name length, a 64-byte name field, and the maximum and current volume. That is
 * 73 bytes. The setters change single fields after construction. getByteDataList returns the
 * fields in send order, and the list holds the same ByteData objects the setters change.
 */
package com.talletia.sports.ble.tellavio.longConmand;

import androidx.annotation.Nullable;

import com.talletia.sports.ble.tellavio.data.ByteData;

import java.util.ArrayList;

import kotlin.text.Charsets;

public class MusicInfo {
    private static final String TAG = "MusicInfo";

    public static final String FUNCTION_ID_HEX_STR = "0A";

    private final static int MAX_NAME_LENGTH = 64;
    public static final int PLAY_STATUS_STOP = 0x00;
    public static final int PLAY_STATUS_PLAYING = 0x01;

    private ByteData status;
    private ByteData curTimeSecond;
    private ByteData totalTimeSecond;
    private ByteData musicNameLength;
    private ByteData musicName;
    private ByteData maxVolume;
    private ByteData currentVolume;
    private String title;

    /**
     * @param musicName 最长传输64个字节（非长度）
     */
    public MusicInfo(int playbackState, int curTimeSecond, int totalTimeSecond, @Nullable String musicName, int maxVol, int curVol) {
        // Keeps the string as given, without the 64-byte truncation applied to the encoded name.
        title = musicName;
        status = new ByteData(1);
        status.setData(playbackState);
        this.curTimeSecond = new ByteData(2);
        this.curTimeSecond.setData(curTimeSecond);
        this.totalTimeSecond = new ByteData(2);
        this.totalTimeSecond.setData(totalTimeSecond);
        // the name field always takes MAX_NAME_LENGTH bytes
        this.musicName = new ByteData(MAX_NAME_LENGTH);
        // A null or empty name gives a length of 0 and leaves the name field unset.
        if (musicName == null || musicName.length() <= 0) {
            this.musicNameLength = new ByteData(2);
            this.musicNameLength.setData(0x00);
        } else {
            byte[] bytes = musicName.getBytes(Charsets.UTF_8);
            // Truncation is by bytes, not characters. A 70-byte name keeps its first 64 bytes and
            // a length of 64.
            if (bytes.length > MAX_NAME_LENGTH) {
                byte[] newBytes = new byte[MAX_NAME_LENGTH];
                System.arraycopy(bytes, 0, newBytes, 0, MAX_NAME_LENGTH);
                this.musicNameLength = new ByteData(2);
                this.musicNameLength.setData(newBytes.length);
                this.musicName.setData(newBytes);
            } else {
                this.musicNameLength = new ByteData(2);
                this.musicNameLength.setData(bytes.length);
                this.musicName.setData(bytes);
            }
        }
        maxVolume = new ByteData(1);
        maxVolume.setData(maxVol);
        currentVolume = new ByteData(1);
        currentVolume.setData(curVol);
    }

    public ArrayList<ByteData> getByteDataList() {
        ArrayList<ByteData> resultList = new ArrayList<>();
        resultList.add(status);
        resultList.add(curTimeSecond);
        resultList.add(totalTimeSecond);
        resultList.add(musicNameLength);
        resultList.add(musicName);
        resultList.add(maxVolume);
        resultList.add(currentVolume);
        return resultList;
    }

    public void setPlaybackState(int state) {
        status.setData(state);
    }

    public void setCurVol(int volume) {
        currentVolume.setData(volume);
    }

    // The values under the names the media-session callback (MyMediaControllerCallback) reads and
    // sets them.

    public String getTitle() {
        return title;
    }

    /** A new name, encoded as the constructor does. */
    public void setTitle(String title) {
        // A throwaway instance reuses the constructor's name encoding; only its name length and
        // name fields are taken, and the other fields stay unchanged.
        MusicInfo named = new MusicInfo(0, 0, 0, title, 0, 0);
        this.title = title;
        musicNameLength = named.musicNameLength;
        musicName = named.musicName;
    }

    public int getPlayState() {
        return status.getInt();
    }

    public void setPlayState(int state) {
        setPlaybackState(state);
    }

    /** The played time in seconds. */
    public int getProgress() {
        return curTimeSecond.getInt();
    }

    public void setProgress(int second) {
        curTimeSecond.setData(second);
    }

    public int getCurrentVolume() {
        return currentVolume.getInt();
    }
}
