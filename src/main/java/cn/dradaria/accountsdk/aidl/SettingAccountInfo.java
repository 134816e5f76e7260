/*
 * Carries account display state (login flag, nickname, avatar, red-point flag and count) and a
 * Bundle of keyed extras across process boundaries as a Parcelable. The public constructor fills
 * the five fixed fields, and putString and putParcelable add extras. writeToParcel flattens
 * everything, and CREATOR rebuilds an instance through the Parcel constructor, which must read the
 * fields in exactly the order writeToParcel writes them.
 */
package cn.dradaria.accountsdk.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SettingAccountInfo implements Parcelable {


    private boolean mIsLogin;
    private String mNickName;
    private String mAvatar;
    private boolean mIsShowRedPoint;
    private int mRedPointCount;
    /**
     * Created up front so extras can be added to an instance built by the public constructor
     * before it is parcelled.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Reads in the same order writeToParcel writes: byte, string, string, byte, int, bundle. Any
     * mismatch shifts every later field. Booleans come back as true for any non-zero byte.
     */
    protected SettingAccountInfo(Parcel in) {
        mIsLogin = in.readByte() != 0;
        mNickName = in.readString();
        mAvatar = in.readString();
        mIsShowRedPoint = in.readByte() != 0;
        mRedPointCount = in.readInt();
        // Uses this class's loader so that Parcelable extras of classes it can see can be
        // unmarshalled. The result replaces the Bundle created at field initialisation.
        mBundle = in.readBundle(SettingAccountInfo.class.getClassLoader());
    }

    public SettingAccountInfo(boolean isLogin, String nickName, String avatar, boolean isShowRedPoint, int redPointCount){
        mIsLogin = isLogin;
        mNickName = nickName;
        mAvatar = avatar;
        mIsShowRedPoint = isShowRedPoint;
        mRedPointCount = redPointCount;
    }

    public static final Creator<SettingAccountInfo> CREATOR = new Creator<SettingAccountInfo>() {
        @Override
        public SettingAccountInfo createFromParcel(Parcel in) {
            return new SettingAccountInfo(in);
        }

        @Override
        public SettingAccountInfo[] newArray(int size) {
            return new SettingAccountInfo[size];
        }
    };

    public boolean isLogin() {
        return mIsLogin;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public boolean isShowRedPoint() {
        return mIsShowRedPoint;
    }

    public int getRedPointCount() {
        return mRedPointCount;
    }

    public void putString(String key, String string){
        mBundle.putString(key, string);
    }

    public void putParcelable(String key, Parcelable string){
        mBundle.putParcelable(key, string);
    }

    public String getString(String key){
        return mBundle.getString(key);
    }

    public Parcelable getParcelable(String key){
        return mBundle.getParcelable(key);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 bytes because the read side compares against 0.
        dest.writeByte((byte) (mIsLogin ? 1 : 0));
        dest.writeString(mNickName);
        dest.writeString(mAvatar);
        dest.writeByte((byte) (mIsShowRedPoint ? 1 : 0));
        dest.writeInt(mRedPointCount);
        dest.writeBundle(mBundle);
    }


    @Override
    public String toString() {
        return "SettingAccountInfo{" +
                "mIsLogin=" + mIsLogin +
                ", mNickName='" + mNickName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mIsShowRedPoint=" + mIsShowRedPoint +
                ", mRedPointCount=" + mRedPointCount +
                ", mBundle=" + mBundle +
                '}';
    }

}
