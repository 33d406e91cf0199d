/*
 * Holds one selectable category entry as public mutable fields: an integer id, a name string and a
 * selection flag.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

public class CategoryFilterItem {
    public int categoryId;
    public String categroyName;
    public boolean categoryIsSelected;

    /**
     * Fields keep Java defaults until assigned: 0, null and false.
     */
    public CategoryFilterItem() {

    }
    public CategoryFilterItem(int categoryId, String categroyName, boolean categoryIsSelected) {
        this.categoryId = categoryId;
        this.categroyName = categroyName;
        this.categoryIsSelected = categoryIsSelected;
    }
}
