/*
 * Public mutable pair of drawableResId and text, with no accessors or checks.
 */
package com.norrelor.cuiyuan.bean;

public class MetroNavBean {
	
	public int drawableResId;
	public String text;
	
}
