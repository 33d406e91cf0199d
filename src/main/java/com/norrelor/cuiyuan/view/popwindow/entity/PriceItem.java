/*
 * Holds one price-range entry with a long range id, a name and a selection flag. These are exposed
 * both as public fields and through getter and setter pairs that read and write those same fields
 * directly.
 */
package com.norrelor.cuiyuan.view.popwindow.entity;

public class PriceItem {
    public long priceRangeId;
    public String priceName;
    public boolean isSelected;

    public PriceItem() {

    }

    public PriceItem(long priceRangeId, String priceName, boolean isSelected) {
        this.priceRangeId = priceRangeId;
        this.priceName = priceName;
        this.isSelected = isSelected;
    }

    public long getPriceRangeId() {
        return priceRangeId;
    }

    public void setPriceRangeId(long priceRangeId) {
        this.priceRangeId = priceRangeId;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    /**
     * Named getIsSelected rather than isSelected, so callers must use this exact name.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
