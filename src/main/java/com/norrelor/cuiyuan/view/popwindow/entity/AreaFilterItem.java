/*
 * Holds one selectable area entry: an integer id, a name string and a selection flag, all public
 * and mutable.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

public class AreaFilterItem {
    public int areaId;
    public String areaName;
    public boolean isSelected;

    public AreaFilterItem() {

    }

    public AreaFilterItem(int areaId, String areaName, boolean isSelected) {
        this.areaId = areaId;
        this.areaName = areaName;
        this.isSelected = isSelected;
    }
}
