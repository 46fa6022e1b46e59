/*
 * Filled field by field from a server cart line; only the name, price, quantity and extras text
 * have getters.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One product line of the server cart, with its extras kept as JSON array text.
 */
public class CartItem3 {

    private String deleteId;
    private String productId;
    private String productImage;
    private String productName;
    private String productPrice;
    private String productQuantity;
    private String subProductList;

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Reads productQuantity; the getter drops the product prefix that the setter has.
     */
    public String getQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    /**
     * Returns the JSON text unparsed; a reader must build a JSONArray from it to reach the extras.
     */
    public String getSubProducts() {
        return subProductList;
    }

    /**
     * Stored as given, so an invalid string only fails when a reader parses it.
     */
    public void setSubProductList(String subProductList) {
        this.subProductList = subProductList;
    }
}
