/*
 * Callback given a SwipeMenu; with no return value, its effect goes through that menu.
 */
package com.norrelor.cuiyuan.view.swipemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
