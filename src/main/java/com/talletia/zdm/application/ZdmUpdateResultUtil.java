/*
 * Static helpers for the watch update: a shared LiveData flag telling observers whether a new
 * firmware package is waiting, and a check on whether UpdateInstall reports the installing state.
 */
package com.talletia.zdm.application;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.watch.UpdateInstall;

public class ZdmUpdateResultUtil {
	private static MutableLiveData<Boolean> fotaNewPackage = new MutableLiveData<>(false);
	
	public static boolean isUpdateInstalling(Context context) {
		if (UpdateInstall.getInstance(context).getCurrentState() == UpdateInstall.STATUS_INSTALLING) {
			MyLog.d("isUpdateInstalling, Fota is installing");
			return true;
		}
		return false;
	}
	
	public static void setFotaNewPackage(boolean result) {
		// postValue, not setValue, so the service handler's background thread can call this; only
		// the latest of quick successive posts reaches observers.
		fotaNewPackage.postValue(result);
	}
	
	public static MutableLiveData<Boolean> hasNewFotaPackage(){
		return fotaNewPackage;
	}
	
	/**升级结果，指手表升级成功还是失败
	 * */
	public static int getUpdateResult(Context context) {
		return 200;
	}
}
