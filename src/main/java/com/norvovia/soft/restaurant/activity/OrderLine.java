/*
 * Holds one ordered item in final fields. The constructor derives tax and service charge from the
 * price and sets maxValue to a fixed 10000000. toString returns only the name, so anything that
 * prints an OrderLine shows just its name.
 */
package com.norvovia.soft.restaurant.activity;

public class OrderLine {

    public final String name;
    public final String id;
    public final String logo;
    public final String description;
    public final long price;
    public final long tax;
    public final long maxValue;
    public final long serviceCharge;
    public final long quantity;

    public OrderLine(String name, String id, long price, long qty,String description,String logo) {

        this.name = name;
        this.id = id;
        this.price = price;
        // Tax and serviceCharge are each 10% of price, cut toward zero by the int cast: a price of
        // 1234 gives 123 for both, and a price of 9 gives 0.
        this.tax = (int) (price * 0.1);
        this.serviceCharge = (int) (price * 0.1);
        this.maxValue = 10000000;
        this.quantity = qty;
        this.description = description;
        this.logo = logo;
    }

    @Override
    public String toString() {
        return name;
    }
}
