/*
 * Holds one membership plan for display: duration, current and original price, discount and
 * whether it is selected.
 */
package com.pelbelia.main.bean;

/**
 * 会员套餐
 */
public class VipPlanBean {

    private String duration;
    /**
     * Prices and discount are kept as strings, so this class does no arithmetic on them.
     */
    private String currentPrice;
    private String originalPrice;
    private String discount;
    /**
     * Selection state for the UI; false until setChecked is called.
     */
    private boolean checked;

    public VipPlanBean() {
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
