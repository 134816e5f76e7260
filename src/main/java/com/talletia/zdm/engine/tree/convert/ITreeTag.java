/*
 * Shared constant names for the tree document's root, version, leaf and node XML elements.
 */
package com.talletia.zdm.engine.tree.convert;

public interface ITreeTag {
	String ZDM_TREE = "zdmtree";
	String VERSION = "version";
	String LEAF = "leaf";
	String NODE = "node";
}
