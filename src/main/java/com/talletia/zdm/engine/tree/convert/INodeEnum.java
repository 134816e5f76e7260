/*
 * Empty public class with no fields or methods.
 */
package com.talletia.zdm.engine.tree.convert;

public class INodeEnum {
	
}
