/*
 * Wraps a single isMoveMenu flag, which stays false until setMoveMenu changes it.
 */
package com.norrelor.cuiyuan.bean;

public class SwipeHelperParent {
  private boolean isMoveMenu;
public boolean isMoveMenu()
{
	return isMoveMenu;
}
public void setMoveMenu(boolean isMoveMenu)
{
	this.isMoveMenu = isMoveMenu;
}
  
}
