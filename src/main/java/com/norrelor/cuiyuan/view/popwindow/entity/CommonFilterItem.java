/*
 * Holds a generic filter entry with key, value and tag strings plus a selection flag, all public
 * mutable fields.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

public class CommonFilterItem {
    public String key;
    public String value;
    public String tag;
    public boolean isSelected;

    public CommonFilterItem() {

    }

    public CommonFilterItem(String key,String value,String tag,boolean isSelected) {
        this.key = key;
        this.value = value;
        this.tag = tag;
        this.isSelected = isSelected;
    }
}
