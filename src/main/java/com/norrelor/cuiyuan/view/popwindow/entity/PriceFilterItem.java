/*
 * Holds one price-range entry as public mutable fields: an integer range id, a name string and a
 * selection flag.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

public class PriceFilterItem {
    public int priceRangeId;
    public String priceName;
    public boolean priceIsSelected;

    /**
     * Fields keep Java defaults until assigned: 0, null and false.
     */
    public PriceFilterItem() {

    }

    public PriceFilterItem(int priceRangeId, String priceName, boolean priceIsSelected) {
        this.priceRangeId = priceRangeId;
        this.priceName = priceName;
        this.priceIsSelected = priceIsSelected;
    }

}
