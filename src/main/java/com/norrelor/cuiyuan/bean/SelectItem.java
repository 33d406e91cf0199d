/*
 * Public-field id, name and selection flag; the no-argument constructor leaves them as 0, null and
 * false.
 */
package com.norrelor.cuiyuan.bean;

public class SelectItem {
  public int itemId;
  public String itemName;
  public boolean isSelected;
  public SelectItem(){
	  
  }
  public SelectItem(int itemId,String itemName,boolean isSelected){
	  this.itemId=itemId;
	  this.itemName=itemName;
	  this.isSelected=isSelected;
  }
}
