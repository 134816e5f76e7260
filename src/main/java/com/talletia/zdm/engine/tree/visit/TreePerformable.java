package com.talletia.zdm.engine.tree.visit;

import com.talletia.zdm.engine.tree.listener.ActionListener;
import com.talletia.zdm.framework.syncml.Item;

/**
 * 
 * Tree执行器接口。
 */
public interface TreePerformable
{
	/**
	 * 执行器处理Get命令。
	 * @param path 节点路径
	 * @param item 消息项对象
	 * @param listener 事件监听器
	 */
	void performGet(String path, Item item, ActionListener listener);
	
	/**
	 * 执行器处理Add命令。
	 * @param path 节点路径
	 * @param item 消息项对象
	 * @param listener 事件监听器
	 */
	void performAdd(String path, Item item, ActionListener listener);
	
	/**
	 * 执行器处理Replace命令。
	 * @param path 节点路径
	 * @param item 消息项对象
	 * @param listener 事件监听器
	 */
	void performReplace(String path, Item item, ActionListener listener);
	
	/**
	 * 执行器处理Delete命令。
	 * @param path 节点路径
	 * @param item 消息项对象
	 * @param listener 事件监听器
	 */
	void performDelete(String path, Item item, ActionListener listener);
	
	/**
	 * 执行器处理Exec命令。
	 * @param path 节点路径
	 * @param item 消息项对象
	 * @param listener 事件监听器
	 * @return 返回结果状态码
	 */
	int performExec(String path, Item item, ActionListener listener, String correlator);
	
	/**
	 * 执行器处理Copy命名。
	 * @param path 节点路径
	 * @param item 消息项对象
	 * @param listener 事件监听器
	 */
	void performCopy(String path, Item item, ActionListener listener);
	
	/**
	 * 获取执行器。
	 */
	TreePerformable getTreeWorker();
	
	/**
	 * 从 Tree 中获取数据。
	 * @param uri 节点路径
	 */
	String getValuefromTree(String uri);
	
	/**
	 * 将值保存到 Tree 中。
	 * @param uri 节点路径
	 * @param value 值内容
	 */
	void replaceValuetoTree(String uri, String value);
	
}
