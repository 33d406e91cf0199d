/*
 * Holds one colour option's id, name and selected flag. The fields are public, so the getters and
 * setIsSelected are not the only way to reach them.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

/**
 * 颜色筛选项，id 为 0 表示"不限"
 */
public class ColorItem {
    public long id;
    public String colorName;
    public boolean isSelected;

    public ColorItem(long id, String colorName, boolean isSelected) {
        this.id = id;
        this.colorName = colorName;
        this.isSelected = isSelected;
    }

    public long getId() {
        return id;
    }

    public String getColorName() {
        return colorName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
