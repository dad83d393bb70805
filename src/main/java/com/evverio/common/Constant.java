package com.evverio.common;

/**
 * app常量
 * 
 */
public class Constant {

	// ------------------------log控制器-----------------------//
	public static final boolean DEBUG_MODEL = true;

}
