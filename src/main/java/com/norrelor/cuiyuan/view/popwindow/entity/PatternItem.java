/*
 * Holds one entry of a style filter list: its id, the name shown for it, and a selected flag that
 * setIsSelected changes in place.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

/**
 * 款式筛选项，id 为 0 表示"全部"
 */
public class PatternItem {
    public long id;
    public String patternName;
    public boolean isSelected;

    public PatternItem(long id, String patternName, boolean isSelected) {
        this.id = id;
        this.patternName = patternName;
        this.isSelected = isSelected;
    }

    public long getId() {
        return id;
    }

    public String getPatternName() {
        return patternName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
