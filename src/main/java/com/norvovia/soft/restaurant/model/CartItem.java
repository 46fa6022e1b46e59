/*
 * A plain holder for several shapes of cart row, each filled through its own constructor or
 * setters. Many accessors are aliases: the id, item id and product id methods share itemId, and
 * name, price and quantity each have several methods over one field. Because of that, a setter
 * under one name changes what every alias getter returns.
 */
package com.norvovia.soft.restaurant.model;

/**
 * A row of the local cart (an item of addtocart, an extra of SubAddProduct or a hotel of
 * HotelIDStore), or a line of the server cart. An item's id is its ItemId, under which its
 * extras are stored. Tax, max value, service charge and an extra's description are not stored
 * and stay null.
 */
public class CartItem {

    /**
     * Backs getId, getItemId and getProductId and their setters; setProductId("5") makes all three
     * return 5.
     */
    private String itemId;
    private String name;
    private String description;
    private String image;
    private String price;
    /**
     * Shared by the item and extra constructors; getQuantity, getSubQuantity and
     * getSubProductQuantity all read it.
     */
    private String quantity;
    /**
     * Also shared: both an item's total and an extra's total are stored here.
     */
    private String total;
    private String hotelId;
    private String hotelName;
    private String deleteId;
    /**
     * Written only by setSubProductList and read by getSubProducts, despite the different method
     * names.
     */
    private String subProducts;
    private String subProductId;
    private String subProductSubId;
    private String subProductName;
    private String subProductPrice;
    private String subProductLogo;
    private String subProductDescription;
    private String tax;
    private String maxValue;
    private String serviceCharge;

    public CartItem() {
    }

    /**
     * Sets only the hotel pair; every other field stays null.
     */
    public CartItem(String hotelId, String hotelName) {
        this.hotelId = hotelId;
        this.hotelName = hotelName;
    }

    /**
     * Item constructor. The price goes to price, not subProductPrice, so getSubProductPrice stays
     * null.
     */
    public CartItem(String itemId, String name, String description, String image, String price,
                    String quantity, String total) {
        this.itemId = itemId;
        this.name = name;
        this.description = description;
        this.image = image;
        this.price = price;
        this.quantity = quantity;
        this.total = total;
    }

    /**
     * Extra constructor. For ("7", "12", "Cheese", logo, "2", "1.00", "2.00", text),
     * getSubQuantity returns 2 and getTotal 2.00. getPrice stays null because the price goes to
     * subProductPrice, and getItemId stays null while subProductId holds 7.
     */
    public CartItem(String subProductId, String subProductSubId, String subProductName,
                    String subProductLogo, String subProductQuantity, String subProductPrice,
                    String subProductTotal, String subProductDescription) {
        this.subProductId = subProductId;
        this.subProductSubId = subProductSubId;
        this.subProductName = subProductName;
        this.subProductLogo = subProductLogo;
        this.quantity = subProductQuantity;
        this.subProductPrice = subProductPrice;
        this.total = subProductTotal;
        this.subProductDescription = subProductDescription;
    }

    public String getId() {
        return itemId;
    }

    public void setId(String id) {
        this.itemId = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProductId() {
        return itemId;
    }

    public void setProductId(String productId) {
        this.itemId = productId;
    }

    public String getName() {
        return name;
    }

    /**
     * getProductName reads the same field, so the product name and item name of one object are
     * always the same.
     */
    public void setItemName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return name;
    }

    public void setProductName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setItemDescription(String description) {
        this.description = description;
    }

    public String getItemImage() {
        return image;
    }

    public void setItemImage(String image) {
        this.image = image;
    }

    /**
     * Writes the same field as setItemImage; getItemImage reads it.
     */
    public void setProductImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    /**
     * setItemPrice and setProductPrice both write the price that getPrice and getProductPrice
     * return.
     */
    public void setItemPrice(String price) {
        this.price = price;
    }

    public String getProductPrice() {
        return price;
    }

    public void setProductPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setProductQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSubQuantity() {
        return quantity;
    }

    public String getSubProductQuantity() {
        return quantity;
    }

    /**
     * All three quantity setters write the same field.
     */
    public void setSubProductQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Writes the shared total, so calling it on an item row replaces the item's total.
     */
    public void setSubProductTotal(String total) {
        this.total = total;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    /**
     * Alias of setHotelId.
     */
    public void setItemHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    public String getSubProducts() {
        return subProducts;
    }

    public void setSubProductList(String subProducts) {
        this.subProducts = subProducts;
    }

    public String getSubProductId() {
        return subProductId;
    }

    public void setSubProductId(String subProductId) {
        this.subProductId = subProductId;
    }

    public String getSubProductSubId() {
        return subProductSubId;
    }

    public void setSubProductSubId(String subProductSubId) {
        this.subProductSubId = subProductSubId;
    }

    public String getSubProductName() {
        return subProductName;
    }

    public void setSubProductName(String subProductName) {
        this.subProductName = subProductName;
    }

    /**
     * Kept apart from price: an extra's price is stored only here.
     */
    public String getSubProductPrice() {
        return subProductPrice;
    }

    public void setSubProductPrice(String subProductPrice) {
        this.subProductPrice = subProductPrice;
    }

    public String getSubProductLogo() {
        return subProductLogo;
    }

    public void setSubProductLogo(String subProductLogo) {
        this.subProductLogo = subProductLogo;
    }

    /**
     * Set only by the extra constructor, since no setter writes it.
     */
    public String getSubProductDescription() {
        return subProductDescription;
    }

    public String getTax() {
        return tax;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }
}
