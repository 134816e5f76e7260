/*
 * Parcelable record holding an id, an app id, a start time, a big-data id, a string value, slice
 * fields, a sequence number, a send status and a value size, with plain getters and setters.
 * writeToParcel and the Parcel constructor move the ten fields in the same fixed order. CREATOR
 * lets Android rebuild the object from that stream.
 */
package cn.dradaria.trafficcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfoBean implements android.os.Parcelable {
	/**
	 * Numeric fields start at 0 and strings at null, which is also what a default-constructed bean
	 * writes to a Parcel.
	 */
	private long mId=0;
	private String mAppId=null;
	private long mStartTime=0;
	private String mBigDataId=null;  
	private String mValue=null;            
	private int mSlice=0; 
	private int mSlicePos=0; 
	private int mSeqNumber=0;  
	private int mSendStatus=0;
	private int mValueSize=0; 
	
	public ReportInfoBean(){
		
	}
	
	public long getId(){
		return mId ;
	}
	
	public String getAppId(){
		return mAppId ;
	}
	
	public long getStartTime(){
		return mStartTime ;
	}
	
	public String getBigDataId(){
		return mBigDataId ;
	}
	
	public String getValue(){
		return mValue ;
	}
	
	public int getSendStatus(){
		return mSendStatus ; 
	}
	
	public int getSeqNumber(){
		return mSeqNumber ;
	}
	
	public int getSlice(){
		return mSlice ;
	}
	
	public int getSlicePos(){
		return mSlicePos ;
	}
	
	public int getValueSize(){
		return mValueSize ;
	}
	
	public void setId(long id){
		mId=id ;
	}
	
	public void setAppId(String appId){
		mAppId=appId ;
	}
	
	public void setStartTime(long startTime){
		mStartTime=startTime ;
	}
	
	public void setBigDataId(String bigDataId){
		mBigDataId=bigDataId ;
	}
	
	public void setValue(String value){
		mValue=value ;
	}
	
	public void setSendStatus(int sendStatus){
		mSendStatus=sendStatus ;
	}
	public void setSeqNumber(int seqNumber){
		mSeqNumber=seqNumber ;
	}
	
	public void setSlice(int slice){
		mSlice=slice ;
	}
	public void setSlicePos(int slicePos){
		mSlicePos=slicePos ;
	}
	
	public void setValueSize(int valueSize){
		mValueSize=valueSize ;
	}
	
	
	/**
	 * Reads must follow writeToParcel's order and types exactly. Swapping two int reads, e.g.
	 * mSlice and mSlicePos, would silently exchange their values, and a missing read would shift
	 * every later field.
	 */
	public ReportInfoBean(Parcel in) {
		mId=in.readLong();
		mAppId=in.readString();
		mStartTime=in.readLong();
		mBigDataId=in.readString();
		mValue=in.readString();
		mSlice=in.readInt();
		mSlicePos=in.readInt();
		mSeqNumber=in.readInt();
		mSendStatus=in.readInt();
		mValueSize=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the layout: long, string, long, string, string, then five ints.
		dest.writeLong(mId);
		dest.writeString(mAppId);
		dest.writeLong(mStartTime);
		dest.writeString(mBigDataId);
		dest.writeString(mValue);
		dest.writeInt(mSlice);
		dest.writeInt(mSlicePos);
		dest.writeInt(mSeqNumber);
		dest.writeInt(mSendStatus);
		dest.writeInt(mValueSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ReportInfoBean> CREATOR = new Parcelable.Creator<ReportInfoBean>() {
		public ReportInfoBean createFromParcel(Parcel in) {
			return new ReportInfoBean(in);
		}

		public ReportInfoBean[] newArray(int size) {
			return new ReportInfoBean[size];
		}
	};

	/**
	 * Lists every field except mId, for logging.
	 */
	public String toString() {
		return new StringBuffer("ReportInfo(").append("AppId=").append(mAppId)
				.append(",mStartTime=").append(mStartTime)
				.append(",mBigDataId=").append(mBigDataId)
				.append(",mValue=").append(mValue)
				.append(",mSlice=").append(mSlice)
				.append(",mSlicePos=").append(mSlicePos)
				.append(",mSeqNumber=").append(mSeqNumber)
				.append(",mSendStatus=").append(mSendStatus)
				.append(",mValueSize=").append(mValueSize)
				.append("   )").toString();
	}
}
