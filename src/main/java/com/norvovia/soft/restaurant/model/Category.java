/*
 * Holds a category's hotel, id, name and logo as text, each set one by one.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One menu category of a hotel.
 */
public class Category {

    private String hotelId;
    private String categoryId;
    private String categoryName;
    private String categoryLogo;

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Same value as getCategoryId: both read categoryId, so the info is the id.
     */
    public String getCategoryInfo() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryLogo(String categoryLogo) {
        this.categoryLogo = categoryLogo;
    }
}
