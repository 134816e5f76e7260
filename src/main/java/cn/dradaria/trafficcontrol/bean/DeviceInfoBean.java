/*
 * Parcelable holder for a device's IMEI string, so it can be passed between components through a
 * Parcel.
 */
package cn.dradaria.trafficcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfoBean implements Parcelable {
	
	private String mImei = null;
	
	public DeviceInfoBean(){
		
	}
	
	public String getImei(){
		return mImei;
	}
	
	public void setImei(String imei){
		mImei = imei;
	}
	
	/**
	 * Reads the single string that writeToParcel wrote; a null IMEI round-trips as null.
	 */
	public DeviceInfoBean(Parcel in) {
		mImei = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mImei);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DeviceInfoBean> CREATOR = new Parcelable.Creator<DeviceInfoBean>() {
		public DeviceInfoBean createFromParcel(Parcel in) {
			return new DeviceInfoBean(in);
		}

		public DeviceInfoBean[] newArray(int size) {
			return new DeviceInfoBean[size];
		}
	};
}
