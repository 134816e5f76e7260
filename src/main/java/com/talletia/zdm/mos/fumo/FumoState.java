/*
 * Defines the FUMO operation status codes as multiples of ten from 10 to 100 and keeps one current
 * status per instance that callers can step, reset or set; the field is 0 until reset or set is
 * called.
 */
package com.talletia.zdm.mos.fumo;

/**
 * 升级操作状态参数
 *
 */
public final class FumoState {
	/**
	 * 无待进行操作
	 */
	public final static int FS_NO_PENDING_OPERATIONS = 10;
	
	/**
	 * 下载失败，请重试.
	 */
	public final static int FS_DOWNLOAD_FAILED = 20;
	
	/**
	 * 下载升级包中
	 */
	public final static int FS_DOWNLOAD_PROGRESSING = 30;
	
	/**
	 * 下载完成
	 */
	public final static int FS_DOWNLOAD_COMPLETE = 40;
	
	/**
	 * 准备升级
	 */
	public final static int FS_READY_TO_UPDATE = 50;
	
	/**
	 * 升级中
	 */
	public final static int FS_UPDATE_PROGRESSING = 60;
	
	/**
	 * 升级包升级失败，有数据
	 */
	public final static int FS_UPDATE_FAILED_HAVE_DATA = 70;
	
	/**
	 * 升级包升级失败，无数据
	 */
	public final static int FS_UPDATE_FAILED_NO_DATA = 80;
	/**
	 * 升级包升级成功，有数据
	 */
	public final static int FS_UPDATE_SUCCESSFUL_HAVE_DATA = 90;
	
	/**
	 * 升级包升级成功，无数据
	 */
	public final static int FS_UPDATE_SUCCESSFUL_NO_DATA = 100;	
	
	private int state;

	/**
	 * Parses decimal text, so a non-numeric or null string throws NumberFormatException.
	 */
	public int convert(String value){
		return Integer.parseInt(value);
	}

	public String toString(int state){
		return String.valueOf(state);
	}

	/**
	 * Advances one step of 10, e.g. FS_DOWNLOAD_PROGRESSING (30) becomes FS_DOWNLOAD_COMPLETE
	 * (40).
	 */
	public int next(){
		state += 10;
		return state;
	}

	public int current(){
		return state;
	}

	public void reset(){
		state = FS_NO_PENDING_OPERATIONS;
	}

	/**
	 * Out-of-range or non-multiple-of-10 values are ignored, so set(45) or set(110) leaves the
	 * state unchanged.
	 */
	public void set(int state){
		if(state < FS_NO_PENDING_OPERATIONS || state > FS_UPDATE_SUCCESSFUL_NO_DATA) return; 
		if(state % 10 != 0) return;
		this.state = state;
	}
}
