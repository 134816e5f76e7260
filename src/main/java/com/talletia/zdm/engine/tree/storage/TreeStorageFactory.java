/*
 * Hands out XML-backed TreeStorage instances, taking the tree file path from a shared static
 * configuration when one has been set.
 */
package com.talletia.zdm.engine.tree.storage;

import com.talletia.zdm.engine.configuration.Configuration;

/**
 * Tree管理工厂类。
 */
public class TreeStorageFactory
{
	private static Configuration config; 
	
	public static TreeStorage createTreeStorage()
	{
		// With no configuration set, a fixed default file path is used instead of
		// config.getTreePath().
		return createTreeStorage(config == null ? "/data/data/com.talletia.zdm/files/tree.xml" : config.getTreePath());
	}
	
	public static TreeStorage createTreeStorage(String file)
	{
		return new XmlTreeStorage(file);
	}
	
	/**
	 * 设置配置文件。
	 * @param config
	 */
	public static void setConfiguration(Configuration config)
	{
		TreeStorageFactory.config = config;
	}
	
}
