/*
 * Plain holder for one menu item. Every value is kept as text and never parsed or checked. Several
 * getters and setters are aliases for one field: the name, price, description and image each
 * answer to two or three method names. A write through any alias is therefore seen by all of them.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One menu item of a category, with the quantity and total chosen on the menu screen. Likes,
 * dislikes and paging info are not sent by the server and stay null.
 */
public class Item {

    private String itemId;
    private String hotelId;
    private String hotelName;
    private String itemName;
    private String itemPrice;
    private String description;
    private String image;
    private String subitemAvail;
    private String subitemFlag;
    /**
     * Text as given. Nothing here requires it to be a number or keeps it in step with total.
     */
    private String quantity;
    /**
     * Stored as set, not derived from itemPrice and quantity. If the quantity changes, the caller
     * must set the total again itself.
     */
    private String total;
    private String headingForSubitem;
    private String likes;
    private String dislikes;
    private String pagingInfo;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    /**
     * Reads the same field as getItemName. The two names can never disagree.
     */
    public String getName() {
        return itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * getPrice, getCartPrice and getItemPrice all return this one field, so one setItemPrice call
     * changes what all three report.
     */
    public String getPrice() {
        return itemPrice;
    }

    public String getCartPrice() {
        return itemPrice;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Alias of getDescription. setItemDescription and setDescription write the same field, so the
     * last call wins.
     */
    public String getItemDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItemDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Overwrites the same field as setImage. Whichever of the two runs last decides the image.
     */
    public void setItemImage(String image) {
        this.image = image;
    }

    public void setSubitemAvail(String subitemAvail) {
        this.subitemAvail = subitemAvail;
    }

    public String getSubitemFlag() {
        return subitemFlag;
    }

    public void setSubitemFlag(String subitemFlag) {
        this.subitemFlag = subitemFlag;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getHeadingForSubitem() {
        return headingForSubitem;
    }

    public void setHeadingForSubitem(String headingForSubitem) {
        this.headingForSubitem = headingForSubitem;
    }

    public String getLikes() {
        return likes;
    }

    public String getDislikes() {
        return dislikes;
    }

    public String getPagingInfo() {
        return pagingInfo;
    }
}
