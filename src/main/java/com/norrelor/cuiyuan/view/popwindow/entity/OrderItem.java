/*
 * Holds one ordering choice with key, value and order strings plus a selection flag, all public
 * mutable fields.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

public class OrderItem {
    public String key;
    public String value;
    public String order;
    public boolean isSelected;

    public OrderItem() {

    }

    public OrderItem(String key, String value, String order, boolean isSelected) {
        this.key = key;
        this.value = value;
        this.order = order;
        this.isSelected = isSelected;
    }
}
