package com.talletia.zdm.mos.std.devinfo;

import com.talletia.zdm.engine.tree.visit.TreePerformable;
import com.talletia.zdm.mos.ManagementObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息
 */
public final class DevInfo implements Serializable, ManagementObject{

	/**
	 * 序列化版本ID
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * DeviceID: DevInfo 节点下的DevID 节点
	 */
	private String devId;
	
	/**
	 * Manufacturer: DevInfo 节点下的Man 节点
	 */
	private String man;
	
	/**
	 * Model: DevInfo 节点下的Mod 节点
	 */
	private String mod;
	
	/**
	 * DM Version: DevInfo 节点下的DmV 节点
	 */
	private String dmV;
	
	/**
	 * Language: DevInfo 节点下 Lang 节点
	 */
	private String lang;
	
	/**
	 * 额外的对象 DevInfo 节点下的EX 节点
	 */
	private Map<String, Object> ex;
	
	/**
	 * Tree URIs read into ex by deserialize. Each entry serves as both the map key and the lookup
	 * path, so duplicate entries collapse into one map entry.
	 */
	private List<String> exKey;
	
	/**
	 * DevInfo 节点的URI路径
	 */
	public static final String DEVINFO_DEV_ID = "./DevInfo/DevId";
	public static final String DEVINFO_MAN = "./DevInfo/Man";
	public static final String DEVINFO_MOD = "./DevInfo/Mod";
	public static final String DEVINFO_DMV = "./DevInfo/DmV";
	public static final String DEVINFO_LANG = "./DevInfo/Lang";
	public static final String DEVINFO_EX = "./DevInfo/EX";
	
	/**
	 * 构造方法
	 */
	public DevInfo(){
	}
	
	/**
	 * 构造方法
	 * @param devId
	 * @param man
	 * @param mod
	 * @param dmV
	 * @param lang
	 */
	public DevInfo(String devId, String man, String mod, String dmV, String lang){
		this.devId = devId;
		this.man = man;
		this.mod = mod;
		this.dmV = dmV;
		this.lang = lang;
	}

	/**
	 * @return devId
	 */
	public String getDevId() {
		return devId;
	}
	
	/**
	 * 设置devId的值
	 * 
	 * @param devId
	 */
	public void setDevId(String devId) {
		this.devId = devId;
	}

	/**
	 * @return man
	 */
	public String getMan() {
		return man;
	}

	/**
	 * @param man
	 */
	public void setMan(String man) {
		this.man = man;
	}

	/**
	 * @return mod
	 */
	public String getMod() {
		return mod;
	}

	/**
	 * @param mod
	 */
	public void setMod(String mod) {
		this.mod = mod;
	}

	/**
	 * @return dmV
	 */
	public String getDmV() {
		return dmV;
	}
	
	/**
	 * @param dmV
	 */
	public void setDmV(String dmV) {
		this.dmV = dmV;
	}

	/**
	 * @return lang
	 */
	public String getLang() {
		return lang;
	}
	
	/**
	 * 设置lang的值
	 * 
	 * @param lang
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	
	/**
	 * @return ex
	 */
	public Map<String, Object> getEx() {
		return ex;
	}
	
	/**
	 * 设置ex的值
	 * 
	 * @param ex
	 */
	public void setEx(Map<String, Object> ex) {
		this.ex = ex;
	}
	
	/**
	 * Must be called before deserialize for the extra nodes to be read.
	 */
	public void setExKey(List<String> exKey) {
		this.exKey = exKey;
	}
	
	/**
	 * 反序列化
	 * 
	 * @param treeVisitor
	 */
	public void deserialize(TreePerformable treeVisitor) {
		// Each fixed node is read through the visitor. Whatever it returns overwrites the field,
		// so values set earlier are replaced.
		this.setDevId(treeVisitor.getValuefromTree(DEVINFO_DEV_ID));
		this.setMan(treeVisitor.getValuefromTree(DEVINFO_MAN));
		this.setMod(treeVisitor.getValuefromTree(DEVINFO_MOD));
		this.setDmV(treeVisitor.getValuefromTree(DEVINFO_DMV));
		this.setLang(treeVisitor.getValuefromTree(DEVINFO_LANG));
		
		// ex is rebuilt from scratch only when exKey is set. Without exKey, any ex map already
		// held is left as it was.
		if(exKey != null) {
			this.ex = new HashMap<String, Object>();
			for(String sKey : exKey) {
				this.ex.put(sKey, treeVisitor.getValuefromTree(sKey));
			}
		}
	}
	
	/**
	 * 序列化
	 * 
	 * @param treeVisitor
	 */
	public void serialize(TreePerformable treeVisitor) {
		
	}
}
