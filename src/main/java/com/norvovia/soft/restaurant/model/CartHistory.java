/*
 * Holds an extra's name, price, description, total, id and quantity as text, with getters for four
 * of them.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One extra of a local cart item as cart_view's extras dialog lists it; its id is the
 * SubAddProduct row's SubProductSubID.
 */
public class CartHistory {

    private String name;
    private String price;
    private String description;
    private String total;
    private String subProductId;
    private String quantity;

    /**
     * The arguments go in the order name, price, description, total, subProductId, quantity. All
     * are strings, so swapping two still compiles.
     */
    public CartHistory(String name, String price, String description, String total,
                       String subProductId, String quantity) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.total = total;
        this.subProductId = subProductId;
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSubProductId() {
        return subProductId;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * The one mutable field, so the quantity can change in place while the rest stays as built.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
