/*
 * Holds one category option's id, name and selected flag. CatListAdapter reads the name and flag
 * through the getters, but the fields are public and can also be written directly.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

/**
 * 款式大类筛选项，catId 为 0 表示"全部"
 */
public class CatListItem {
    public int catId;
    public String catName;
    public boolean isSelected;

    public CatListItem(int catId, String catName, boolean isSelected) {
        this.catId = catId;
        this.catName = catName;
        this.isSelected = isSelected;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
