/*
 * Holds one hotel's id, name and product lines from a cart. The product lines stay as unparsed
 * JSON array text, so any reader must parse them itself.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One hotel of a cart, with its product lines kept as JSON array text.
 */
public class Hotel2 {

    private String hotelId;
    private String hotelName;
    /**
     * Null until set. Nothing here checks that the text is a valid JSON array.
     */
    private String productList;

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getProductList() {
        return productList;
    }

    public void setProductList(String productList) {
        this.productList = productList;
    }
}
