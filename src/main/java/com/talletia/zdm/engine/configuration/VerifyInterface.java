/*
 * A single check that reports whether the tree document was modified.
 */
package com.talletia.zdm.engine.configuration;

public interface VerifyInterface {
	/**
	 * 认证Tree.xml文档是否被修改过
	 */
	public boolean verifyTreeProfile();
}
