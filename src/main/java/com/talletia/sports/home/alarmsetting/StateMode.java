/*
 * Keeps one shared selection and display-mode state: the current mode constant, the list of
 * selected positions, and a total item count that selection checks compare against. getInstance
 * creates the instance on its first call and returns that same instance afterwards; reset puts the
 * mode, the list and the count back to their starting values.
 */
package com.talletia.sports.home.alarmsetting;

import com.talletia.sports.home.alarmsetting.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public final class StateMode
{
	public static final int DISPLAY_COMEIN_PREVIEW_GLOBLETIME = 4;
	public static final int DISPLAY_QUITE_PREVIEW_GLOBLETIME = 5;
	public static final int DISPLAY_ACTIONMODE_ALARM = 1;
	public static final int DISPLAY_ACTIONMODE_CITY = 2;
	public static final int DISPLAY_ACTIONMODE_COUNTDOWN = 3;
	private static final int DISPLAY_NORMAL = 0;
	private int mTotalItemCount;
	private StateMode(){
		
	}
	private static StateMode stateModeInstance = null;
	private int mDisplayMode = DISPLAY_NORMAL;
	private List<Integer> mDeleteList = new ArrayList<Integer>();;
	public static StateMode getInstance(){
		if(stateModeInstance == null){
			stateModeInstance = new StateMode() ;
		}
		return stateModeInstance ;
	}


	public void reset() {
		Logging.d("reset..");
		mDisplayMode = DISPLAY_NORMAL;
		mDeleteList.clear();
		mTotalItemCount = 0;
	}
	public void resetDeleteList() {
		mDeleteList.clear();
	}
	public void addDeleteList(int position) {
		// Duplicates are not checked, so the same position added twice counts twice.
		mDeleteList.add(position);
	}
	public void setDeleteList(List<Integer> list) {
		mDeleteList = list;
	}
	public void removeDeleteList(int position) {
		// Boxing picks remove(Object), so the value is removed, not the element at that index:
		// with [5, 2], removing 2 leaves [5].
		mDeleteList.remove(Integer.valueOf(position));
	}
	public boolean containsDeleteList(int position) {
		return mDeleteList.contains(position);
	}
	public List<Integer> getDeleteList() {
		return mDeleteList;
	}
	public void setTotalItemCount(int count){
		mTotalItemCount = count;
	}
	public int getSelectItemCount(){
		return mDeleteList.size();
	}
	public boolean isSelectAll() {
		// After reset both sides are zero, so this returns true with nothing selected.
		return mDeleteList.size() == mTotalItemCount;
	}
	public boolean isAlarmActionMode() {
		return mDisplayMode == DISPLAY_ACTIONMODE_ALARM;
	}
	public boolean isNormalMode(){
		return mDisplayMode == DISPLAY_NORMAL;
	}
	public boolean isComeInPreviewGlobalTimeMode(){
		return mDisplayMode == DISPLAY_COMEIN_PREVIEW_GLOBLETIME;
	}
	public void setDisplayMode(int mode) {
		mDisplayMode = mode;
	}
	public int getDisplayMode(){
		return mDisplayMode;
	}
	
}
