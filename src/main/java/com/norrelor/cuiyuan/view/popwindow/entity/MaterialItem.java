/*
 * Holds one material option's id, name and selected flag. The fields are public, so the getters
 * and setIsSelected are not the only way to reach them.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

/**
 * 种地/材质筛选项，id 为 0 表示"不限"
 */
public class MaterialItem {
    public long id;
    public String materialName;
    public boolean isSelected;

    public MaterialItem(long id, String materialName, boolean isSelected) {
        this.id = id;
        this.materialName = materialName;
        this.isSelected = isSelected;
    }

    public long getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
