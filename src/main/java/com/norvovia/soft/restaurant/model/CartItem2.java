/*
 * Holds one list row's fields as text; everything except quantity is fixed at construction.
 */
package com.norvovia.soft.restaurant.model;

/**
 * A row of cart_view's list: one local cart item and the quantity shown for it.
 */
public class CartItem2 {

    private String id;
    private String name;
    private String description;
    private String tax;
    private String maxValue;
    private String serviceCharge;
    private String price;
    private String quantity;

    /**
     * Quantity isn't taken here, so getQuantity returns null until setQuantity is called.
     */
    public CartItem2(String id, String name, String description, String tax, String maxValue,
                     String serviceCharge, String price) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.tax = tax;
        this.maxValue = maxValue;
        this.serviceCharge = serviceCharge;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * The only setter, so the shown count can change without rebuilding the row.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
