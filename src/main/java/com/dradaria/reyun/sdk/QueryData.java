/*
 * Holds a list of record ids and a JSONArray whose entries line up with those ids by position,
 * plus an optional list of data strings. It can remove one id together with the JSON entry at the
 * same position.
 */
package com.dradaria.reyun.sdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class QueryData
{
	public ArrayList<String> idList;
	public JSONArray jsonStr;
	public ArrayList<String> dataList;
	
	public QueryData(){
		
	}
	
	
	public QueryData(ArrayList<String> idList, JSONArray jsonStr){
		this.idList = idList;
		this.jsonStr = jsonStr;
	}

	public QueryData(ArrayList<String> idList, JSONArray jsonStr, ArrayList<String> dataList){
		this(idList, jsonStr);
		this.dataList = dataList;
	}
	
	
	public void RemoveData(String id){
		int index = -1;
		for(int i = 0;i<idList.size();i++){
			if(idList.get(i).equals(id)){
				index = i;
				break;
			}
		}
		
		// Only the first matching id is removed, and nothing changes when the id is absent. The
		// JSON entries are copied into a new array, skipping the removed index, so ids and entries
		// stay aligned.
		if(index != -1){
			idList.remove(index);
			ArrayList<Object> jsonList = new ArrayList<Object>();
			try {
				for(int i = 0;i<jsonStr.length();i++){
					if(index == i){
						continue;
					}
					
					jsonList.add(jsonStr.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonStr = new JSONArray(jsonList);
		}
	}
	
	
	
}
