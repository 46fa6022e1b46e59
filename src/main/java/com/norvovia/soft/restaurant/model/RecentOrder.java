/*
 * Fixes one placed order at construction: all twelve values come in through the constructor and no
 * setter exists. Only the id, time, total and payment type can be read back.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One placed order of the customer, with its delivery address and payment.
 */
public class RecentOrder {

    private String address;
    private String mobile;
    private String street;
    private String landmark;
    private String city;
    private String state;
    private String pincode;
    private String paymentType;
    private String paymentId;
    private String totalAmount;
    private String orderTime;
    private String orderId;

    /**
     * All twelve parameters are Strings, so a caller that swaps two of them still compiles. The
     * argument order must match this list exactly.
     */
    public RecentOrder(String address, String mobile, String street, String landmark, String city,
                       String state, String pincode, String paymentType, String paymentId,
                       String totalAmount, String orderTime, String orderId) {
        this.address = address;
        this.mobile = mobile;
        this.street = street;
        this.landmark = landmark;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
        this.paymentType = paymentType;
        this.paymentId = paymentId;
        this.totalAmount = totalAmount;
        this.orderTime = orderTime;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns orderTime's text unchanged. No date is parsed or formatted here.
     */
    public String getOrderDate() {
        return orderTime;
    }

    /**
     * The total as the server sent it, as text. It is not summed from lines here.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaymentType() {
        return paymentType;
    }
}
